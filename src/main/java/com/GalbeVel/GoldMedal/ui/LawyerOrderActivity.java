/*
 * Shows the lawyer's order menu, a screen of three rows. Each row starts a separate order screen:
 * picture consultations, phone consultations or case entrustments. init binds the rows and
 * registers the activity as their click listener, and onClick picks the target screen from the
 * clicked view's id.
 */
package com.GalbeVel.GoldMedal.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;

public class LawyerOrderActivity extends BaseTopActivity implements View.OnClickListener {

    /**
     * The activity itself, kept as a field for building the navigation intents.
     */
    private Context context = LawyerOrderActivity.this;
    private LinearLayout llMineOrderTuWen, llMineOrderDianHua, llMineOrderWeiTuo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lawyer_order);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());
        init();
    }

    private void init() {
        /* 顶部条 */
        initTopBar(getResources().getString(R.string.mine_order));

        llMineOrderTuWen = getView(R.id.llMineOrderTuWen);
        llMineOrderDianHua = getView(R.id.llMineOrderDianHua);
        llMineOrderWeiTuo = getView(R.id.llMineOrderWeiTuo);


        llMineOrderTuWen.setOnClickListener(this);
        llMineOrderDianHua.setOnClickListener(this);
        llMineOrderWeiTuo.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each row starts its target screen with a plain intent that carries no extras, so no
        // order data is passed from this menu.
        switch (view.getId()) {
            case R.id.llMineOrderTuWen: // 图文咨询
                startActivity(new Intent(context, LawyerPictureConsultingActivity.class));
                break;
            case R.id.llMineOrderDianHua: // 电话咨询
                startActivity(new Intent(context, LawyerPhoneConsultingActivity.class));
                break;
            case R.id.llMineOrderWeiTuo: // 律师委托
                startActivity(new Intent(context, LawyerEntrustNewOrderActivity.class));
                break;
        }
    }
}
