/*
 * Last step of the region picker: it lists the districts passed as a JSON string in area_list and,
 * when one is tapped, posts a CityEvent on the default EventBus and closes. The province id, city
 * id, selection type and the name built so far come from the Intent; SelectCityNewActivity starts
 * this screen with those extras. The event's full name is that name prefix with the chosen
 * district appended.
 */
package com.GalbeVel.GoldMedal.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.bean.SelectAreaInfo;
import com.GalbeVel.GoldMedal.ui.adapter.SelectAreaAdapter;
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

public class SelectAreaActivity extends BaseTopActivity implements View.OnClickListener{

    private RecyclerView rvSelectProvince;
    private SelectAreaAdapter adapter;
    private Context context = this;
    private int province_id = 0;
    private int city_id = 0;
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
        city_id = getIntent().getIntExtra("city_id", 0);
        typeName = getIntent().getStringExtra("typeName");
        // Prefix of the full place name, built by the earlier screens; the district name is
        // appended to it in the event.
        name = getIntent().getStringExtra("name");
        rvSelectProvince = getView(R.id.rvSelectProvince);
        rvSelectProvince.setLayoutManager(new LinearLayoutManager(context));
        rvSelectProvince.addItemDecoration(CommItemDecoration.createVertical(context, getResources().getColor(R.color.bg_activity), BitmapTool.dp2px(context, 1)));
        List<SelectAreaInfo> dataArr = new ArrayList<>();
        dataArr.clear();
        String area_list = getIntent().getStringExtra("area_list");
        JSONArray areaListJSONArray = null;
        try {
            // A malformed area_list, or an entry missing id, pid or name, throws JSONException.
            // The catch below then keeps only the entries parsed before it: an error on the third
            // entry leaves two rows.
            areaListJSONArray = new JSONArray(area_list);
            if (areaListJSONArray.length() > 0) {
                for (int i = 0; i < areaListJSONArray.length(); i++) {
                    JSONObject areaListJSONObject = areaListJSONArray.getJSONObject(i);
                    SelectAreaInfo info = new SelectAreaInfo();
                    info.id = areaListJSONObject.getInt("id");
                    info.pid = areaListJSONObject.getInt("pid");
                    info.name = areaListJSONObject.getString("name");
                    dataArr.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter = new SelectAreaAdapter(context, dataArr);
        adapter.setOnRecyclerItemClickListener(new AreaOnRecyclerItemClickListener());
        rvSelectProvince.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    class AreaOnRecyclerItemClickListener implements BaseRecyclerAdapter.OnRecyclerItemClickListener {

        @Override
        public void onRecyclerItemClicked(BaseRecyclerAdapter adapter, View view, int position) {
            // The item comes from the adapter's own data list at the clicked position, so rows
            // keep the order of dataArr.
            SelectAreaInfo info = (SelectAreaInfo) adapter.getmData().get(position);
            // The constructor receives typeName, the district name, the prefix with the district
            // name appended, province_id, the tapped item's pid and its id. For example, prefix
            // "AB" and district "C" give "ABC".
            EventBus.getDefault().post(new CityEvent(typeName, info.name,SelectAreaActivity.this.name + info.name, province_id,info.pid, info.id));
            // Closing here returns to whatever lies beneath this screen; the city list has already
            // closed itself after starting this one.
            finish();
        }
    }
}
