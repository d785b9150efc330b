/*
 * Identity choice screen with two buttons; each reports the choice in its own way and then closes
 * the screen. The lawyer button sets RESULT_OK and posts a MessageEvent on EventBus, and the other
 * button sends a broadcast with the role User.
 */
package com.GalbeVel.GoldMedal.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class SelectIdentityActivity extends BaseTopActivity implements View.OnClickListener {

    /**
     * Broadcast action sent by the second button; receivers must register for this same string to
     * get the role extra.
     */
    public static final String action = "robin.broadcast.action";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_identity);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());
        init();
    }

    private void init() {
        initTopBar(getResources().getString(R.string.select_identity));
        getView(R.id.btnSelectIdLawyer).setOnClickListener(this);
        getView(R.id.btnSelectIdPass).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSelectIdLawyer:
                // The result is set before finish so a caller that used startActivityForResult
                // receives RESULT_OK; the second button sets no result.
                setResult(RESULT_OK);
                EventBus.getDefault().post(new MessageEvent("REQ_PERSONAL_LOGIN"));
                finish();
                break;
            case R.id.btnSelectIdPass:
                Intent intent = new Intent(action);
                intent.putExtra("role", "User");
                sendBroadcast(intent);
                finish();
                break;
        }
    }
}
