/*
 * Lets the user pick one of three domain access types and hands the choice back to the calling
 * screen. The caller's current type and an isBind flag arrive as extras. resetselected builds the
 * three options and marks the one whose code matches, and TypeAdapter draws each option with a
 * selected or unselected icon. A tap returns the tapped DomainTypeVO as "typeVO" with RESULT_OK
 * and closes the screen, unless isBind is true, in which case taps are ignored.
 */
package com.belravia.organization.pages.home.manager.officialwebsite.websitesetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.storage.vo.website.DomainTypeVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

public class DomainTypeListActivity extends OrganizationBaseActivity{

    private ListView typeviews;

    private boolean isBind = false;

    private DomainTypeVO selectedvo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so both fields already hold the caller's values
        // when initUI builds the list.
        isBind = getIntent().getBooleanExtra("isBind",false);
        selectedvo = (DomainTypeVO)getIntent().getSerializableExtra("domainTypeVO");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domain_type_list);
        initUI();
    }

    private void initUI(){
        typeviews = findViewById(R.id.selected_item_listview);
        typeviews.setAdapter(new TypeAdapter(this,resetselected()));
        typeviews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While bound, the list only shows the current type. Leaving with back sets no
                // result, so the caller receives RESULT_CANCELED and keeps its type.
                if(!isBind) {
                    DomainTypeVO typevo = (DomainTypeVO) parent.getItemAtPosition(position);
                    Intent intent = new Intent();
                    intent.putExtra("typeVO", typevo);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

            }
        });
    }

    /**
     * Codes 1 to 3 match the ones DomainSettingActivity tests. With no type passed, the first
     * entry is marked; otherwise the entry with the same code is marked, so a code outside 1 to 3
     * leaves none marked.
     */
    private List<DomainTypeVO> resetselected(){
        List<DomainTypeVO> types = new ArrayList();
        types.add(new DomainTypeVO(1,getResString(R.string.activity_website_domain_main_type_type1),false));
        types.add(new DomainTypeVO(2,getResString(R.string.activity_website_domain_main_type_type2),false));
        types.add(new DomainTypeVO(3,getResString(R.string.activity_website_domain_main_type_type3),false));
        if(selectedvo == null){
            types.get(0).setSelected(true);
        }else {
            for (DomainTypeVO typevo : types) {
                if (typevo.getCode() == selectedvo.getCode()) {
                    typevo.setSelected(true);
                }
            }
        }

        return types;
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_website_domain_main_type_title);
    }

    @Override
    protected Drawable getPageBackgroudDrawable() {
        return getSysDrawable(R.color.default_line_color);
    }

    /**
     * 适配器
     */
    public class TypeAdapter extends BaseAdapter{

        private LayoutInflater layoutInflater;

        private List<DomainTypeVO> domains;

        /**
         * TypeAdapter is an inner class so that getView can call the activity's getSysDrawable. It
         * keeps the list reference it is given, so taps hand back these same DomainTypeVO objects.
         */
        public TypeAdapter(Context context,List<DomainTypeVO> domains){
            layoutInflater = LayoutInflater.from(context);
            this.domains = domains;
        }

        @Override
        public int getCount() {
            return domains.size();
        }

        @Override
        public Object getItem(int position) {
            return domains.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, since nothing here changes the list after the adapter is
            // built.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            // The ListView reuses rows: a new row is inflated and its views cached in a ViewHolder
            // tag only when convertView is null.
            if(convertView == null){
                viewholder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.activity_domain_type_list_item,null);
                viewholder.selectedview = convertView.findViewById(R.id.selected_view);
                viewholder.nameview = convertView.findViewById(R.id.title_view);

                convertView.setTag(viewholder);
            }else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            DomainTypeVO typevo = domains.get(position);
            viewholder.nameview.setText(typevo.getName());
            // The icon is set in both branches, so a recycled row never keeps the previous item's
            // selection state.
            if(typevo.isSelected()){
                viewholder.selectedview.setImageDrawable(getSysDrawable(R.mipmap.choice_2));
            }else {
                viewholder.selectedview.setImageDrawable(getSysDrawable(R.mipmap.choice_1));
            }

            return convertView;
        }

        class ViewHolder{
            ImageView selectedview;

            TextView nameview;
        }
    }
}
