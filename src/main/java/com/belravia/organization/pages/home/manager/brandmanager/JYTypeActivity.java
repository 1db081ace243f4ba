/*
 * Shows the business categories already attached to a brand and lets the user add or remove them,
 * keeping the server and the on-screen list in step. On creation the list is fetched with
 * getBrandTypes and handed to the inner TypeAdapter, which owns the list data, sizes the ListView
 * at 63dp per row and swaps between the list and an empty-state image. The title-bar button
 * toggles the adapter's delete mode, and each delete goes to the server before the row is removed.
 * Adding starts TypeSelectedActivity; the chosen category comes back through onNewIntent, where
 * its code path is split into three codes and posted with addBrandType. After each successful add
 * or delete, the remaining count is set as the activity result under "num".
 */
package com.belravia.organization.pages.home.manager.brandmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.belravia.organization.storage.vo.BrandTypeVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 经营类目
 */
public class JYTypeActivity extends OrganizationBaseActivity {
    /**
     * Header above the list: shown once the loaded or added list is non-empty, and hidden again
     * when a delete leaves no rows.
     */
    private View titleView;
    private View buttomView;

    private ListView selectedTypeView;
    private TypeAdapter typeAdapter;
    private View addContentView;
    /**
     * Last category delivered through onNewIntent; each new intent replaces it.
     */
    private TypeVO typeVO;
    private ImageView nullImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jytype);
        initUI();
        loadData();

    }

    private void initUI() {
        titleView = findViewById(R.id.title_view);
        // Looked up with the same id as addContentView, so both fields refer to the same view.
        buttomView = findViewById(R.id.add_type_content_view);
        selectedTypeView = findViewById(R.id.selected_types_listview);
        addContentView = findViewById(R.id.add_type_content_view);
        nullImageView = findViewById(R.id.null_image_view);
        // A null list becomes an empty one in the constructor, so getCount and the empty-image
        // logic work before the server answers.
        typeAdapter = new TypeAdapter(this, null);
        selectedTypeView.setAdapter(typeAdapter);

    }

    @Override
    protected Drawable getPageBackgroudDrawable() {
        return getSysDrawable(R.color.default_line_color);
    }

    /**
     * Success shows the header only for a non-empty list. Failure is shown as an empty list, so
     * notifyDataSetChanged hides the list and shows the empty image.
     */
    private void loadData() {
        showLoadingView();
        new OperateServers().getBrandTypes(new HttpCallBack<List<BrandTypeVO>>() {
            @Override
            public void onSuccess(List<BrandTypeVO> data) {
                hindLoadingView();
                if (data != null && data.size() > 0) {
                    titleView.setVisibility(View.VISIBLE);
                }
                typeAdapter.refresh(data);
            }

            @Override
            public void onFail(String msg) {
                hindLoadingView();
                typeAdapter.refresh(new ArrayList<BrandTypeVO>());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The label's tag holds the mode: null means view mode and "" means edit mode. Each click
     * flips delete mode and the label between edit and save, and the add area is made visible
     * either way.
     */
    @Override
    protected void setRightView(LinearLayout rightContentView) {
        final TextView rightview = new TextView(this);
        rightview.setGravity(Gravity.CENTER);
        rightview.setText(getResString(R.string.brandmanager_activity_edit));
        rightview.setTextSize(15);
        rightview.setTextColor(getSysColor(R.color.theme_main_background_color));

        rightContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightview.getTag() == null) {
                    typeAdapter.setDeleteFlag(true);
                    rightview.setText(getResString(R.string.brandmanager_activity_save));
                    rightview.setTag("");
                } else {
                    typeAdapter.setDeleteFlag(false);
                    rightview.setText(getResString(R.string.brandmanager_activity_edit));
                    rightview.setTag(null);
                }
                addContentView.setVisibility(View.VISIBLE);
            }
        });

        rightContentView.addView(rightview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 添加类目
     *
     * @param view
     */
    public void toAddTypeAction(View view) {
        // The action extra carries this activity's class name. TypeSelectedActivity forwards it to
        // every deeper level and uses it as the action of its confirm intent, which brings the
        // choice back to onNewIntent here.
        Intent intent = new Intent(this, TypeSelectedActivity.class);
        intent.putExtra("action", "com.belravia.organization.pages.home.manager.brandmanager.JYTypeActivity");
        startActivity(intent);
    }

    /**
     * 已选类目列表，编辑状态下可删除类目
     */
    public class TypeAdapter extends BaseAdapter {
        /**
         * Never null after construction or refresh. The adapter keeps the list it is given rather
         * than a copy.
         */
        private List<BrandTypeVO> types;
        private LayoutInflater layoutInflater;
        private boolean deleteFlag = false;
        private Context context;

        public TypeAdapter(Context context, List<BrandTypeVO> types) {
            this.layoutInflater = LayoutInflater.from(context);
            this.context = context;
            this.types = types == null ? new ArrayList<BrandTypeVO>() : types;
        }

        /**
         * The height is recomputed after the append, for example 3 rows give 3 × dip2px(63), so
         * the list is always sized to its row count.
         */
        public void addBrandTypeVO(BrandTypeVO type) {
            if (this.types == null) {
                this.types = new ArrayList<BrandTypeVO>();
            }
            this.types.add(type);
            selectedTypeView.getLayoutParams().height = DensityUtil.dip2px(context, 63) * types.size();
            notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            if (types.size() > 0) {
                nullImageView.setVisibility(View.GONE);
                selectedTypeView.setVisibility(View.VISIBLE);
            } else {
                nullImageView.setVisibility(View.VISIBLE);
                selectedTypeView.setVisibility(View.GONE);
            }
            addContentView.setVisibility(View.VISIBLE);
        }

        /**
         * Null is treated as an empty list, which gives a height of 0 and hides the list.
         */
        public void refresh(List<BrandTypeVO> types) {
            types = types == null ? new ArrayList<BrandTypeVO>() : types;
            this.types = types;
            selectedTypeView.getLayoutParams().height = DensityUtil.dip2px(context, 63) * types.size();
            notifyDataSetChanged();
        }

        /**
         * Used after types was changed in place, as the delete path does; the row count is read
         * fresh to recompute the height before redrawing.
         */
        public void refreshUI() {
            selectedTypeView.getLayoutParams().height = DensityUtil.dip2px(context, 63) * types.size();
            notifyDataSetChanged();
        }

        public boolean isDeleteFlag() {
            return deleteFlag;
        }

        /**
         * Redraws at once so every visible row shows or hides its delete button.
         */
        public void setDeleteFlag(boolean deleteFlag) {
            this.deleteFlag = deleteFlag;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Object getItem(int position) {
            return types.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through the view holder, so visibility and the delete listener are set
         * again on each bind; otherwise a reused row would keep the previous item's state and
         * target.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.activity_jytype_list_item_view, null);
                viewHolder.nameView = convertView.findViewById(R.id.name_view);
                viewHolder.deleteView = convertView.findViewById(R.id.delete_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final BrandTypeVO brandTypeVO = types.get(position);
            viewHolder.nameView.setText(brandTypeVO.getName());
            if (isDeleteFlag()) {
                viewHolder.deleteView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.deleteView.setVisibility(View.GONE);
            }

            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The server call runs from the dialog's delete callback. The row is removed
                    // locally only after the server reports success, so a failed request leaves
                    // the list unchanged.
                    showDeleteDialog(JYTypeActivity.this, new DeleteCallBackInterface() {
                        @Override
                        public void delete() {
                            showLoadingView();
                            new OperateServers().deleteBrandType(String.valueOf(brandTypeVO.getId()), new HttpCallBack<BrandTypeVO>() {
                                @Override
                                public void onSuccess(BrandTypeVO data) {
                                    hindLoadingView();
                                    // Removes the captured object rather than a position, so the
                                    // right item goes even if positions have shifted since this
                                    // row was bound.
                                    types.remove(brandTypeVO);
                                    buttomView.setVisibility(View.VISIBLE);
                                    refreshUI();
                                    if (typeAdapter.getCount() <= 0) {
                                        titleView.setVisibility(View.GONE);
                                    }
                                    Intent intent = new Intent();
                                    // The caller receives the remaining count when this activity
                                    // finishes; a later add or delete overwrites it.
                                    intent.putExtra("num", typeAdapter.getCount());
                                    setResult(Activity.RESULT_OK, intent);
                                }

                                @Override
                                public void onFail(String msg) {
                                    hindLoadingView();
                                }
                            });
                        }
                    });
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView nameView;
            TextView deleteView;
        }
    }

    /**
     * 获取类目编码
     *
     * @param typeVO
     * @return
     */
    public String[] getCodes(TypeVO typeVO) {
        // Codes are filled root first from the parent chain. A chain of up to three fills that
        // many slots and leaves the rest empty; for example, root code 5 with child 7 gives
        // {"5","7",""}. A chain longer than three leaves all three slots empty.
        String[] strings = {"", "", ""};
        List<String> lists = getAllCodes(typeVO);
        if (lists.size() <= 3) {
            for (int i = 0; i < lists.size(); i++) {
                strings[i] = lists.get(i);
            }
        }
        return strings;
    }

    /**
     * Recurses to the root before adding the node itself, so ancestors come first. A null category
     * gives an empty list.
     */
    private List<String> getAllCodes(TypeVO typeVO) {
        List<String> list = new ArrayList<String>();
        if (typeVO != null) {
            if (typeVO.getParentTypeVO() != null) {
                list.addAll(getAllCodes(typeVO.getParentTypeVO()));
            }
            list.add(String.valueOf(typeVO.getCode()));
        }
        return list;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the category sent by TypeSelectedActivity's confirm button; an intent without it
        // changes nothing.
        typeVO = (TypeVO) intent.getSerializableExtra("typeVO");
        if (typeVO != null) {
            // TypeSelectedActivity sets this full name, joined with ">", just before sending.
            String typeFullName = typeVO.getAllName();
            String[] codes = getCodes(typeVO);
            String code1 = codes[0];
            String code2 = codes[1];
            String code3 = codes[2];
            showLoadingView();
            new OperateServers().addBrandType(typeFullName, code1, code2, code3, new HttpCallBack<BrandTypeVO>() {
                @Override
                public void onSuccess(BrandTypeVO data) {
                    hindLoadingView();
                    typeAdapter.addBrandTypeVO(data);
                    // addBrandTypeVO has just appended a row, so the count is at least one here
                    // and the header is shown.
                    if (typeAdapter.getCount() <= 0) {
                        titleView.setVisibility(View.GONE);
                    } else {
                        titleView.setVisibility(View.VISIBLE);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("num", typeAdapter.getCount());
                    setResult(Activity.RESULT_OK, intent);
                }

                @Override
                public void onFail(String msg) {
                    hindLoadingView();
                }
            });
        }
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.brandmanager_type_activity_title);
    }
}
