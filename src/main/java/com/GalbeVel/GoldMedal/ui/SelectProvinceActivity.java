/*
 * Loads the province list and shows it. Tapping a province with cities opens SelectCityNewActivity
 * with that province's cities. Tapping a province with no cities posts a CityEvent on the default
 * EventBus, with the province name in both name slots and zeros after its id. This screen finishes
 * after each tap. typeName from the intent is passed unchanged into the next screen or the event.
 */
package com.GalbeVel.GoldMedal.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.SelectProvinceInfo;
import com.GalbeVel.GoldMedal.ui.adapter.SelectProvinceAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.refresh.CommItemDecoration;
import com.GalbeVel.GoldMedal.utils.BitmapTool;
import com.GalbeVel.GoldMedal.utils.CityEvent;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

//选择省份
public class SelectProvinceActivity extends BaseTopActivity implements View.OnClickListener {
    /**
     * Taken from the intent and forwarded as is, both to SelectCityNewActivity and in each
     * CityEvent.
     */
    private String typeName;
    private Context context = SelectProvinceActivity.this;
    private RecyclerView rvSelectProvince;
    private SelectProvinceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_province);
        ImmersiveStatusbar.getInstance().Immersive(this.getWindow());
        init();
        loadData();
    }

    private void init() {
        initTopBar(getResources().getString(R.string.city_select));
        typeName = getIntent().getStringExtra("typeName");
        rvSelectProvince = getView(R.id.rvSelectProvince);
        rvSelectProvince.setLayoutManager(new LinearLayoutManager(context));
        rvSelectProvince.addItemDecoration(CommItemDecoration.createVertical(context, getResources().getColor(R.color.bg_activity), BitmapTool.dp2px(context, 1.0f)));
    }

    public void loadData() {
        HttpResultCallback<List<SelectProvinceInfo>> callback = new HttpResultCallback<List<SelectProvinceInfo>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (NetUtils.isNetworkConnected(context)) {
                    com.GalbeVel.GoldMedal.utils.T.showOnThread(e.getMessage(), true);
                } else {
                    com.GalbeVel.GoldMedal.utils.T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(List<SelectProvinceInfo> selectProvinceInfos) {
                // A new adapter is built for each response; the click listener reads items from
                // the adapter it receives, so it always sees the bound list.
                SelectProvinceAdapter adapter = new SelectProvinceAdapter(context, selectProvinceInfos);
                adapter.setOnRecyclerItemClickListener(new ProvinceOnRecyclerItemClickListener());
                rvSelectProvince.setAdapter(adapter);
            }
        };
        MySubcriber<List<SelectProvinceInfo>> mSubscriber = new MySubcriber<>(context, callback, true, "加载中...");
        ApiInterface.getCityDataInfoList(mSubscriber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    class ProvinceOnRecyclerItemClickListener implements BaseRecyclerAdapter.OnRecyclerItemClickListener {
        @Override
        public void onRecyclerItemClicked(BaseRecyclerAdapter adapter, View view, int position) {
            SelectProvinceInfo info = (SelectProvinceInfo) adapter.getmData().get(position);
            // cityList is serialized back to JSON both to count its entries and to pass as a
            // string extra. A null or empty list posts the event at once. A JSONException sends no
            // event and opens no screen, but the activity still finishes.
            if (info.cityList != null) {
                String city_json = new Gson().toJson(info.cityList);
                try {
                    JSONArray jsonArray = new JSONArray(city_json);
                    if (jsonArray.length() > 0) {
                        Intent intent = new Intent(context, SelectCityNewActivity.class);
                        intent.putExtra("province_id", info.id);
                        // Passed as JSON text, so the city screen gets the list without another
                        // request.
                        intent.putExtra("city_list", city_json);
                        intent.putExtra("typeName", typeName);
                        intent.putExtra("name", info.name);
                        startActivity(intent);
                    } else {
                        // Same event as the null-list branch, so an empty city list and a missing
                        // one end the same way.
                        EventBus.getDefault().post(new CityEvent(typeName, info.name, info.name, info.id, 0, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                EventBus.getDefault().post(new CityEvent(typeName, info.name, info.name, info.id, 0, 0));
            }
            // Runs on every path, so this screen leaves the back stack even when the city screen
            // opens.
            SelectProvinceActivity.this.finish();
        }
    }
}
