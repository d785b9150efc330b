/*
 * Shows three tab pages backed by FindListFragment instances of types 1, 2 and 3 inside a
 * MyTabView, plus a search row that opens search in "find" mode and a post button that needs a
 * logged-in user.
 */
package com.GalbeVel.GoldMedal.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.ui.SearchMessageActivity;
import com.GalbeVel.GoldMedal.ui.SendPostsActivity;
import com.GalbeVel.GoldMedal.ui.base.BaseFragment;
import com.GalbeVel.GoldMedal.ui.widget.MyTabView;
import com.GalbeVel.GoldMedal.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindFragment extends BaseFragment implements View.OnClickListener {
    private MyTabView tabView;

    private RelativeLayout rlFindSearch;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    protected void init(View view) {
        tabView = getView(R.id.tabFind);

        initTabView();

        getView(R.id.ivFindSend).setOnClickListener(this);
        rlFindSearch = getView(R.id.rlFindSearch);
        rlFindSearch.setOnClickListener(this);
    }

    /**
     * Each tab is a single-entry map from its title to a null value; the titles and fragments are
     * added in the same order, so the first title lines up with type 1 and the last with type 3.
     */
    public void initTabView() {
        List<Map<String, Integer>> tabList = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        Map<String, Integer> tab = new HashMap<>();
        tab.put("热榜", null);
        tabList.add(tab);
        tab = new HashMap<>();
        tab.put("推荐", null);
        tabList.add(tab);
        tab = new HashMap<>();
        tab.put("关注", null);
        tabList.add(tab);

        fragments.add(FindListFragment.getInstance(1,null));
        fragments.add(FindListFragment.getInstance(2,null));
        fragments.add(FindListFragment.getInstance(3,null));

        // Child fragment manager is used because the tab pages are nested inside this fragment.
        tabView.createView(tabList, fragments, getChildFragmentManager());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlFindSearch:
                startActivity(new Intent(getActivity(), SearchMessageActivity.class).putExtra("search_type","find"));
                break;
            case R.id.ivFindSend:
                // Without a login, only a toast is shown and no screen opens.
                if (UserInfoManager.isLogin(getActivity()))
                    startActivity(new Intent(getActivity(), SendPostsActivity.class));
                else
                    T.showShort("请先登录才能使用此功能");
                break;
        }
    }
}
