/*
 * Shows the picture-consulting screen with the same layout and tab setup as the phone-consulting
 * screen, but titled picture_consulting and backed by LawyerPictureConsultingFragment instances.
 * onCreate applies the layout and immersive status bar, then init titles the top bar, finds the
 * tab view and fills it with four labeled tabs.
 */
package com.GalbeVel.GoldMedal.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.fragment.LawyerPictureConsultingFragment;
import com.GalbeVel.GoldMedal.ui.widget.MyTabView;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LawyerPictureConsultingActivity extends BaseTopActivity implements View.OnClickListener {

    private MyTabView tabCompanyPicConsulting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_picture_consulting);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());
        init();
    }

    private void init() {
        initTopBar(getResources().getString(R.string.picture_consulting));
        // Assigned before initTabView because that method calls createView on it.
        tabCompanyPicConsulting = getView(R.id.tabCompanyPicConsulting);
        initTabView();
    }

    public void initTabView() {
        // One single-key map per tab, label to a null Integer; the list order is the tab order.
        final List<Map<String, Integer>> data = new ArrayList<>();
        List<Fragment> fragmentList = new ArrayList<>();
        Map<String, Integer> map = new HashMap<>();

        // The labels read all, not yet accepted, accepted and expired.
        map.put("全部", null);
        data.add(map);
        map = new HashMap<>();
        map.put("未接单", null);
        data.add(map);
        map = new HashMap<>();
        map.put("已接单", null);
        data.add(map);
        map = new HashMap<>();
        map.put("已过期", null);
        data.add(map);

        // Fragment arguments 1 to 4 line up with the labels at the same index; adding or
        // reordering a tab means changing both lists together.
        fragmentList.add(LawyerPictureConsultingFragment.getInstance(1, null));
        fragmentList.add(LawyerPictureConsultingFragment.getInstance(2, null));
        fragmentList.add(LawyerPictureConsultingFragment.getInstance(3, null));
        fragmentList.add(LawyerPictureConsultingFragment.getInstance(4, null));

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Uses the support FragmentManager, matching the support Fragment type in fragmentList.
        tabCompanyPicConsulting.createView(data, fragmentList, fragmentManager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

}
