/*
 * City step of the region picker: it lists the cities passed as a JSON string in city_list. On a
 * tap it either opens SelectAreaActivity with that city's district list or, when the city has no
 * districts, posts a CityEvent itself. The province id, selection type and name prefix come from
 * the Intent and are passed on to the district screen, with the city name added to the prefix. It
 * finishes after every tap, so pressing back from the district screen skips this list.
 */
package com.GalbeVel.GoldMedal.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.bean.SelectCityInfo;
import com.GalbeVel.GoldMedal.ui.adapter.SelectCityAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.refresh.CommItemDecoration;
import com.GalbeVel.GoldMedal.utils.BitmapTool;
import com.GalbeVel.GoldMedal.utils.CityEvent;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCityNewActivity extends BaseTopActivity implements View.OnClickListener {

    private RecyclerView rvSelectProvince;
    private SelectCityAdapter adapter;
    private Context context = this;
    private int province_id = 0;
    private String typeName;//选择的类型
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_province);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());
        init();
    }

    private void init() {
        initTopBar(getResources().getString(R.string.city_select));
        province_id = getIntent().getIntExtra("province_id", 0);
        typeName = getIntent().getStringExtra("typeName");
        name = getIntent().getStringExtra("name");
        rvSelectProvince = getView(R.id.rvSelectProvince);
        rvSelectProvince.setLayoutManager(new LinearLayoutManager(context));
        rvSelectProvince.addItemDecoration(CommItemDecoration.createVertical(context, getResources().getColor(R.color.bg_activity), BitmapTool.dp2px(context, 1)));
        List<SelectCityInfo> dataArr = new ArrayList<>();
        dataArr.clear();
        String city_list = getIntent().getStringExtra("city_list");
        JSONArray cityListJSONArray = null;
        try {
            // A parse error stops the loop and keeps the cities read so far: a bad fourth entry
            // leaves three rows.
            cityListJSONArray = new JSONArray(city_list);
            if (cityListJSONArray.length() > 0) {
                for (int i = 0; i < cityListJSONArray.length(); i++) {
                    JSONObject cityListJSONObject = cityListJSONArray.getJSONObject(i);
                    SelectCityInfo info = new SelectCityInfo();
                    info.id = cityListJSONObject.getInt("id");
                    info.pid = cityListJSONObject.getInt("pid");
                    info.name = cityListJSONObject.getString("name");
                    // areaList stays null when the key is missing or holds JSON null. Otherwise
                    // its raw text is kept for the tap handler to parse; getString turns a nested
                    // array into its JSON text.
                    if (!cityListJSONObject.isNull("areaList")) {
                        info.areaList = cityListJSONObject.getString("areaList");
                    }
                    dataArr.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter = new SelectCityAdapter(context, dataArr);
        adapter.setOnRecyclerItemClickListener(new CityOnRecyclerItemClickListener());
        rvSelectProvince.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    class CityOnRecyclerItemClickListener implements BaseRecyclerAdapter.OnRecyclerItemClickListener {

        @Override
        public void onRecyclerItemClicked(BaseRecyclerAdapter adapter, View view, int position) {
            SelectCityInfo info = (SelectCityInfo) adapter.getmData().get(position);
            // There are three outcomes. A non-empty district array opens the district screen. An
            // empty array or a missing list posts the event with 0 as the last argument. Text that
            // cannot be parsed only prints the stack trace.
            if (info.areaList != null) {

                String areaList = info.areaList;
                JSONArray areaListJSONArray = null;
                try {
                    areaListJSONArray = new JSONArray(areaList);
                    if (areaListJSONArray.length() > 0) {
                        Intent intent = new Intent(context, SelectAreaActivity.class);
                        intent.putExtra("province_id", province_id);
                        intent.putExtra("city_id", info.id);
                        intent.putExtra("area_list", areaList);
                        intent.putExtra("typeName", typeName);
                        // The prefix grows by one level: prefix "P" and city "Q" make "PQ", and
                        // SelectAreaActivity later appends the district to it.
                        intent.putExtra("name", name + info.name);
                        startActivity(intent);
                    } else {
                        // Same arguments as the else branch below: typeName, the city name, the
                        // prefix plus the city name, the city's pid, its id and 0.
                        EventBus.getDefault().post(new CityEvent(typeName, info.name,SelectCityNewActivity.this.name + info.name, info.pid, info.id, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                EventBus.getDefault().post(new CityEvent(typeName, info.name,SelectCityNewActivity.this.name + info.name, info.pid, info.id, 0));
            }
            // Runs for every outcome, including the parse error, so this list never stays open
            // after a tap.
            finish();
        }
    }
}
