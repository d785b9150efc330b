/*
 * Shows a ContentModel list as a mix of title rows and selectable content tags, picking the view
 * type from each item's isTitle string. Tapping a tag toggles its position in a
 * SparseBooleanArray. That array sets each tag's pressed or normal background on every bind, and
 * getSelectedItemArray hands it out so the caller can read the chosen positions.
 */
package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.utils.ContentModel;
import com.GalbeVel.GoldMedal.utils.T;

public class MoreTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ContentModel mDatas = null;
    private int TITLE_VIEW = 1;
    private int CONTENT_VIEW = 2;

    private Context mContext = null;

    //记录点击item的情况
    private SparseBooleanArray sparseBooleanArray = null;

    public MoreTypeAdapter(ContentModel datas, Context context) {
        mDatas = datas;
        this.mContext = context;
        // Keys are the adapter positions of selected tags; a key that is absent reads as false.
        sparseBooleanArray = new SparseBooleanArray();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Any type other than TITLE_VIEW inflates the content layout, including the base type 0
        // that getItemViewType returns when isTitle is neither "1" nor "0".
        if (viewType == TITLE_VIEW){
            View v = inflater.inflate(R.layout.item_rvmoretype_title,parent,false);
            viewHolder = new TitleViewHolder(v);
        }else {
            View v = inflater.inflate(R.layout.item_rvmoretype_content,parent,false);
            viewHolder = new ContentViewHolder(v);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The background is set from the selection array on every bind, so a recycled tag view
        // shows the state of its new position rather than the old one.
        if (holder instanceof TitleViewHolder){
            ((TitleViewHolder)holder).tv_title.setText(mDatas.getData().get(position).getContent());
        }else if (holder instanceof ContentViewHolder){
            ((ContentViewHolder)holder).tv_content.setBackgroundResource(sparseBooleanArray.get(position) ? R.drawable.shape_homelist_location_pressed : R.drawable.shape_homelist_location_normal);
            ((ContentViewHolder)holder).tv_content.setText(mDatas.getData().get(position).getContent());
            ((ContentViewHolder)holder).tv_content.setOnClickListener(new ClickItemListener(position));
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.getData().size();
    }

    @Override
    public int getItemViewType(int position) {
        if ("1".equals(mDatas.getData().get(position).getIsTitle())){
            return TITLE_VIEW;
        }else if ("0".equals(mDatas.getData().get(position).getIsTitle())){
            return CONTENT_VIEW;
        }else
            return super.getItemViewType(position);
    }

    /**
     * Returns the adapter's own array, so later taps change what the caller holds.
     */
    public SparseBooleanArray getSelectedItemArray(){
        return sparseBooleanArray;
    }



    // 内容（标签）
    class ContentViewHolder extends RecyclerView.ViewHolder{
        TextView tv_content;
        public ContentViewHolder(View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_moretype_content);
        }
    }


    //标题
    class TitleViewHolder extends RecyclerView.ViewHolder{
        TextView tv_title;
        public TitleViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_moretype_title);
        }
    }

    //标签的点击监听
    class ClickItemListener implements View.OnClickListener{
        /**
         * Holds the bound position; -1 makes onClick do nothing.
         */
        private int currentPosition = -1;
        public ClickItemListener(int currentPosition){
            this.currentPosition = currentPosition;
        }
        @Override
        public void onClick(View v) {
            if (currentPosition == -1){
                return;
            }
            if (sparseBooleanArray.get(currentPosition)){
                sparseBooleanArray.delete(currentPosition);
                v.setBackgroundResource(R.drawable.shape_homelist_location_normal);
            }else{
                // A new selection is refused with a toast once 5 types are chosen (a type tapped
                // off is removed from the array); deselecting is always allowed.
                if (sparseBooleanArray.size()>=5){
                    T.showOnThread("最多只可选5个案件类型",true);
                    return;
                }

                // Example: with positions 2, 4, 7, 8 and 9 selected, size() is 5, so a tap on a
                // sixth tag is refused until one of them is tapped off.
                sparseBooleanArray.put(currentPosition,true);
                v.setBackgroundResource(R.drawable.shape_homelist_location_pressed);
            }
        }
    }


}
