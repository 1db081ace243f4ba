/*
 * Takes a brand keyword and opens SearchAndAddBrandActivity with it as the "keywords" extra, which
 * that screen uses for both its search and its title. No request is sent from this screen itself.
 */
package com.belravia.organization.pages.usercenter.brandmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.views.SubmitStateView;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.dradeno.agency.R;

//搜索品牌
public class SearchBrandActivity extends OrganizationBaseActivity{

    private EditText brandNameView;
    private SubmitStateView submitStateView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_brand);
        initUI();
    }
    private void initUI(){
        submitStateView=findViewById(R.id.search_brand_view);
        submitStateView.setTextAndState(SubmitStateView.STATE.NORMAL, getResString(R.string.persion_center_info_search_brand_search),null);
        brandNameView=findViewById(R.id.brand_name_view);
        submitStateView.regiest(false, brandNameView);
    }

    /**
     * The keyword is passed on exactly as typed, without trimming, once textIsNotNull accepts it;
     * otherwise a toast is shown.
     */
    public void searchBrandAction(View view){
        String keyword = brandNameView.getText().toString();
        // Shows a toast unless textIsNotNull reports a keyword; the text is passed on untrimmed.
        if(!TextUtils.textIsNotNull(keyword)){
            toastMessage(getResString(R.string.persion_center_info_search_brand_brand_name));
            return;
        }
        //前往搜索页面
        Intent intent=new Intent(this, SearchAndAddBrandActivity.class);
        intent.putExtra("keywords", keyword);
        startActivity(intent);
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.persion_center_info_search_brand_title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard that may still be open for the brand name field when the screen
        // is destroyed.
        closeKeyboard();
    }
}
