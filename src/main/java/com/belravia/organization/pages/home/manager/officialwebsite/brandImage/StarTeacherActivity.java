/*
 * Lists star teachers page by page through BasePageActivity, fetching each page with
 * WebSiteServers.getHotTeacher and handing the result to the inherited paging callback. The same
 * activity runs in two modes chosen by the "type" extra: 1 is the plain list and 0 shows a search
 * box. In search mode, submitting a key stores it in searchkey and refreshes, and every later
 * request carries that key. The action-bar button opens a second instance of this activity in
 * search mode.
 */
package com.belravia.organization.pages.home.manager.officialwebsite.brandImage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.utils.BitmapUtils;
import com.belravia.baselibs.utils.DensityUtil;
import com.belravia.baselibs.vo.BasePage;
import com.belravia.organization.adapters.PageAdapter;
import com.belravia.organization.pages.bases.BasePageActivity;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.pages.home.manager.officialwebsite.BaseAddOrEditActivity;
import com.belravia.organization.servers.WebSiteServers;
import com.belravia.organization.storage.vo.website.StarTeacherVO;
import com.dradeno.agency.R;

public class StarTeacherActivity extends BasePageActivity {

    /**
     * searchContextView wraps the search box; it is shown only in search mode (type 0).
     */
    private View searchContextView;
    private EditText searchView;
    /**
     * Sent as-is to getHotTeacher with every page request; 1 unless the launching intent says
     * otherwise.
     */
    private int type = 1;
    /**
     * Starts empty and changes only when the user submits a search, so plain-list requests always
     * send an empty key.
     */
    private String searchkey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so any overridden hook the base runs during creation already
        // sees the requested mode.
        type = getIntent().getIntExtra("type", 1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_teacher);
    }

    @Override
    protected void initUI() {
        super.initUI();
        searchContextView = findViewById(R.id.search_content_view);
        searchView = this.findViewById(R.id.search_view);
        // type 0 is the search mode opened from the action bar button
        if (type == 0) {
            searchContextView.setVisibility(View.VISIBLE);
            // On the IME search action the keyboard closes, the typed text becomes the search key
            // and the list reloads. Returning false still lets the editor run its default
            // handling.
            searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        //搜索相关处理

                        closeKeyboard();
                        searchkey = v.getText().toString();
                        refresh();
                    }
                    return false;
                }
            });
        } else {
            searchContextView.setVisibility(View.GONE);
        }
        // The first page is requested here, as soon as the views are bound.
        loadData();
    }

    /**
     * Returning false reports to the base page activity that this list has no add item.
     */
    @Override
    protected boolean isAddItem() {
        return false;
    }

    @Override
    protected void loadData() {
        // The full-screen loading view appears only on the first load; later pages and refreshes
        // do not show it.
        if (isFirst) {
            showLoadingView();
        }
        // Both outcomes go straight to the inherited callback, which owns the paging and the list
        // update.
        new WebSiteServers().getHotTeacher(pageIndex, type, searchkey, new HttpCallBack<BasePage<StarTeacherVO>>() {
            @Override
            public void onSuccess(BasePage<StarTeacherVO> data) {
                callback.onSuccess(data);

            }

            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }
        });
    }

    @Override
    protected PageAdapter getPageAdapter() {
        return new StarTeacherAdapter(this);
    }

    /**
     * viewTitle returns null and viewIcon supplies the icon; viewIcon also sets up the right
     * action-bar container each time it is called: background selector, clickable, horizontal
     * padding and a click handler.
     */
    @Override
    protected RightResourceInterface rightResource() {
        return new RightResourceInterface() {
            @Override
            public String viewTitle() {
                return null;
            }

            @Override
            public Drawable viewIcon() {

                View contentview = actionBar.getCustomView()
                        .findViewById(R.id.action_bar_content_default_right);
                contentview.setBackgroundDrawable(getSysDrawable(R.drawable.view_selected_state));
                contentview.setClickable(true);
                View rightview = actionBar.getCustomView()
                        .findViewById(R.id.action_bar_default_right);
                rightview.setVisibility(View.VISIBLE);

                // 20 dp is converted to pixels for the current screen, e.g. 40 px at density 2.0,
                // and used as both left and right padding.
                int lr = DensityUtil.dip2px(StarTeacherActivity.this, 20);
                contentview.setPadding(lr, 0, lr, 0);
                contentview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Search is not toggled in place; a new instance is started with type 0,
                        // and that instance gets the same button.
                        Intent intent = new Intent(StarTeacherActivity.this, StarTeacherActivity.class);
                        intent.putExtra("type", 0);
                        startActivity(intent);
                    }
                });


                return BitmapUtils.getDrawable(StarTeacherActivity.this, R.drawable.svg_home_add);
            }
        };
    }


    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_office_website_xxgl_mxjs);
    }

    class StarTeacherAdapter extends PageAdapter<StarTeacherVO> {

        public StarTeacherAdapter(OrganizationBaseActivity context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StarTeacherAdapter.ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new StarTeacherAdapter.ViewHolder();
                convertView = layoutInflater.inflate(R.layout.activity_star_teacher_list_item, null);
                viewHolder.imageView = convertView.findViewById(R.id.item_image_view);
                viewHolder.nameView = convertView.findViewById(R.id.name_textview);
                viewHolder.desView = convertView.findViewById(R.id.des_textview);
                viewHolder.editView = convertView.findViewById(R.id.bj_view);
                viewHolder.deleteView = convertView.findViewById(R.id.sc_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (StarTeacherAdapter.ViewHolder) convertView.getTag();
            }
            // Final because the edit and delete listeners below capture it.
            final StarTeacherVO starTeacherVO = datas.get(position);
            viewHolder.nameView.setText(starTeacherVO.getName());
            viewHolder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the generic editor with the teacher title and the string type "1001";
                    // it uses startActivity, so no result comes back to this list.
                    Intent intent = new Intent(StarTeacherActivity.this, BaseAddOrEditActivity.class);
                    intent.putExtra("name", getResString(R.string.activity_office_website_xxgl_mxjs));
                    intent.putExtra("type", "1001");
                    startActivity(intent);


                }
            });
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    context.showDeleteDialog(context, new OrganizationBaseActivity.DeleteCallBackInterface() {
                        @Override
                        public void delete() {

                            // After the dialog is confirmed, the item is removed only from the
                            // adapter's list; no request is sent here.
                            datas.remove(starTeacherVO);
                            notifyDataSetChanged();
                        }
                    });

                }
            });

            return convertView;
        }


        class ViewHolder {
            ImageView imageView;
            TextView nameView;
            TextView desView;
            View editView;
            View deleteView;
        }
    }
}
