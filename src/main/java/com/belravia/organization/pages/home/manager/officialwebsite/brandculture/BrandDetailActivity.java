/*
 * Edits seven brand-culture text fields for the item passed in the intent, then saves them back as
 * one JSON batch. onCreate reads the item and binds the seven TextViews, then loadData fetches the
 * stored entries, and resetUI matches those entries to the views by alias. Each view shows only an
 * entered or unentered marker, while its real text lives in the view's tag. The edit dialog reads
 * and writes that tag, and saveAction reads it when building rows. Saving needs both the intent
 * item and the loaded list, since every row takes its id from the matching loaded entry.
 */
package com.belravia.organization.pages.home.manager.officialwebsite.brandculture;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.libs.xmls.PreManager;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.bases.BaseInputActivity;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.WebSiteServers;
import com.belravia.organization.storage.vo.website.BrandInfoWHVo;
import com.belravia.organization.storage.vo.website.ItemModle;
import com.dradeno.agency.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BrandDetailActivity extends OrganizationBaseActivity {
    private ItemModle itemModle;
    private TextView ppjsView;
    private TextView fzyjView;
    private TextView ppzymView;
    private TextView ppsmView;
    private TextView bxlnView;
    private TextView bxmbView;
    private TextView ppjzgView;
    /**
     * Latest list from the server, null until loadData succeeds; both alias lookups and saveAction
     * depend on it.
     */
    private List<ItemModle> brandinfo;
    /**
     * Alias keys that tie each server entry to one of the seven views; the same key is used both
     * to show loaded content and to pick the row id on save.
     */
    private final String ppjs;//品牌精神
    private final String fzyj;//发展远景
    private final String ppzym;//品牌座右铭
    private final String ppsm;//品牌使命
    private final String bxln;//办学理念
    private final String bxmb;//办学目标
    private final String ppjzg;//品牌价值观
    public BrandDetailActivity() {
        ppjs = "p10401";
        fzyj = "p10402";
        ppzym = "p10403";
        ppsm = "p10404";
        bxln = "p10405";
        bxmb = "p10406";
        ppjzg = "p10407";
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the item is set before any base-class setup runs; if the
        // extra is missing it stays null, and neither loading nor saving does anything.
        itemModle = (ItemModle) this.getIntent().getSerializableExtra("itemModle");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_detail);
        initUI();
        loadData();
    }
    /**
     * Linear scan of brandinfo returning the first entry whose alias matches, so with duplicate
     * aliases the earliest wins; returns null when TextUtils.isNull rejects the alias, the list is
     * not loaded, or no entry matches.
     */
    private ItemModle getItemModleWithalias(String alia){
        if (TextUtils.isNull(alia)){
            return null;
        }
        if (brandinfo != null){
            for (ItemModle itemModle:brandinfo){
                if (alia.equals(itemModle.getAlias())){
                    return itemModle;
                }
            }
        }
        return null;
    }
    /**
     * Same scan as getItemModleWithalias but returns the entry's content, so null means either no
     * matching entry or an entry with null content.
     */
    private String getItemContent(String alia){
        if (TextUtils.isNull(alia)){
            return null;
        }
        if (brandinfo != null){
            for (ItemModle itemModle:brandinfo){
                if (alia.equals(itemModle.getAlias())){
                    return itemModle.getContent();
                }
            }
        }
        return null;
    }
    private void loadData(){
        if (itemModle != null){
            showLoadingView();
            // Fetches by the intent item's id and flag with an empty third argument; on failure
            // only the loading view is hidden, and the views keep their layout text.
            new WebSiteServers().getWebDetailWithBrand(itemModle.getId(),
                    itemModle.getFlag(), "", new HttpCallBack<List<ItemModle>>() {
                        @Override
                        public void onSuccess(List<ItemModle> data) {
                            hindLoadingView();
                            resetUI(data);
                        }

                        @Override
                        public void onFail(String msg) {
                            hindLoadingView();
                        }
                    });
        }
    }
    private void resetUI(List<ItemModle> data){
        if (data == null){
            return;
        }
        // A null list returns early above and leaves any earlier brandinfo in place; otherwise the
        // new list replaces it before the lookups below read it.
        brandinfo = data;
        String ppjs_value = getItemContent(ppjs);
        String fzyj_value = getItemContent(fzyj);
        String ppzym_value = getItemContent(ppzym);
        String ppsm_value = getItemContent(ppsm);
        String bxln_value = getItemContent(bxln);
        String bxmb_value = getItemContent(bxmb);
        String ppjzg_value = getItemContent(ppjzg);
        // Only non-blank values change a view, which then shows the entered marker and keeps the
        // full text in its tag; for example, empty ppjs content leaves ppjsView untouched with no
        // tag.
        if (TextUtils.textIsNotNull(ppjs_value)){
            ppjsView.setText(getResString(R.string.sys_selected_default_entered));
            ppjsView.setTag(ppjs_value);
        }
        if (TextUtils.textIsNotNull(fzyj_value)){
            fzyjView.setText(getResString(R.string.sys_selected_default_entered));
            fzyjView.setTag(fzyj_value);
        }
        if (TextUtils.textIsNotNull(ppzym_value)){
            ppzymView.setText(getResString(R.string.sys_selected_default_entered));
            ppzymView.setTag(ppzym_value);
        }
        if (TextUtils.textIsNotNull(ppsm_value)){
            ppsmView.setText(getResString(R.string.sys_selected_default_entered));
            ppsmView.setTag(ppsm_value);
        }
        if (TextUtils.textIsNotNull(bxln_value)){
            bxlnView.setText(getResString(R.string.sys_selected_default_entered));
            bxlnView.setTag(bxln_value);
        }
        if (TextUtils.textIsNotNull(bxmb_value)){
            bxmbView.setText(getResString(R.string.sys_selected_default_entered));
            bxmbView.setTag(bxmb_value);
        }
        if (TextUtils.textIsNotNull(ppjzg_value)){
            ppjzgView.setText(getResString(R.string.sys_selected_default_entered));
            ppjzgView.setTag(ppjzg_value);
        }
    }
    /**
     * 初始化view
     */
    private void initUI(){
        ppjsView = findViewById(R.id.ppjs_value_view);
        fzyjView = findViewById(R.id.fzyj_value_view);
        ppzymView = findViewById(R.id.ppzym_value_view);
        ppsmView = findViewById(R.id.ppsm_value_view);
        bxlnView = findViewById(R.id.bxln_value_view);
        bxmbView = findViewById(R.id.bxmb_value_view);
        ppjzgView = findViewById(R.id.ppjzg_value_view);
    }
    /**
     * 编辑内容
     */
    public void toEditValueAction(View view){
        // Maps the clicked row id to its title and value view; an unknown id leaves title null, so
        // no editor opens.
        TextView valueView = null;
        String title = null;
        if (view.getId() == R.id.item1_view){
            title = getResString(R.string.activity_office_website_ppwh_ppwh_ppjs);
            valueView = ppjsView;
        } else if (view.getId() == R.id.item2_view){
            title = getResString(R.string.activity_office_website_ppwh_ppwh_fzyj);
            valueView = fzyjView;
        } else if (view.getId() == R.id.item3_view){
            title = getResString(R.string.activity_office_website_ppwh_ppwh_ppzym);
            valueView = ppzymView;
        } else if (view.getId() == R.id.item4_view){
            title = getResString(R.string.activity_office_website_ppwh_ppwh_ppsm);
            valueView = ppsmView;
        } else if (view.getId() == R.id.item5_view) {
            title = getResString(R.string.activity_office_website_ppwh_ppwh_bxln);
            valueView = bxlnView;
        } else if (view.getId() == R.id.item6_view){
            title = getResString(R.string.activity_office_website_ppwh_ppwh_bxmb);
            valueView = bxmbView;
        } else if (view.getId() == R.id.item7_view) {
            title = getResString(R.string.activity_office_website_ppwh_ppwh_ppjzg);
            valueView = ppjzgView;
        }
        if (TextUtils.textIsNotNull(title)){
            toGetMessage(title,valueView);
        }
    }
    private void toGetMessage(final String titleName,final TextView textView){
        String content = textView.getText().toString();
        // The unentered marker means nothing was typed, so the editor starts empty; otherwise the
        // real text comes from the tag, not from the displayed marker.
        if (content.equals(getResString(R.string.sys_selected_default_unentered))){
            content="";
        }else {
            Object tag = textView.getTag();
            if (tag != null){
                content=tag.toString();
            }else {
                content = "";
            }
        }
        String hintName = "2-100个汉字或英文字母、数字";
        String notices = titleName +"输入最多100个"+getResString(R.string.sys_input_des_hz);
        // Opens the multi-line input with a limit of 100, the current content, and the hint and
        // notice text; the callback below writes the result back into the same view.
        BaseInputActivity.toMultInputActivity(this, 100, content,
                hintName, notices, titleName, new BaseInputActivity.CallbackListener() {
            @Override
            public boolean callBack(String content) {
                boolean ischeck = false;
                // Accepts content up to 100 characters and returns true. For example, 101
                // characters shows a toast and returns false, leaving the view unchanged. Empty
                // accepted input restores the unentered marker and clears the tag.
                if (content.length() <= 100){
                    if (content.length() != 0){
                        textView.setText(getResString(R.string.sys_selected_default_entered));
                        textView.setTag(content);

                    }else {
                        textView.setText(getResString(R.string.sys_selected_default_unentered));
                        textView.setTag(null);
                    }
                    ischeck = true;
                }else {
                    toastMessage("请输入2-100个汉字或英文字母、数字、符号！");
                }
                return ischeck;
            }

            @Override
            public void init(BaseInputActivity activity) {

            }
        });
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_office_website_ppwh_ppwh_title);
    }

    @Override
    protected void setRightView(LinearLayout rightContentView) {
        TextView rightview = new TextView(this);
        rightview.setGravity(Gravity.CENTER);
        rightview.setText(getResString(R.string.activity_right_save));
        rightview.setTextSize(15);
        rightview.setTextColor(getSysColor(R.color.theme_main_background_color));
        // The listener is set on the whole right container rather than on the label, so a tap
        // anywhere in it triggers saveAction.
        rightContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAction();
            }
        });
        rightContentView.addView(rightview,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }
    /**
     * Returns the tag text, or an empty string when the view or its tag is null, so cleared fields
     * are sent as empty content.
     */
    private String getTargetValue(View targetView){
        String content = "";
        if (targetView != null){
            if (targetView.getTag() == null){
                content = "";
            }else {
                content = targetView.getTag().toString();
            }
        }
        return content;
    }
    private void saveAction(){
        if (itemModle != null){
            BrandInfoWHVo vo = new BrandInfoWHVo();
            vo.setSpirit(getTargetValue(ppjsView));
            vo.setVision(getTargetValue(fzyjView));
            vo.setMotto(getTargetValue(ppzymView));
            vo.setMission(getTargetValue(ppsmView));
            vo.setIdea(getTargetValue(bxlnView));
            vo.setTarget(getTargetValue(bxmbView));
            vo.setConcept(getTargetValue(ppjzgView));
            // The agency id comes from stored preferences under DEFAULT_BRANDID; if it is missing
            // or not a number, the parse exception is swallowed and every row carries a null
            // agency_id.
            String defaultAgencyID = PreManager.getInstance().getData("DEFAULT_BRANDID","");
            Integer agencyid = null;
            try {
                agencyid = Integer.valueOf(defaultAgencyID);
            }catch (Exception e){
            }
            // Each row id comes from brandinfo's entry for its alias, so nothing is sent until
            // loadData has brought all seven. cate_id is the id of the item passed in the intent.
            for (String alias : new String[]{ppjs, fzyj, ppzym, ppsm, bxln, bxmb, ppjzg}) {
                if (getItemModleWithalias(alias) == null) {
                    toastMessage("品牌文化尚未加载完成");
                    return;
                }
            }
            // Seven rows in fixed alias order, each holding the loaded entry's id, the agency id,
            // the intent item's id as cate_id, and the view's tag text.
            List<ItemVO> json = new ArrayList<>();
            json.add(new ItemVO(getItemModleWithalias(ppjs).getId(),agencyid,itemModle.getId(),getTargetValue(ppjsView)));
            json.add(new ItemVO(getItemModleWithalias(fzyj).getId(),agencyid,itemModle.getId(),getTargetValue(fzyjView)));
            json.add(new ItemVO(getItemModleWithalias(ppzym).getId(),agencyid,itemModle.getId(),getTargetValue(ppzymView)));
            json.add(new ItemVO(getItemModleWithalias(ppsm).getId(),agencyid,itemModle.getId(),getTargetValue(ppsmView)));
            json.add(new ItemVO(getItemModleWithalias(bxln).getId(),agencyid,itemModle.getId(),getTargetValue(bxlnView)));
            json.add(new ItemVO(getItemModleWithalias(bxmb).getId(),agencyid,itemModle.getId(),getTargetValue(bxmbView)));
            json.add(new ItemVO(getItemModleWithalias(ppjzg).getId(),agencyid,itemModle.getId(),getTargetValue(ppjzgView)));
            Gson gson = new Gson();
            // Gson uses the ItemVO field names as keys, so the payload is a JSON array of objects
            // with id, agency_id, cate_id and content.
            String data = gson.toJson(json);
            showLoadingView();
            new WebSiteServers().saveOrUpdateBrand(data, new HttpCallBack<Object>() {
                @Override
                public void onSuccess(Object data) {
                    hindLoadingView();
                    // The screen closes only after a successful save; on failure it stays open,
                    // with the edits still held in the view tags.
                    finish();
                }

                @Override
                public void onFail(String msg) {
                    hindLoadingView();
                }
            });
        }
    }
    /**
     * One row of the save payload; its field names become the JSON keys, so renaming a field
     * changes what the server receives.
     */
    class ItemVO implements Serializable {
        private Integer id;
        private Integer agency_id;
        private Integer cate_id;
        private String content;
        public ItemVO(Integer id, Integer agency_id, Integer cate_id, String content) {
            this.id = id;
            this.agency_id = agency_id;
            this.cate_id = cate_id;
            this.content = content;
        }
    }
}
