/*
 * Base activity for list screens that swap a ListView for an empty-state view when its adapter has
 * no rows. After onStart binds the empty view and links its add action to addAction, subclasses
 * call showNullView with their adapter after loading data. When the adapter is empty, the view
 * shows text built from shared templates plus a drawable. Subclasses can change the empty view's
 * id, hide the add item or adjust the notice text through overridable hooks.
 */
package com.belravia.organization.pages.bases;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.organization.libs.views.ListViewNullView;
import com.dradeno.agency.R;

public class BaseListNullActivity extends OrganizationBaseActivity {

    /**
     * Called when the empty view's add item is tapped; onStart always sets it to a listener that
     * runs addAction.
     */
    private AddClickListener addClickListener;
    protected ListViewNullView nullView;

    public AddClickListener getAddClickListener() {
        return addClickListener;
    }

    public void setAddClickListener(AddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // nullView is looked up here, so showNullView must not run before onStart or it will work
        // on a null view.
        nullView = findViewById(getNullViewId());
        // Set on every start, so a listener passed to setAddClickListener earlier is replaced;
        // subclasses should override addAction instead.
        setAddClickListener(new AddClickListener() {
            @Override
            public void onClick() {
                addAction();
            }
        });
    }

    protected void addAction() {

    }

    /**
     * Subclasses whose layout uses a different id for the empty view override this.
     */
    protected int getNullViewId() {
        return R.id.null_view;
    }

    /**
     * Does nothing if the adapter or list is null. Otherwise it picks which of the two views is
     * shown, based on the adapter's count.
     */
    protected void showNullView(BaseAdapter baseAdapter, ListView listView, int titleId, int resId) {
        if (baseAdapter == null || listView == null) {
            return;
        }
        int size = baseAdapter.getCount();
        if (size <= 0) {
            String cr = getResString(titleId);
            // The title string fills both templates, so a title of "Website" appears in both the
            // notice and the add label.
            String notices = String.format(getResString(R.string.activity_office_website_list_null_notices), cr);
            String add = String.format(getResString(R.string.activity_office_website_list_null_add), cr);
            setNullDataInfo(resId, notices, add);
            // The tap goes through the field at click time, so it follows any listener in place
            // when the user taps.
            nullView.getAddItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addClickListener != null) {
                        addClickListener.onClick();
                    }
                }
            });
            nullView.setVisibility(View.VISIBLE);
            // A subclass returning false keeps the empty message but hides the add item.
            if (!isAddItem()) {
                nullView.getAddItemView().setVisibility(View.GONE);
            }
            // Hook called after the empty view is filled, so a subclass can rewrite the notice
            // text; the default does nothing.
            setNoticesText(nullView.getNoticesView());
            listView.setVisibility(View.GONE);
        } else {
            nullView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    protected void setNullDataInfo(int resId, String notices, String add) {
        nullView.setData(getSysDrawable(resId), notices, add, null);
    }

    protected void setNotices(String notices, String add) {
        nullView.setNotices(notices, add);
    }

    protected void setNoticesText(TextView noticesView) {

    }

    /**
     * Same as the overload above, but takes the label text directly instead of a string resource
     * id.
     */
    protected void showNullView(BaseAdapter baseAdapter, ListView listView, String cr, int resId) {
        if (baseAdapter == null || listView == null) {
            return;
        }
        int size = baseAdapter.getCount();
        if (size <= 0) {
            String notices = String.format(getResString(R.string.activity_office_website_list_null_notices), cr);
            String add = String.format(getResString(R.string.activity_office_website_list_null_add), cr);
            setNullDataInfo(resId, notices, add);
            nullView.getAddItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addClickListener != null) {
                        addClickListener.onClick();
                    }
                }
            });
            nullView.setVisibility(View.VISIBLE);
            if (!isAddItem()) {
                nullView.getAddItemView().setVisibility(View.GONE);
            }
            setNoticesText(nullView.getNoticesView());
            listView.setVisibility(View.GONE);
        } else {
            nullView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    protected boolean isAddItem() {
        return true;
    }

    public interface AddClickListener {
        void onClick();
    }
}
