/*
 * Gives BaseRecyclerAdapter subclasses one-line setters for a row's children: text, colour, an
 * image from a resource or a URL, background, checked state and a nested list. Each setter finds
 * its child through getView and casts it to the widget type it needs. The context given at
 * construction resolves colour resources and drives URL image loads.
 */
package com.GalbeVel.GoldMedal.ui.adapter.base;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.widget.glideimageview.util.GlideImageUtil;

/**
 * Row holder of BaseRecyclerAdapter; looks views up by id once and keeps them.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final Context context;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public void setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
    }

    /**
     * Takes a colour value, not a resource id. For R.color ids use setTextColorRes, which resolves
     * them through ContextCompat against the holder's context.
     */
    public void setTextColor(int id, int color) {
        ((TextView) getView(id)).setTextColor(color);
    }

    public void setTextColorRes(int id, int colorRes) {
        ((TextView) getView(id)).setTextColor(ContextCompat.getColor(context, colorRes));
    }

    public void setImageByURL(int id, String url) {
        GlideImageUtil.loadImage(context, url, (ImageView) getView(id));
    }

    public void setImageResource(int id, int resId) {
        ((ImageView) getView(id)).setImageResource(resId);
    }

    public void setBackgroundRes(int id, int resId) {
        getView(id).setBackgroundResource(resId);
    }

    public void setChecked(int id, boolean checked) {
        ((Checkable) getView(id)).setChecked(checked);
    }

    public void setLayoutManager(int id, RecyclerView.LayoutManager layoutManager) {
        ((RecyclerView) getView(id)).setLayoutManager(layoutManager);
    }

    public void setAdapter(int id, RecyclerView.Adapter adapter) {
        ((RecyclerView) getView(id)).setAdapter(adapter);
    }
}
