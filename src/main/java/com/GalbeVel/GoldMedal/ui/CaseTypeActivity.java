/*
 * Lets the user pick up to five case types from a two-level list fetched from the server, and
 * hands the chosen keys back to the calling activity. loadCaseTypeData flattens the response into
 * one list of title and child rows, plus a parallel list of keys at the same indices.
 * operRecyclerView then shows the rows in a four-column grid. On submit, the adapter's selected
 * positions are mapped through the key list into a comma-separated string returned with setResult.
 */
package com.GalbeVel.GoldMedal.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.ui.adapter.MoreTypeAdapter;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.utils.ContentModel;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.OkHttpUtils;
import com.GalbeVel.GoldMedal.utils.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseTypeActivity extends BaseTopActivity implements View.OnClickListener {
    private RecyclerView rv_moretype = null;
    private Button btn_moretype_submit = null;
    private Button btn_moretype_cancel = null;

    private String jsonData = "";
    /**
     * Receives dataBeanList once loading finishes; the adapter reads its rows from here and
     * onClick walks bean.getData() by position.
     */
    private ContentModel bean = new ContentModel();

    private MoreTypeAdapter adapter = null;

    private ArrayList<ContentModel.DataBean> dataBeanList = new ArrayList<>();
    /**
     * Keys in the same order as dataBeanList, so grid position i maps to keyValue.get(i).
     */
    private List<String> keyValue = new ArrayList<>();
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rvmoretype);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());
        initTopBar(getResources().getString(R.string.lawyer_cef_good_at));
        initView();
        initData();
    }

    private void initData() {
        loadCaseTypeData();
    }

    public void loadCaseTypeData() {
        // The response is read as an object whose data array holds groups with name, key and a
        // child array of name and key entries. Each group becomes a title row (isTitle "1")
        // followed by its children (isTitle "0"). For example, group A with children B and C, then
        // group D with none, give positions 0 A, 1 B, 2 C, 3 D.
        OkHttpUtils.get(ApiInterface.HOST + "api/case-type/list", new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Both lists are cleared together so that a reload keeps positions and keys
                // aligned.
                dataBeanList.clear();
                keyValue.clear();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ContentModel.DataBean dataBean = new ContentModel.DataBean();
                            JSONObject temp = jsonArray.getJSONObject(i);
                            dataBean.setIsTitle("1");
                            dataBean.setContent(temp.getString("name"));
                            dataBean.setCaseKey(temp.getString("key"));
                            keyValue.add(temp.getString("key"));
                            dataBeanList.add(dataBean);
                            // getJSONArray throws when a group has no child field, which aborts
                            // the whole parse into the catch below.
                            JSONArray array = temp.getJSONArray("child");
                            if(array.length()>0) {
                                for (int j = 0; j < array.length(); j++) {
                                    ContentModel.DataBean tempBean = new ContentModel.DataBean();
                                    JSONObject tp = array.getJSONObject(j);
                                    tempBean.setIsTitle("0");
                                    tempBean.setContent(tp.getString("name"));
                                    tempBean.setCaseKey(tp.getString("key"));
                                    keyValue.add(tp.getString("key"));
                                    dataBeanList.add(tempBean);
                                }
                            }

                        }
                        // Only a non-empty data array builds the grid; otherwise adapter stays
                        // null and submit shows the select prompt.
                        bean.setData(dataBeanList);
                        operRecyclerView();
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, and the grid is not built from it.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
            }
        });

    }

    /**
     * A new adapter and grid are created each time data arrives; the span lookup asks that adapter
     * for each row's view type.
     */
    private void operRecyclerView() {
        adapter = new MoreTypeAdapter(bean, this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // title rows span the whole row
                if (adapter.getItemViewType(position) == 1) {
                    return 4;
                } else {
                    return 1;
                }
            }
        });
        rv_moretype.setLayoutManager(gridLayoutManager);
        rv_moretype.setAdapter(adapter);
    }

    private void initView() {
        rv_moretype = findViewById(R.id.rv_moretype);
        btn_moretype_submit = findViewById(R.id.btn_moretype_submit);
        btn_moretype_submit.setOnClickListener(this);
        btn_moretype_cancel = findViewById(R.id.btn_moretype_cancel);
        btn_moretype_cancel.setOnClickListener(this);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_moretype_submit:
                // With nothing selected, or data not yet loaded, the prompt is shown and no result
                // is returned.
                if (adapter != null && adapter.getSelectedItemArray().size() > 0) {
                    String str = "";
                    String caseValueStr = null;
                    Intent data = new Intent();
                    int i, m=0, type_num=0;
                    SparseBooleanArray sparseBooleanArray = adapter.getSelectedItemArray();
                    // Walks every position in order and joins the keys of the selected ones with
                    // commas, while m counts the keys joined so far. With keys b and d selected at
                    // positions 1 and 3, caseValueStr becomes "b,d" and num is 2.
                    for (i = 0; i < bean.getData().size(); ++i) {
                        if (sparseBooleanArray.get(i, false)) {
                            str = str + "第" + i;
                            // When a sixth selected position is reached, the prompt is shown and
                            // the loop stops, so at most five keys are returned and the activity
                            // still finishes with them.
                            if(m >= 5){
                                T.showShort("最多只可选5个案件类型");
                                break;
                            }
                            if(m == 0)
                                caseValueStr = keyValue.get(i);
                            else caseValueStr += "," + keyValue.get(i);
                            ++type_num;
                            ++m;
                        } else {
                            continue;
                        }

                    }
                    // type_num always equals m, the number of keys in caseValueStr; with no key
                    // joined, caseValueStr stays null.
                    data.putExtra("num", type_num);
                    data.putExtra("caseValueStr", caseValueStr);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    Toast.makeText(context, "请选择案件类型", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_moretype_cancel:
                finish();
                break;
            default:
                break;
        }
    }

}
