/*
 * Gives screens that have the shared top bar a title setter, a back button that closes the screen,
 * and id-based helpers for text and images.
 */
package com.GalbeVel.GoldMedal.ui.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.widget.glideimageview.util.GlideImageUtil;

/**
 * Base of the screens whose layout includes the shared top bar (layout_top_bar): title, back
 * button and two optional right-hand buttons, hidden until a screen shows them.
 */
public class BaseTopActivity extends FragmentActivity {

    protected View btnTopRight2;
    protected TextView btnTopRight4;

    /**
     * Call this after setContentView with a layout that includes the top bar; otherwise
     * findViewById returns null and setText fails. The right-hand buttons are only looked up here,
     * so they stay null until this method runs.
     */
    public void initTopBar(String title) {
        TextView tvTopTitle = getView(R.id.tvTopTitle);
        tvTopTitle.setText(title);
        getView(R.id.llTopBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() closes the screen directly and skips onBackPressed. A screen that
                // overrides back handling, such as WebLoadActivity's page history, is therefore
                // bypassed by this button.
                finish();
            }
        });
        btnTopRight2 = getView(R.id.btnTopRight2);
        btnTopRight4 = getView(R.id.btnTopRight4);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    public void setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setImageByURL(int id, String url) {
        GlideImageUtil.loadImage(this, url, (ImageView) getView(id));
    }

    public void setImageResource(int id, int resId) {
        ((ImageView) getView(id)).setImageResource(resId);
    }
}
