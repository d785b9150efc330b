/*
 * Binds a list of items to RecyclerView rows. Each row is inflated from the layout registered for
 * its view type, wrapped in the caching ViewHolder and filled by the subclass's onBind. An
 * optional item click listener is attached to every row on bind and reports the row's current
 * position.
 */
package com.GalbeVel.GoldMedal.ui.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter over a list of items: each subclass names its item layout per view type with
 * putItemLayoutId and fills a row in onBind.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public static final int VIEW_TYPE_DEFAULT = 0;

    protected Context mContext;
    protected List<T> mData;
    private final SparseIntArray layoutIds = new SparseIntArray();
    private OnRecyclerItemClickListener onRecyclerItemClickListener;

    public interface OnRecyclerItemClickListener {
        void onRecyclerItemClicked(BaseRecyclerAdapter adapter, View view, int position);
    }

    public BaseRecyclerAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Call this for every view type that getItemViewType can return, before the list is shown. An
     * unregistered type yields 0 from the SparseIntArray, and inflating layout 0 fails.
     */
    public void putItemLayoutId(int viewType, int layoutId) {
        layoutIds.put(viewType, layoutId);
    }

    public List<T> getmData() {
        return mData;
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
        onRecyclerItemClickListener = listener;
    }

    public abstract void onBind(ViewHolder holder, T item, int position);

    @Override
    public int getItemViewType(int position) {
        // A list with one row type must therefore register its layout under VIEW_TYPE_DEFAULT.
        return VIEW_TYPE_DEFAULT;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(layoutIds.get(viewType), parent, false);
        return new ViewHolder(mContext, itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Set before onBind, so a row listener an adapter sets in onBind takes its place.
        if (onRecyclerItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position when the click happens, not the position used at bind
                    // time, so a row that has moved since binding reports where it is now. For a
                    // row already removed the position is -1 (NO_POSITION).
                    onRecyclerItemClickListener.onRecyclerItemClicked(BaseRecyclerAdapter.this, v,
                            holder.getAdapterPosition());
                }
            });
        }
        onBind(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return mData == null ? 0 : mData.size();
    }
}
