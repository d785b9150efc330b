/*
 * Hosts a chat conversation screen from its layout, turns on the chat kit's new-message and
 * unread-count icons, and sets the top bar title from the launching URI.
 */
package com.GalbeVel.GoldMedal.ui;

import android.os.Bundle;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.SoftHideKeyBoardUtil;

import io.rong.imkit.RongIM;

/**
 * 会话界面。
 */
public class ConversationActivity extends BaseTopActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.conversation);
        ImmersiveStatusbar.getInstance().Immersive(ConversationActivity.this.getWindow());
        SoftHideKeyBoardUtil.assistActivity(this);
        initConversationList();
    }

    private void initConversationList() {
        RongIM.getInstance().enableNewComingMessageIcon(true);// 显示新消息提醒
        RongIM.getInstance().enableUnreadMessageIcon(true);// 显示未读消息数目

        getIntent().getData().getQueryParameter("targetId");
        // getIntent().getData() must be non-null, since the title comes from the URI's "title"
        // query parameter; an intent without data would throw here.
        initTopBar(getIntent().getData().getQueryParameter("title"));
    }
}
