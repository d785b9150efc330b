/*
 * Builds the lawyer's commission screen as four tabs: new, in progress, completed and expired.
 * Each tab is a LawyerForEntrustNewOrderFragment created with status 1 to 4, and the tabs are
 * hosted by MyTabView through the child fragment manager. Activity results with request codes 1 to
 * 3 are forwarded to one of the child fragments.
 */
package com.GalbeVel.GoldMedal.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.ui.base.BaseFragment;
import com.GalbeVel.GoldMedal.ui.widget.MyTabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人>律师>委托页面
 */

public class LawyerForEntrustFragment extends BaseFragment {
    private MyTabView tabLawyerForEntrust;
    private FragmentManager manager;
    @Override
    protected void init(View view) {
        tabLawyerForEntrust=getView(R.id.tabLawyerForEntrust);
        initTabView();
    }

    /**
     * Each single-entry map holds one tab title with a null value. Titles and fragments are paired
     * by list position, so both lists must stay in the same order.
     */
    public void initTabView(){
        List<Map<String,Integer>> maps=new ArrayList<>();
        List<Fragment> beans=new ArrayList<>();
        Map<String,Integer> map=new HashMap<>();
        map.put("新进委托",null);
        maps.add(map);
        Map<String,Integer> map2=new HashMap<>();
        map2.put("办理中",null);
        maps.add(map2);
        Map<String,Integer> map3=new HashMap<>();
        map3.put("已完成",null);
        maps.add(map3);
        Map<String,Integer> map4=new HashMap<>();
        map4.put("已过期",null);
        maps.add(map4);
        beans.add(LawyerForEntrustNewOrderFragment.getInstance(1));
        beans.add(LawyerForEntrustNewOrderFragment.getInstance(2));
        beans.add(LawyerForEntrustNewOrderFragment.getInstance(3));
        beans.add(LawyerForEntrustNewOrderFragment.getInstance(4));
        // The child manager is kept in a field because onActivityResult reuses it. That means init
        // must have run before a result arrives.
        manager=getChildFragmentManager();
        tabLawyerForEntrust.createView(maps,beans,manager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lawyer_for_entrust;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 1 to 3 are handed to whichever fragment sits at index 1 of the child manager's
        // fragment list, so the target depends on the order the manager holds them in.
        if(requestCode==1||requestCode==2||requestCode==3){
            manager.getFragments().get(1).onActivityResult(requestCode, resultCode, data);
        }
    }
}
