/*
 * Fills the "me" tab with a PersonCenterView. initUI builds the view, adds it to the layout's
 * container and refreshes it once; after that, each refreshFragment call resets the view's data.
 */
package com.belravia.organization.pages.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belravia.organization.pages.HomeActivity;
import com.belravia.organization.pages.bases.RoleFragment;
import com.belravia.organization.pages.usercenter.PersonCenterView;
import com.dradeno.agency.R;

public class MeFragment extends RoleFragment {

    private HomeActivity homeActivity;
    private PersonCenterView personCenterView;

    @Override
    protected int getContentViewResource() {
        return R.layout.fragment_home_me;
    }

    @Override
    protected void onViewDidLoad() {
    }

    /**
     * personCenterView is null until initUI runs, so a refresh before then only reaches the
     * superclass.
     */
    @Override
    public void refreshFragment() {
        super.refreshFragment();

        if (personCenterView != null) {
            personCenterView.resetData();
        }
    }

    @Override
    protected void initUI() {
        // Requires the host to be a HomeActivity; with any other host the cast throws.
        homeActivity = (HomeActivity) getActivity();
        LinearLayout contentView = (LinearLayout) find(R.id.me_content_view, null);

        // The callback passed here has an empty body, so this fragment ignores it.
        personCenterView = new PersonCenterView(homeActivity, new PersonCenterView.CallBackListener() {
            @Override
            public void callBack() {
            }
        });

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.addView(personCenterView, lp);

        // Runs after the view is attached, so the new view loads its data once straight away.
        refreshFragment();

    }

    @Override
    public void onClick(View view) {

    }
}
