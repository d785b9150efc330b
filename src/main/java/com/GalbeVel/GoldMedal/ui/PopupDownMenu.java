/*
 * Builds a cascading picker inside a focusable PopupWindow: one LevelAdapter per ListView passed
 * in, all fed from one flat PopItem list. intData loads the list and shows the top level. A tap
 * calls choose, which records that level's result, clears every deeper level and either fills the
 * next list or ends the choice. Callers read the public result arrays after the popup closes.
 */
package com.GalbeVel.GoldMedal.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.manager.PopItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down filter of one to three levels, one ListView per level. The items form a tree by
 * id/pid (top level pid 0). Choosing an item fills the next level with its children; choosing an
 * item without children (or on the last level) ends the choice and closes the popup.
 * results[level], resultsID[level] and resultsCase[level] hold the chosen name, region id and
 * case key of each level; results[3] is set only when a choice was ended while shown.
 */
public class PopupDownMenu {

    /**
     * Focusable (fourth constructor argument true), so it takes key and touch focus while shown.
     */
    public PopupWindow popupWindow;
    /**
     * Four slots: one per level plus the final choice at index 3.
     */
    public String[] results = new String[4];
    public int[] resultsID = new int[3];
    public String[] resultsCase = new String[3];

    private final Context context;
    private final LevelAdapter[] adapters;
    private List<PopItem> items = new ArrayList<>();

    public PopupDownMenu(Context context, int width, int height, View contentView, Drawable background, ListView... listViews) {
        this.context = context;
        popupWindow = new PopupWindow(contentView, width, height, true) {
            @Override
            public void showAsDropDown(View anchor, int xoff, int yoff) {
                // Resetting here means a non-null results[3] after dismissal proves a choice was
                // finished during this showing, not an earlier one.
                results[3] = null;
                super.showAsDropDown(anchor, xoff, yoff);
            }
        };
        popupWindow.setBackgroundDrawable(background);
        // Outside touches close the popup without a choice, so results[3] stays null.
        popupWindow.setOutsideTouchable(true);
        // The number of ListViews sets the number of levels; choose assumes at most three.
        adapters = new LevelAdapter[listViews.length];
        for (int i = 0; i < listViews.length; i++) {
            final int level = i;
            adapters[i] = new LevelAdapter();
            listViews[i].setAdapter(adapters[i]);
            listViews[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // level is copied into a final local so that each listener keeps its own level
                    // index.
                    choose(level, adapters[level].list.get(position));
                }
            });
        }
    }

    /**
     * Replaces the whole tree and empties every level before showing the top items; result arrays
     * from earlier choices are kept.
     */
    public void intData(List<PopItem> list) {
        items = list;
        for (LevelAdapter adapter : adapters) {
            adapter.set(new ArrayList<PopItem>(), null);
        }
        adapters[0].set(children(0), null);
    }

    /**
     * A linear scan of all items per call; an unknown pid gives an empty list.
     */
    private List<PopItem> children(int pid) {
        List<PopItem> list = new ArrayList<>();
        for (PopItem item : items) {
            if (item.getPid() == pid) {
                list.add(item);
            }
        }
        return list;
    }

    private void choose(int level, PopItem item) {
        results[level] = item.getContent();
        // The level selects which id field to keep: province at level 0, city at 1 and area at 2.
        resultsID[level] = level == 0 ? item.getProvince_id() : level == 1 ? item.getCity_id() : item.getArea_id();
        resultsCase[level] = item.getCase_child_key();
        // Reuses the same list with the tapped item marked, so only the highlight changes.
        adapters[level].set(adapters[level].list, item);
        // Clears deeper results up to index 2 even when fewer ListViews exist, so a stale city or
        // area never outlives a new province.
        for (int i = level + 1; i < 3; i++) {
            results[i] = null;
            resultsID[i] = 0;
            resultsCase[i] = null;
            if (i < adapters.length) {
                adapters[i].set(new ArrayList<PopItem>(), null);
            }
        }
        // For example, tapping the province with id 5 on level 0 fills level 1 with the items
        // whose pid is 5.
        List<PopItem> next = children(item.getId());
        if (level + 1 < adapters.length && !next.isEmpty()) {
            adapters[level + 1].set(next, null);
        } else {
            // Reached on the last level or when the item has no children; the tapped item's name
            // becomes the final result.
            results[3] = item.getContent();
            popupWindow.dismiss();
        }
    }

    /**
     * The selection is compared by reference, so it only highlights while the adapter holds the
     * same PopItem objects.
     */
    private class LevelAdapter extends BaseAdapter {
        List<PopItem> list = new ArrayList<>();
        PopItem selected;

        /**
         * Every change goes through here so that the ListView redraws after each update.
         */
        void set(List<PopItem> list, PopItem selected) {
            this.list = list;
            this.selected = selected;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every visual property is set in both its selected and plain
            // state below.
            TextView view = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.item_popup_down_menu, parent, false));
            PopItem item = list.get(position);
            view.setText(item.getContent());
            // The selected row gets its own text and background colours; all other rows are reset
            // to the default ones.
            view.setSelected(item == selected);
            view.setTextColor(item == selected ? 0xFF2B6DE5 : 0xFF333333);
            view.setBackgroundColor(item == selected ? 0xFFF2F2F2 : 0xFFFFFFFF);
            return view;
        }
    }
}
