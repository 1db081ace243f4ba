/*
 * Shows a single ADVView and fills it with a null entry when the screen is created; the "type"
 * extra only selects the title.
 */
package com.belravia.organization.pages.home.manager.advertisementmanager;

import android.os.Bundle;

import com.belravia.organization.pages.bases.BasePicActivity;
import com.belravia.organization.storage.vo.operates.ADVVo;
import com.belravia.organization.views.ADVView;
import com.dradeno.agency.R;

public class OneADVActivity extends BasePicActivity {

    private ADVView advView;

    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_adv);
        initUI();
        loadData();
    }

    private void loadData() {
        ADVVo advvo = null;
        advView.resetData(advvo);
    }

    private void initUI() {
        advView = findViewById(R.id.adview_item1);
    }

    @Override
    protected String titleMessage() {
        // Types 0 and 1 pick the same two titles that MultADVActivity uses for types 2 and 3; any
        // other value uses the base title.
        return type == 0 ? getResString(R.string.activity_yy_adv_dbhf_title) :
                (type == 1 ? getResString(R.string.activity_yy_adv_bkxqhfgg_title) :
                        super.titleMessage());
    }
}
