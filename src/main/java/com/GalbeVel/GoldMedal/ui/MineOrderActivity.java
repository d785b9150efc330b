/*
 * Order hub screen with five rows, each opening a different order list screen; nothing is loaded
 * over the network here. init binds the five rows to this activity as click listener, and onClick
 * maps each row id to its target activity. Only the company consulting row adds an extra:
 * "search_str" set to "", which that screen turns into a null keyword, so it shows its full
 * unfiltered list and keeps its search bar visible.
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

/**
 * 我的订单
 */
public class MineOrderActivity extends BaseTopActivity implements View.OnClickListener {

    /**
     * Used as the Intent source in onClick instead of the anonymous-free this, so each branch
     * reads the same way.
     */
    private Context context = this;

    private LinearLayout llMineOrderTaoCan;
    private LinearLayout llMineOrderLiuYan;
    private LinearLayout llMineOrderTuWen;
    private LinearLayout llMineOrderDianHua;
    private LinearLayout llMineOrderWeiTuo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_order);
        //沉浸式状态栏
        ImmersiveStatusbar.getInstance().Immersive(getWindow());
        init();

    }

    private void init() {
        initTopBar(getResources().getString(R.string.mine_order));
        llMineOrderTaoCan = getView(R.id.llMineOrderTaoCan);
        llMineOrderLiuYan = getView(R.id.llMineOrderLiuYan);
        llMineOrderTuWen = getView(R.id.llMineOrderTuWen);
        llMineOrderDianHua = getView(R.id.llMineOrderDianHua);
        llMineOrderWeiTuo = getView(R.id.llMineOrderWeiTuo);
        llMineOrderTaoCan.setOnClickListener(this);
        llMineOrderLiuYan.setOnClickListener(this);
        llMineOrderTuWen.setOnClickListener(this);
        llMineOrderDianHua.setOnClickListener(this);
        llMineOrderWeiTuo.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.llMineOrderTaoCan:
                startActivity(new Intent(context,MineOrderCompanyYearActivity.class));
                break;
            case R.id.llMineOrderLiuYan:
                // The empty keyword marks this as a plain listing rather than a search result, in
                // contrast to launches that carry a real search string.
                startActivity(new Intent(context,MineOrderCompanyConsultingActivity.class).putExtra("search_str",""));
                break;
            case R.id.llMineOrderTuWen:
                startActivity(new Intent(context,MineOrderPictureConsultingActivity.class));
                break;
            case R.id.llMineOrderDianHua:
                startActivity(new Intent(context,MineOrderMobileConsultingActivity.class));
                break;
            case R.id.llMineOrderWeiTuo:
                startActivity(new Intent(context,MineOrderEntrustConsultingActivity.class));
                break;
            default:
                break;
        }
    }
}
