/*
 * Shows type entries with tick images, lets the user toggle any number of them, and returns the
 * ticked ones to the caller. A toggle flips checkFlag on the entry object in typeVOs, and the
 * adapter redraws from that same list. The save button filters the same list, so what is drawn and
 * what is returned always agree. A missing extra is treated as an empty list.
 */
package com.belravia.organization.pages.bases;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.vo.TypeVO;
import com.dradeno.agency.R;

import java.util.ArrayList;

/**
 * 多选列表：列出 "typeVOs"（ArrayList&lt;TypeVO&gt;，checkFlag 为已选），标题为 "title"；
 * 点击一行勾选或取消，保存时把勾选的类型作为 "typeVOs" 返回。
 */
public class BaseTypeListMultiselectActivity extends OrganizationBaseActivity {

    private String title;
    private ArrayList<TypeVO> typeVOs;
    private BaseAdapter adapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras are read before super.onCreate so title is set before the base class's
        // setup.
        title = getIntent().getStringExtra("title");
        typeVOs = (ArrayList<TypeVO>) getIntent().getSerializableExtra("typeVOs");
        // With the extra missing, the list shows empty and saving returns an empty list.
        if (typeVOs == null) {
            typeVOs = new ArrayList<>();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_list_multiselect);
        ListView listView = findViewById(R.id.type_multiselect_list_view);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return typeVOs.size();
            }

            @Override
            public Object getItem(int position) {
                return typeVOs.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused; its text and tick image are set again for each
                // position, so it never shows another entry's state.
                if (convertView == null) {
                    convertView = LayoutInflater.from(BaseTypeListMultiselectActivity.this).inflate(R.layout.view_type_multiselect_item, null);
                }
                TypeVO typeVO = typeVOs.get(position);
                ((TextView) convertView.findViewById(R.id.type_name_view)).setText(typeVO.getName());
                ((ImageView) convertView.findViewById(R.id.check_image_view)).setImageDrawable(
                        getSysDrawable(typeVO.isCheckFlag() ? R.mipmap.choice_2 : R.mipmap.choice_1));
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the flag on the tapped entry itself and redraws; tapping the same row
                // twice restores its original state.
                TypeVO typeVO = (TypeVO) parent.getItemAtPosition(position);
                typeVO.setCheckFlag(!typeVO.isCheckFlag());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected String titleMessage() {
        return title;
    }

    @Override
    protected void setRightView(LinearLayout rightContentView) {
        TextView rightview = new TextView(this);
        rightview.setGravity(Gravity.CENTER);
        rightview.setText(getResString(R.string.curriculum_activity_add_title_save));
        rightview.setTextSize(15);
        rightview.setTextColor(getSysColor(R.color.theme_main_background_color));
        rightContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps only ticked entries, in list order; with three entries where the first and
                // third are ticked, a two-element list is returned.
                ArrayList<TypeVO> selected = new ArrayList<>();
                for (TypeVO typeVO : typeVOs) {
                    if (typeVO.isCheckFlag()) {
                        selected.add(typeVO);
                    }
                }
                Intent intent = new Intent();
                // Returned under the same "typeVOs" key it was read from.
                intent.putExtra("typeVOs", selected);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        rightContentView.addView(rightview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
}
