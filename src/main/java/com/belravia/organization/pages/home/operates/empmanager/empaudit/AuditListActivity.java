/*
 * Shows staff applicants and lets the user pass or refuse each pending one. onCreate sets up
 * EmpAdapter with an empty list. loadData then fetches the applicants through
 * OperateServers.applyEmpList, swaps them into the adapter and hands over to showNullView once
 * loading ends. Each row reads its applicant's status: 0 shows the check control, while 1 and 2
 * show a passed or refused label. Tapping the check control opens a MaterialDialog whose buttons
 * call applyPassEmp or applyRefuseEmp. On success the applicant's status is changed in the
 * adapter's list, and the list is redrawn so the label survives row recycling.
 */
package com.belravia.organization.pages.home.operates.empmanager.empaudit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.bases.BaseListNullActivity;
import com.belravia.organization.servers.OperateServers;
import com.belravia.organization.storage.vo.ApplicantVO;
import com.belravia.organization.storage.vo.ApplicantVO.ApplicantInfo;
import com.belravia.organization.storage.vo.EmpVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class AuditListActivity extends BaseListNullActivity {
    private ListView empListView;
    private EmpAdapter empAdapter;

    @Override
    protected String titleMessage() {
        return getResString(R.string.emp_manager_activity_audit_list_title);
    }

    @Override
    protected void setNoticesText(TextView noticesView) {
        noticesView.setText(getResString(R.string.emp_manager_activity_audit_list_null_des));
    }

    /**
     * Returning false tells the base list screen this page offers no add action.
     */
    @Override
    protected boolean isAddItem() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_list);
        initUI();
        loadData();
    }

    private void initUI(){
        empListView = findViewById(R.id.emp_list_view);
        // Passing null makes the adapter start from an empty list, so the list view can be bound
        // before any data arrives and getCount returns 0 meanwhile.
        empAdapter = new EmpAdapter(this,null);
        empListView.setAdapter(empAdapter);
    }

    private void loadData(){
        showLoadingView();
        // Loading is shown before the request, and each callback hides it again, so every path out
        // of the request clears the loading view.
        new OperateServers().applyEmpList(new HttpCallBack<ApplicantVO>() {
            @Override
            public void onSuccess(ApplicantVO data) {
                if(data!=null){
                    // refres swaps in the server's applicants. A null list from getApplicants
                    // becomes an empty list there, so the adapter never holds null.
                    empAdapter.refres(data.getApplicants());
                }
                hindLoadingView();
                // Runs on success and failure alike, with the adapter as it stands, so a failed
                // load ends in the same state as an empty result.
                showNullView(empAdapter,empListView,R.string.emp_manager_main_title,R.mipmap.teacher_null);
            }

            @Override
            public void onFail(String msg) {
                hindLoadingView();
                showNullView(empAdapter,empListView,R.string.emp_manager_main_title,R.mipmap.teacher_null);
            }
        });
    }

    /**
     * Row adapter over ApplicantInfo. The list it holds is the one the dialogs' callbacks update,
     * which is what makes a later redraw show the new status.
     */
    class EmpAdapter extends BaseAdapter{
        private Context context;
        private LayoutInflater layoutInflater;
        private List<ApplicantInfo> empVOs;

        public EmpAdapter(Context context,List<ApplicantInfo> empVOs){
            this.context = context;
            this.layoutInflater = LayoutInflater.from(context);
            // Null is replaced by an empty list here and in refres, so getCount, getItem and
            // getView never meet a null list.
            this.empVOs = (empVOs==null)?new ArrayList<ApplicantInfo>():empVOs;
        }

        public void refres(List<ApplicantInfo> empVOs){
            this.empVOs = (empVOs==null)?new ArrayList<ApplicantInfo>():empVOs;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return empVOs.size();
        }

        @Override
        public Object getItem(int position) {
            return empVOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, as ApplicantInfo ids are not used for list
            // identity.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Holder pattern: a new row inflates the layout and stores its looked-up views in the
            // tag, and a recycled row reads them back. A recycled row still shows its previous
            // applicant, so each field below is set on every call.
            if(convertView==null){
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.view_emp_state_item,null);
                viewHolder.headerView = convertView.findViewById(R.id.photo_view);
                viewHolder.genderView = convertView.findViewById(R.id.gender_view);
                viewHolder.nameView = convertView.findViewById(R.id.name_textview);
                viewHolder.phoneView = convertView.findViewById(R.id.phone_textview);
                viewHolder.desView = convertView.findViewById(R.id.des_textview);
                viewHolder.checkView = convertView.findViewById(R.id.emp_check);
                viewHolder.stateView = convertView.findViewById(R.id.emp_pass_status);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final ApplicantInfo empVO = empVOs.get(position);
            viewHolder.nameView.setText(empVO.getName());
            BaseApplication.application.getDisplayImageOptions(empVO.getPhotoUrl(),viewHolder.headerView);
            viewHolder.phoneView.setText(TextUtils.hidePhone(empVO.getPhone()));
            viewHolder.desView.setText(empVO.getRemark());

            // Both visibility branches are set every time, because a recycled row may come from an
            // applicant in the other state.
            if(empVO.getStatus()==0){
                //待审核
                viewHolder.checkView.setVisibility(View.VISIBLE);
                viewHolder.stateView.setVisibility(View.GONE);
            } else {
                viewHolder.checkView.setVisibility(View.GONE);
                viewHolder.stateView.setVisibility(View.VISIBLE);
                if(empVO.getStatus()==1){
                    //审核通过
                    viewHolder.stateView.setText(getResString(R.string.emp_manager_activity_invited_emp_share_itme3_cell_ytg));
                    viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.theme_main_background_color));
                } else if(empVO.getStatus()==2){
                    //拒绝
                    viewHolder.stateView.setText(getResString(R.string.emp_manager_activity_invited_emp_share_itme3_cell_yjj));
                    viewHolder.stateView.setTextColor(context.getResources().getColor(com.belravia.baselibs.R.color.theme_small_background_color));
                }
            }

            // The anonymous listeners need final references. These capture this row's views and
            // applicant as bound now, and stateview and stateContentView are the same TextView.
            final TextView stateview = viewHolder.stateView;
            final View doStateContentView = viewHolder.checkView;
            final View stateContentView = viewHolder.stateView;
            // The listener is set again on every bind, so a recycled row's check control acts on
            // the applicant it currently shows rather than an earlier one.
            viewHolder.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MaterialDialog mMaterialDialog = new MaterialDialog(context);
                    mMaterialDialog.setTitle(context.getResources().getString(R.string.emp_manager_activity_invited_emp_share_itme3_cell_window_title));
                    mMaterialDialog.setMessage(context.getResources().getString(R.string.emp_manager_activity_invited_emp_share_itme3_cell_window_des));
                    mMaterialDialog.setPositiveButton(context.getResources().getString(R.string.emp_manager_activity_invited_emp_share_itme3_cell_window_pass), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();
                            showLoadingView();
                            // The applicant id is sent as a string. Only a non-null EmpVO in the
                            // reply is treated as a pass, and a null reply just clears loading and
                            // leaves the row pending.
                            new OperateServers().applyPassEmp(String.valueOf(empVO.getId()), new HttpCallBack<EmpVO>() {
                                @Override
                                public void onSuccess(EmpVO data) {
                                    hindLoadingView();
                                    if(data!=null){
                                        // Updating the model, not just the views, is what keeps
                                        // the row showing passed after notifyDataSetChanged
                                        // rebinds it.
                                        empVO.setStatus(1);
                                        doStateContentView.setVisibility(View.GONE);
                                        stateContentView.setVisibility(View.VISIBLE);
                                        stateview.setText(getResString(R.string.emp_manager_activity_invited_emp_share_itme3_cell_ytg));
                                        stateview.setTextColor(context.getResources().getColor(R.color.theme_main_background_color));
                                        // The row may show another applicant by now; a redraw
                                        // puts every row back to its own applicant's status.
                                        notifyDataSetChanged();
                                        showDefaultToast(
                                                getResString(R.string.emp_manager_activity_invited_emp_share_itme3_cell_ytg_toast),
                                                R.drawable.svg_success);
                                    }
                                }

                                @Override
                                public void onFail(String msg) {
                                    // On failure only loading is cleared. The status stays 0, so
                                    // the check control remains and the user can try again.
                                    hindLoadingView();
                                }
                            });
                        }
                    });
                    mMaterialDialog.setNegativeButton(context.getResources().getString(R.string.emp_manager_activity_invited_emp_share_itme3_cell_window_unpass), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();
                            showLoadingView();
                            // The refusal carries an empty message; there is no input for a reason
                            // in this dialog.
                            String message = "";
                            new OperateServers().applyRefuseEmp(String.valueOf(empVO.getId()), message, new HttpCallBack<Object>() {
                                @Override
                                public void onSuccess(Object data) {
                                    hindLoadingView();
                                    // Unlike the pass path, any success reply counts here, null
                                    // included, and the status becomes 2 so redraws show the
                                    // refused label.
                                    empVO.setStatus(2);
                                    doStateContentView.setVisibility(View.GONE);
                                    stateContentView.setVisibility(View.VISIBLE);
                                    stateview.setText(getResString(R.string.emp_manager_activity_invited_emp_share_itme3_cell_yjj));
                                    stateview.setTextColor(context.getResources().getColor(com.belravia.baselibs.R.color.theme_small_background_color));
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onFail(String msg) {
                                    // A failed refusal leaves status 0 and the check control
                                    // visible, as on the pass path.
                                    hindLoadingView();
                                }
                            });
                        }
                    });
                    mMaterialDialog.show();
                }
            });

            return convertView;
        }

        /**
         * Caches one row's child views, kept in the row's tag, so recycled rows skip repeated
         * findViewById lookups.
         */
        class ViewHolder{
            ImageView headerView;
            ImageView genderView;
            TextView nameView;
            TextView phoneView;
            TextView desView;
            View checkView;
            TextView stateView;
        }
    }
}
