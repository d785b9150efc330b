/*
 * Shows entrusted-case orders in a five-tab view: All, Unpaid, Not accepted, Accepted and
 * Completed. onCreate sets the layout and immersive status bar before calling init. init must run
 * after setContentView, because it looks up tabCompanyEntrustConsulting in that layout. It then
 * sets the title from case_entrust and builds the tabs. Each tab label is paired by position with
 * a CompanyEntrustConsultingFragment, and both lists are passed together to the tab view.
 */
package com.GalbeVel.GoldMedal.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.fragment.CompanyEntrustConsultingFragment;
import com.GalbeVel.GoldMedal.ui.widget.MyTabView;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineOrderEntrustConsultingActivity extends BaseTopActivity implements View.OnClickListener {

    private MyTabView tabCompanyEntrustConsulting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_entrust_consulting);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());//全局沉浸式
        init();
    }

    private void init() {
        initTopBar(getResources().getString(R.string.case_entrust));
        tabCompanyEntrustConsulting = getView(R.id.tabCompanyEntrustConsulting);
        initTabView();
    }

    /**
     * Five label maps, each with one key and a null value, and five
     * CompanyEntrustConsultingFragment instances with arguments 1 to 5 are built in the same
     * order. Both lists go to createView with the support fragment manager, so their lengths and
     * order must stay in step: label 3 (Not accepted) goes with getInstance(3, null).
     */
    public void initTabView() {
        List<Map<String, Integer>> maps = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        Map<String, Integer> map1 = new HashMap<>();
        map1.put("全部", null);
        maps.add(map1);

        Map<String, Integer> map2 = new HashMap<>();
        map2.put("未支付", null);
        maps.add(map2);

        Map<String, Integer> map3 = new HashMap<>();
        map3.put("未接单", null);
        maps.add(map3);

        Map<String, Integer> map4 = new HashMap<>();
        map4.put("已接单", null);
        maps.add(map4);

        Map<String, Integer> map5 = new HashMap<>();
        map5.put("已完成", null);
        maps.add(map5);

        fragments.add(CompanyEntrustConsultingFragment.getInstance(1,null));
        fragments.add(CompanyEntrustConsultingFragment.getInstance(2,null));
        fragments.add(CompanyEntrustConsultingFragment.getInstance(3,null));
        fragments.add(CompanyEntrustConsultingFragment.getInstance(4,null));
        fragments.add(CompanyEntrustConsultingFragment.getInstance(5,null));

        tabCompanyEntrustConsulting.createView(maps,fragments,getSupportFragmentManager());

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }

    }
}
