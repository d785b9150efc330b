package com.GalbeVel.GoldMedal.impl;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

public class OnLoginClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private AdapterView.OnItemClickListener itemListener;
    private View.OnClickListener listener;

    public OnLoginClickListener(Context context, AdapterView.OnItemClickListener itemListener) {
        this.context = context;
        this.itemListener = itemListener;
    }

    public OnLoginClickListener(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.listener.onClick(v);
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.itemListener.onItemClick(adapterView, view, position, id);
    }
}
