/*
 * Base activity for the organization screens. It adds a delete confirmation that wraps the
 * inherited yes/no dialog and calls back only when the user confirms.
 */
package com.belravia.organization.pages.bases;

import android.app.Activity;

import com.belravia.baselibs.pages.BaseActivity;

/**
 * 机构端页面基类
 */
public class OrganizationBaseActivity extends BaseActivity {

    /**
     * 删除确认，确定后回调 delete()
     */
    public void showDeleteDialog(Activity context, final DeleteCallBackInterface callBack) {
        showDeleteDialog(new SelectedListener() {
            @Override
            public void callBack(boolean flag) {
                // A false flag does nothing, so delete() only runs on confirmation.
                if (flag) {
                    callBack.delete();
                }
            }
        });
    }

    public interface DeleteCallBackInterface {
        void delete();
    }
}
