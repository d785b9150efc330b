/*
 * Shows the conversation list screen from its layout, applies the immersive status bar to the
 * window and titles the top bar with the mine_letter string before calling the list setup.
 */
package com.GalbeVel.GoldMedal.ui;

import android.os.Bundle;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;

public class ConversationListActivity extends BaseTopActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.conversationlist);
        ImmersiveStatusbar.getInstance().Immersive(ConversationListActivity.this.getWindow());
        initTopBar(getResources().getString(R.string.mine_letter));
        initConversationList();
    }

    private void initConversationList() {
    }
}
