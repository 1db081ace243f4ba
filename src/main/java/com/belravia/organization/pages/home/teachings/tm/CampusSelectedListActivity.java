/*
 * Turns the campus list page into a picker. It switches the base page into selected mode, reports
 * the id of the campus passed in as "campusVO" as the current selection, and returns whichever
 * campus the user taps.
 */
package com.belravia.organization.pages.home.teachings.tm;

import android.content.Intent;
import android.os.Bundle;

import com.belravia.organization.pages.home.operates.campus.CampusListActivity;
import com.belravia.organization.storage.vo.CampusVO;
import com.dradeno.agency.R;

/**
 * 选择校区：当前校区打勾，点击一个校区把它作为 "campusVO" 返回
 */
public class CampusSelectedListActivity extends CampusListActivity {

    private CampusVO campusVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so selectedCampusId already has its value if the base class
        // asks for it during setup.
        campusVO = (CampusVO) getIntent().getSerializableExtra("campusVO");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_campus_selected_title);
    }

    @Override
    protected void onCampusClick(CampusVO campusVO) {
        // The parameter shadows the field, so the tapped campus is returned, not the one passed
        // in.
        Intent intent = new Intent();
        intent.putExtra("campusVO", campusVO);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected boolean isSelectedMode() {
        return true;
    }

    @Override
    protected Integer selectedCampusId() {
        // With no campus passed in, null is returned, so no campus is marked as current.
        return campusVO == null ? null : campusVO.getId();
    }
}
