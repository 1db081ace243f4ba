/*
 * Lets the user pick a business category by walking a category tree one level per screen. Each
 * instance holds the parent category it was opened with (none at the top level), loads that
 * parent's children with getOrganizationType, and uses getNextFlag to decide whether tapping a row
 * opens a deeper instance or only marks it. At most one row is marked at a time. The title-bar
 * confirm button links the marked row to its parent, stores its full ">"-joined name, and sends it
 * in a CLEAR_TOP intent whose action is the "action" string forwarded from the first caller.
 */
package com.belravia.organization.pages.home.manager.brandmanager;

import android.content.Context;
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

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.utils.DensityUtil;
import com.belravia.baselibs.vo.TypeVO;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.OperateServers;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

public class TypeSelectedActivity extends OrganizationBaseActivity {
    protected ListView typeListView;
    protected TypeAdapter typeAdapter;
    private TextView titleView;
    /**
     * Parent category from the "typeVO" extra, null at the top level. Its getParentTypeVO chain is
     * the path from the root to this level.
     */
    private TypeVO typeVO;
    /**
     * True means tapping a row opens the next level; false means tapping only marks it.
     */
    private boolean nextFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        typeVO = (TypeVO) getIntent().getSerializableExtra("typeVO");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_listview);
        initUI();
        loadData();
    }

    @Override
    protected String titleMessage() {
        return "经营类目";
    }

    private void initUI() {
        titleView = findViewById(R.id.title_view);
        typeListView = findViewById(R.id.type_list);
        typeAdapter = new TypeAdapter(this, new ArrayList<TypeVO>());
        typeListView.setAdapter(typeAdapter);
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (nextFlag) {
                    TypeVO typeVO = (TypeVO) typeAdapter.getItem(position);
                    // Linking the clicked item to this level's parent lets the next level build
                    // its title and, later, its code chain from it.
                    typeVO.setParentTypeVO(TypeSelectedActivity.this.typeVO);
                    Intent intent = new Intent(TypeSelectedActivity.this, TypeSelectedActivity.class);
                    // Forwarded unchanged so the final confirm still knows where to send the
                    // result.
                    intent.putExtra("action", getIntent().getStringExtra("action"));
                    intent.putExtra("typeVO", typeVO);
                    startActivity(intent);
                } else {
                    typeAdapter.setSelected(position);
                }
            }
        });

        // The title shows the path so far, or a default prompt at the top level.
        if (typeVO == null) {
            titleView.setText(getResString(R.string.brandmanager_activity_add_type_default));
        } else {
            titleView.setText(getAllName(typeVO));
        }

        // This is set before loadData runs, and the adapter is empty until data arrives, so every
        // row is drawn with the final value.
        nextFlag = getNextFlag();
    }

    /**
     * Recurses up the parent chain, so ancestors come first; for example, parent "A" with child
     * "B" gives "A>B". Null gives "".
     */
    private String getAllName(TypeVO typeVO) {
        StringBuffer stringBuffer = new StringBuffer("");
        if (typeVO != null) {
            if (typeVO.getParentTypeVO() != null) {
                stringBuffer.append(getAllName(typeVO.getParentTypeVO())).append(">");
            }
            stringBuffer.append(typeVO.getName());
        }
        return stringBuffer.toString();
    }

    protected void loadData() {
        // An empty id asks for the top level; otherwise the parent's code is the query. On failure
        // the list keeps its current rows, which are empty at first.
        String typeId = "";
        if (typeVO != null) {
            typeId = String.valueOf(typeVO.getCode());
        }
        showLoadingView();
        new OperateServers().getOrganizationType(typeId, new HttpCallBack<List<TypeVO>>() {
            @Override
            public void onSuccess(List<TypeVO> datas) {
                hindLoadingView();
                typeAdapter.setTypeVOs(datas);
            }

            @Override
            public void onFail(String msg) {
                hindLoadingView();
            }
        });
    }

    /**
     * Confirm does nothing until a row is marked.
     */
    @Override
    protected void setRightView(LinearLayout rightContentView) {
        final TextView rightview = new TextView(this);
        rightview.setGravity(Gravity.CENTER);
        rightview.setText(getResources().getString(R.string.sys_qr));
        rightview.setTextSize(15);
        rightview.setTextColor(getResources().getColor(R.color.theme_main_background_color));

        rightContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TypeVO selectedvo = typeAdapter.getSelectedTypeVO();
                if (selectedvo != null) {
                    // Set again here because in select mode a marked row was never passed through
                    // the item-click path that links it to its parent.
                    selectedvo.setParentTypeVO(typeVO);
                    selectedvo.setAllName(getAllName(selectedvo));
                    Intent intent = new Intent();
                    intent.putExtra("typeVO", selectedvo);
                    intent.setAction(getIntent().getStringExtra("action"));
                    // The intent is addressed only by the forwarded action.
                    // FLAG_ACTIVITY_CLEAR_TOP has the system clear the activities above an
                    // existing target instance, which then receives the intent instead of a new
                    // copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        rightContentView.addView(rightview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 获取选择状态 true是下一级，false是选择当前
     *
     * @return
     */
    protected boolean getNextFlag() {
        // Code 30000 leaves remainder 0, so rows drill down; code 30012 leaves 12, so rows are
        // only marked. The top level always drills down.
        return typeVO == null || typeVO.getCode() % 10000 == 0;
    }

    class TypeAdapter extends BaseAdapter {
        private List<TypeVO> typeVOs;
        private LayoutInflater layoutInflater;
        private Context context;

        public TypeAdapter(Context context, List<TypeVO> typeVOs) {
            this.context = context;
            this.layoutInflater = LayoutInflater.from(context);
            if (typeVOs != null) {
                this.typeVOs = typeVOs;
            } else {
                this.typeVOs = new ArrayList<TypeVO>();
            }
        }

        /**
         * Replaces the rows with the loaded list, so any earlier mark is dropped.
         */
        public void setTypeVOs(List<TypeVO> typeVOs) {
            this.typeVOs = typeVOs;
            notifyDataSetChanged();
        }

        /**
         * Toggles the tapped row and clears the rest, so at most one row is marked. Tapping the
         * marked row again unmarks it, leaving none.
         */
        public void setSelected(int postion) {
            if (typeVOs != null) {
                for (int i = 0; i < typeVOs.size(); i++) {
                    TypeVO typeVO = typeVOs.get(i);
                    if (postion == i) {
                        typeVO.setCheckFlag(!typeVO.isCheckFlag());
                    } else {
                        typeVO.setCheckFlag(false);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the single marked row, or null when nothing is marked.
         */
        public TypeVO getSelectedTypeVO() {
            if (typeVOs != null) {
                for (TypeVO vo : typeVOs) {
                    if (vo.isCheckFlag()) {
                        return vo;
                    }
                }
            }
            return null;
        }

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
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.activity_type_selected_item, null);
                viewHolder.nameView = convertView.findViewById(R.id.type_list_item_view);
                viewHolder.selectedImageView = convertView.findViewById(R.id.selected_imageview);
                viewHolder.nextImageView = convertView.findViewById(R.id.next_imageview);
                viewHolder.selectedFalgImageView = convertView.findViewById(R.id.selected_flag_imageview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            TypeVO typeVO = typeVOs.get(position);
            viewHolder.nameView.setText(typeVO.getName());
            final ImageView selctedview = viewHolder.selectedImageView;
            final int pos = position;
            // In drill-down mode a row click opens the next level, so marking uses this separate
            // listener on the check image. The position is copied into a final local for the
            // listener.
            viewHolder.selectedImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelected(pos);
                }

            });
            // Drill-down mode shows a check image (choice_2 marked, choice_1 not) and the next
            // arrow, and hides the flag image.
            if (nextFlag) {
                viewHolder.selectedImageView.setVisibility(View.VISIBLE);
                viewHolder.nameView.setPadding(0, 0, 0, 0);
                viewHolder.nextImageView.setVisibility(View.VISIBLE);
                selctedview.setVisibility(View.VISIBLE);
                if (typeVO.isCheckFlag()) {
                    selctedview.setImageDrawable(getSysDrawable(R.mipmap.choice_2));
                } else {
                    selctedview.setImageDrawable(getSysDrawable(R.mipmap.choice_1));
                }
                viewHolder.selectedFalgImageView.setVisibility(View.GONE);
            } else {
                viewHolder.selectedImageView.setVisibility(View.GONE);
                viewHolder.nameView.setPadding(DensityUtil.dip2px(context, 10), 0, 0, 0);
                viewHolder.nextImageView.setVisibility(View.GONE);
                selctedview.setVisibility(View.GONE);
                viewHolder.selectedFalgImageView.setVisibility(View.VISIBLE);
                if (typeVO.isCheckFlag()) {
                    viewHolder.selectedFalgImageView.setImageDrawable(getSysDrawable(R.mipmap.choice_2));
                } else {
                    viewHolder.selectedFalgImageView.setImageDrawable(null);
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView nameView;
            ImageView selectedImageView;
            ImageView nextImageView;
            ImageView selectedFalgImageView;
        }
    }
}
