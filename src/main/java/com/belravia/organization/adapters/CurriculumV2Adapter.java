/*
 * Feeds an AdapterView with course rows (CurriculumVO) from a list the caller hands in, inflating
 * one row layout and reusing it through a ViewHolder kept in the view's tag. Each bound row shows
 * the course picture, name, category, enrolment limit, charge mode, start date, price and campus,
 * and shows an overlay when the course status is "2". Three row buttons act on that row's course.
 * One opens its class-time list and one opens the edit screen for a result. The third asks for
 * confirmation, deletes the course on the server and, on success, drops it from the shared list
 * and redraws.
 */
package com.belravia.organization.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.home.operates.curriculum.CurriculumIfoActivity;
import com.belravia.organization.pages.home.operates.curriculum.classtime.ClassTimeListActivity;
import com.belravia.organization.servers.OperateServers;
import com.belravia.organization.storage.vo.CampusVO;
import com.belravia.organization.storage.vo.CurriculumVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

public class CurriculumV2Adapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Kept by reference, not copied, so deletions made here also show in the caller's list and
     * through getCurriculumVOs. A null argument is replaced with an empty list.
     */
    private List<CurriculumVO> curriculumVOs;
    private BaseActivity context;
    /**
     * Passed to the edit screen as the "campusVO" extra. It stays null when the two-argument
     * constructor is used.
     */
    private CampusVO campusVOInfo;

    public CurriculumV2Adapter(BaseActivity context, List<CurriculumVO> curriculumVOs, CampusVO campusVO) {
        layoutInflater = LayoutInflater.from(context);
        this.curriculumVOs = curriculumVOs == null ? new ArrayList<CurriculumVO>() : curriculumVOs;
        this.context = context;
        campusVOInfo = campusVO;
    }

    public CurriculumV2Adapter(BaseActivity context, List<CurriculumVO> curriculumVOs) {
        layoutInflater = LayoutInflater.from(context);
        this.curriculumVOs = curriculumVOs == null ? new ArrayList<CurriculumVO>() : curriculumVOs;
        this.context = context;
    }

    /**
     * Replaces the backing list by reference and redraws at once.
     */
    public void setCurriculumVOs(List<CurriculumVO> curriculumVOs, LinearLayout contentview) {
        this.curriculumVOs = curriculumVOs;
        refresh();
    }

    /**
     * Returns the live backing list, including any removals made by the delete button.
     */
    public List<CurriculumVO> getCurriculumVOs() {
        return curriculumVOs;
    }

    private void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return curriculumVOs.size();
    }

    @Override
    public Object getItem(int position) {
        return curriculumVOs.get(position);
    }

    /**
     * The row position doubles as the id, so an id belongs to a different course after a deletion
     * shifts the rows.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Child views are looked up only for a fresh row. A recycled row brings its ViewHolder
        // back through the tag, so every field below must be set again for each position.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.activity_curriculum_v2_list_item, null);

            viewHolder.imageView = convertView.
                    findViewById(R.id.bk_logo_imageView);
            viewHolder.bkNameView = convertView.
                    findViewById(R.id.name_textview);
            viewHolder.bkDesView = convertView.
                    findViewById(R.id.des_view);
            viewHolder.sudNumView = convertView.findViewById(R.id.zs_num_view);
            viewHolder.sfModleView = convertView.findViewById(R.id.sf_module_view);
            viewHolder.startDateView = convertView.findViewById(R.id.kk_data_view);
            viewHolder.totlePriceView = convertView.findViewById(R.id.kk_prices_view);
            viewHolder.campusNameView = convertView.findViewById(R.id.campus_name_view);

            viewHolder.pkView = convertView.findViewById(R.id.pk_view);
            viewHolder.bjView = convertView.findViewById(R.id.bj_view);
            viewHolder.scView = convertView.findViewById(R.id.sc_view);
            viewHolder.disableContentView = convertView.findViewById(R.id.disable_content_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listeners below capture this row's course. They are re-attached on
        // every bind, replacing the listeners from the row's earlier position.
        final CurriculumVO curriculumVO = curriculumVOs.get(position);

        List<String> pics = curriculumVO.getPhoto_url();
        // Only the first photo is loaded, with the fixed suffix appended to its URL, and only when
        // at least one photo exists; a course without photos shows the default picture.
        if (pics != null && pics.size() > 0) {
            BaseApplication.application.
                    getDisplayImageOptions(pics.get(0) + "?imageView2/2/w/200", viewHolder.imageView);
        } else {
            BaseApplication.application.getDisplayImageOptions(null, viewHolder.imageView);
        }
        viewHolder.bkNameView.setText(curriculumVO.getName());
        viewHolder.bkDesView.setText(curriculumVO.getCate_name());

        // A limit of -1 swaps the count-plus-suffix text for a fixed label. Any other value, for
        // example 30, becomes "30" followed by the suffix.
        String stuValue = curriculumVO.getPerson() + "人";
        if (curriculumVO.getPerson() == -1) {
            stuValue = "不限";
        }
        String zsrs = String.format(context.getResources().
                getString(R.string.curriculum_activity_list_info_bk_zsrs), stuValue);
        viewHolder.sudNumView.setText(zsrs);
        // Style 1 picks the first charge label and every other value picks the second.
        String sfms = String.format(context.getResources().
                getString(R.string.curriculum_activity_list_info_bk_sfms), curriculumVO.getStyle() == 1 ? "按次" : "按时收费");
        viewHolder.sfModleView.setText(sfms);
        String kkrq = String.format(context.getResources().
                getString(R.string.curriculum_activity_list_info_bk_yskkr), String.valueOf(curriculumVO.getPre_date()));
        viewHolder.startDateView.setText(kkrq);
        String bkzjg = String.format(context.getResources().
                getString(R.string.curriculum_activity_list_info_bk_bkzj), (TextUtils.changeString2(curriculumVO.getAmount())));
        viewHolder.totlePriceView.setText(bkzjg);
        viewHolder.campusNameView.setText(curriculumVO.getCampus_name());

        // Both branches are needed because a recycled row may still show the overlay from a
        // disabled course. Calling equals on the constant means a null status also hides it.
        if ("2".equals(curriculumVO.getStatus())) {
            viewHolder.disableContentView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.disableContentView.setVisibility(View.GONE);
        }

        viewHolder.pkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ClassTimeListActivity.class);
                intent.putExtra("curriculumVO", curriculumVO);
                context.startActivity(intent);
            }
        });
        viewHolder.bjView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CurriculumIfoActivity.class);
                intent.putExtra("editCurriculumVO", curriculumVO);
                intent.putExtra("campusVO", campusVOInfo);
                // Request code 1001 is how the hosting activity's onActivityResult tells this edit
                // result apart.
                context.startActivityForResult(intent, 1001);

            }
        });
        viewHolder.scView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BaseActivity baseActivity = context;
                baseActivity.showDeleteDialog(new BaseActivity.SelectedListener() {
                    @Override
                    public void callBack(boolean flag) {
                        // Nothing happens unless the dialog reports confirmation. The loading view
                        // then stays up until the server answers either way.
                        if (flag) {
                            baseActivity.showLoadingView();
                            new OperateServers().deleteCurriculum(String.valueOf(curriculumVO.getId()), new HttpCallBack<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    baseActivity.hindLoadingView();
                                    // Removes by object rather than by position, since rows may
                                    // have shifted while the request ran. The list is the
                                    // caller's, so theirs shrinks too.
                                    curriculumVOs.remove(curriculumVO);
                                    refresh();
                                }

                                @Override
                                public void onFail(String msg) {
                                    // On failure the course stays in the list and only the loading
                                    // view is hidden.
                                    baseActivity.hindLoadingView();
                                }
                            });
                        }
                    }
                });
            }
        });
        return convertView;
    }


    /**
     * Caches a row's child views so recycled rows skip the lookups.
     */
    class ViewHolder {
        ImageView imageView;
        TextView bkNameView;
        TextView bkDesView;
        TextView sudNumView;
        TextView sfModleView;
        TextView startDateView;
        TextView totlePriceView;
        TextView campusNameView;
        View pkView;
        View bjView;
        View scView;
        View disableContentView;
    }
}
