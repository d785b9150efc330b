/*
 * Reads the search text and forwards it, together with the search type it received, to the result
 * screen.
 */
package com.GalbeVel.GoldMedal.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;

/**
 * Search entry: the lists open it with a "search_type" extra; the typed text goes on to
 * SearchMessageResultActivity as "search_str" together with that search_type.
 */
public class SearchMessageActivity extends BaseTopActivity implements View.OnClickListener {

    private EditText etSearch;
    private String search_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_message);
        initTopBar("");
        // May be null when the caller passed no type; it is forwarded unchanged.
        search_type = getIntent().getStringExtra("search_type");
        etSearch = getView(R.id.etSearch);
        getView(R.id.tvSearch).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String search_str = etSearch.getText().toString().trim();
        // Whitespace-only input is trimmed to empty and ignored without any message.
        if (TextUtils.isEmpty(search_str)) {
            return;
        }
        // This screen stays open underneath, so going back returns to the entered text.
        startActivity(new Intent(this, SearchMessageResultActivity.class)
                .putExtra("search_type", search_type).putExtra("search_str", search_str));
    }
}
