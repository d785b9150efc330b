/*
 * Search results screen: it reads search_type and search_str from its Intent and, on first
 * creation, adds the matching list fragment to fragment_container, passing 0 and the search text
 * to its getInstance. For company_consulting it opens MineOrderCompanyConsultingActivity with the
 * search text instead. An unmatched type adds nothing.
 */
package com.GalbeVel.GoldMedal.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.fragment.CompanyEntrustConsultingFragment;
import com.GalbeVel.GoldMedal.ui.fragment.CompanyMobileConsultingFragment;
import com.GalbeVel.GoldMedal.ui.fragment.CompanyPictureConsultingFragment;
import com.GalbeVel.GoldMedal.ui.fragment.CompanyYearListFragment;
import com.GalbeVel.GoldMedal.ui.fragment.FindListFragment;
import com.GalbeVel.GoldMedal.ui.fragment.LawyerPhoneConsultingFragment;
import com.GalbeVel.GoldMedal.ui.fragment.LawyerPictureConsultingFragment;

public class SearchMessageResultActivity extends BaseTopActivity {

    private Context context = this;
    private String search_type, search_str;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result_message);
        initTopBar(getResources().getString(R.string.search_result));
        // Both extras are read before the restore check, so the fields are set on every creation,
        // including after recreation.
        search_type = getIntent().getStringExtra("search_type");
        search_str = getIntent().getStringExtra("search_str");
        // A recreated screen keeps the fragment it restores (and the screen it opened) as they are.
        if (savedInstanceState != null) {
            return;
        }
        // A String switch needs search_type to be non-null. Each case must match the exact key,
        // and an unknown key falls through with no fragment added.
        switch (search_type) {
            //公司年报
            case "company_year":
                // add, not replace, runs once per fresh creation; the savedInstanceState check
                // above keeps a recreated screen from stacking a second copy.
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                        CompanyYearListFragment.getInstance(0, search_str)).commit();
                break;
            case "company_entrust":
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                        CompanyEntrustConsultingFragment.getInstance(0, search_str)).commit();
                break;
            case "company_consulting":
                // Unlike the other cases, this one commits no fragment. The new activity opens on
                // top, and going back returns to this screen with an empty container.
                startActivity(new Intent(context, MineOrderCompanyConsultingActivity.class).putExtra("search_str", search_str));
                break;
            case "company_mobile":
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                        CompanyMobileConsultingFragment.getInstance(0, search_str)).commit();
                break;
            case "company_picture":
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                        CompanyPictureConsultingFragment.getInstance(0, search_str)).commit();
                break;
            case "lawyer_phone":
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                        LawyerPhoneConsultingFragment.getInstance(0, search_str)).commit();
                break;
            case "lawyer_picture":
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                        LawyerPictureConsultingFragment.getInstance(0, search_str)).commit();
                break;
            case "find":
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                        FindListFragment.getInstance(0, search_str)).commit();
                break;
        }
    }

}
