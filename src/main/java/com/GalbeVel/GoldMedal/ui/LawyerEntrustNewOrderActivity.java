/*
 * Hosts the lawyer's case-entrustment screen as four tabs. Each tab is backed by
 * LawyerForEntrustNewOrderFragment, created with type code 1 to 4 for new, in-progress, completed
 * and expired entrustments. init sets the title and finds the tab view, then initTabView hands the
 * labels, the fragments and the support FragmentManager to MyTabView. Activity results with
 * certain request codes are passed on to one fragment taken from that manager.
 */
package com.GalbeVel.GoldMedal.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.fragment.LawyerForEntrustNewOrderFragment;
import com.GalbeVel.GoldMedal.ui.widget.MyTabView;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LawyerEntrustNewOrderActivity extends BaseTopActivity implements View.OnClickListener {
    private MyTabView tabLawyerForEntrust;
    public String curFragmentTag = "";
    private FragmentManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lawyer_for_entrust);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());
        init();
    }

    private void init() {
        /* 顶部条 */
        initTopBar(getResources().getString(R.string.case_entrust));

        tabLawyerForEntrust = getView(R.id.tabLawyerForEntrust);

        initTabView();
    }

    public void initTabView() {
        List<Map<String, Integer>> tabViewNames = new ArrayList<>();
        List<Fragment> tabViewFragments = new ArrayList<>();

        // Each tab label is a single-entry map whose icon value is null. Labels are added in the
        // same order as the fragments below, so index i of both lists describes the same tab.
        Map<String, Integer> map5 = new HashMap<>();
        map5.put("新进委托", null);
        tabViewNames.add(map5);

        Map<String, Integer> map6 = new HashMap<>();
        map6.put("办理中", null);
        tabViewNames.add(map6);

        Map<String, Integer> map7 = new HashMap<>();
        map7.put("已完成", null);
        tabViewNames.add(map7);

        Map<String, Integer> map8 = new HashMap<>();
        map8.put("已过期", null);
        tabViewNames.add(map8);

        //新进委托
        tabViewFragments.add(LawyerForEntrustNewOrderFragment.getInstance(1));
        //办理中
        tabViewFragments.add(LawyerForEntrustNewOrderFragment.getInstance(2));
        //已完成
        tabViewFragments.add(LawyerForEntrustNewOrderFragment.getInstance(3));
        //已过期
        tabViewFragments.add(LawyerForEntrustNewOrderFragment.getInstance(4));

        // Kept as a field because onActivityResult reads this manager's fragment list.
        manager = getSupportFragmentManager();
        tabLawyerForEntrust.createView(tabViewNames, tabViewFragments, manager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //将结果转交给第二个页面
        if (requestCode == 1 || requestCode == 2 || requestCode == 3 || requestCode == 1) {
            manager.getFragments().get(1).onActivityResult(requestCode, resultCode, data);
        }
    }
}
