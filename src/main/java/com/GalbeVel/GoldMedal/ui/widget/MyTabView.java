/*
 * Builds a tab strip and a page container in code and binds tab i to fragment i through the given
 * FragmentManager. createView adds every page at once under an index tag. select then switches
 * pages by showing one and hiding the others, so each page keeps its view. select uses the manager
 * and the lists that createView stores, so createView must run before any tab is tapped.
 */
package com.GalbeVel.GoldMedal.ui.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A row of tabs over a page area: tab n shows fragment n. Each tab is a map of one label to an
 * optional icon resource (null for none).
 */
public class MyTabView extends LinearLayout {

    private static final int COLOR_SELECTED = 0xFF2B6DE5;
    private static final int COLOR_NORMAL = 0xFF666666;
    /**
     * Tag prefix: page i is tagged PAGE + i, which lets a later createView find the pages of an
     * earlier call.
     */
    private static final String PAGE = "MyTabView.page";

    private final LinearLayout tabRow;
    private final FrameLayout pages;
    private final List<TextView> tabs = new ArrayList<>();
    private List<Fragment> fragments;
    private FragmentManager fragmentManager;

    public MyTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabRow = new LinearLayout(context);
        tabRow.setBackgroundColor(0xFFFFFFFF);
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * getResources().getDisplayMetrics().density)));
        pages = new FrameLayout(context);
        // A fragment transaction needs the container's id, and a view made in code has none until
        // one is given.
        pages.setId(View.generateViewId());
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void createView(List<Map<String, Integer>> tabList, List<Fragment> fragments, FragmentManager fm) {
        this.fragments = fragments;
        this.fragmentManager = fm;
        tabRow.removeAllViews();
        tabs.clear();
        // A host whose view is built anew (a tab shown again) calls this again: the pages the
        // manager still holds from the earlier view go first, their container is gone.
        for (int i = 0; fm.findFragmentByTag(PAGE + i) != null; i++) {
            // commitNow applies each removal at once, so the next findFragmentByTag already sees
            // the page gone and the add below can take the same fragment instances again; the scan
            // stops at the first index with no page.
            fm.beginTransaction().remove(fm.findFragmentByTag(PAGE + i)).commitNowAllowingStateLoss();
        }
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < tabList.size(); i++) {
            // Only the first entry of each map is read; a null icon value gives a tab with text
            // only.
            Map.Entry<String, Integer> entry = tabList.get(i).entrySet().iterator().next();
            TextView tab = new TextView(getContext());
            tab.setText(entry.getKey());
            tab.setGravity(Gravity.CENTER);
            if (entry.getValue() != null) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, entry.getValue(), 0, 0);
            }
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            tabRow.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
            // There must be at least as many fragments as tabs. Pages after the first are added
            // already hidden, so only page 0 ever shows.
            transaction.add(pages.getId(), fragments.get(i), PAGE + i);
            if (i > 0) {
                transaction.hide(fragments.get(i));
            }
        }
        transaction.commitAllowingStateLoss();
        select(0);
    }

    /**
     * Example with three tabs and index 1: tab 1 becomes selected and blue, tabs 0 and 2 turn
     * grey, and fragment 1 is shown while the others are hidden, all in one transaction.
     */
    private void select(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == index);
            tabs.get(i).setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
            if (i == index) {
                transaction.show(fragments.get(i));
            } else {
                transaction.hide(fragments.get(i));
            }
        }
        transaction.commitAllowingStateLoss();
    }
}
