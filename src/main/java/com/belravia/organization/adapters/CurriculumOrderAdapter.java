/*
 * Shows an order's course entries in view_org_class_item rows with image, name and price. Two
 * constructor options apply to every row: isshowcount shows or hides the count view, and color, a
 * color resource id, tints the price and its title, with -1 meaning the base library's small theme
 * color. refresh replaces the list, turning null into an empty one, and redraws.
 */
package com.belravia.organization.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.organization.storage.vo.operates.OrderVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

public class CurriculumOrderAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private BaseActivity baseActivity;
    private List<OrderVO.ClassDetailVO> classDetailVOs;
    /**
     * Defaults to showing the count view; only the four-argument constructor changes it.
     */
    private boolean isshowcount = true;
    /**
     * Color resource id for the price texts; -1 is the marker for the default theme color.
     */
    private int color = -1;

    public CurriculumOrderAdapter(BaseActivity baseActivity, List<OrderVO.ClassDetailVO> classDetailVOs) {
        this.layoutInflater = LayoutInflater.from(baseActivity);
        this.baseActivity = baseActivity;
        this.classDetailVOs = classDetailVOs == null ? new ArrayList<OrderVO.ClassDetailVO>() : classDetailVOs;
    }

    /**
     * Calls the two-argument constructor first, so the null guard on the list still applies before
     * the options are set.
     */
    public CurriculumOrderAdapter(BaseActivity baseActivity, List<OrderVO.ClassDetailVO> classDetailVOs, boolean isshowcount, int color) {
        this(baseActivity, classDetailVOs);
        this.isshowcount = isshowcount;
        this.color = color;
    }

    public void refresh(List<OrderVO.ClassDetailVO> classDetailVOs){
        this.classDetailVOs =  classDetailVOs == null ? new ArrayList<OrderVO.ClassDetailVO>() : classDetailVOs;
        notifyDataSetChanged();
    }

    /**
     * Stores the list as given, without refresh's null guard and without redrawing.
     */
    public void setClassDetailVOs(List<OrderVO.ClassDetailVO> classDetailVOs) {
        this.classDetailVOs = classDetailVOs;
    }

    public List<OrderVO.ClassDetailVO> getClassDetailVOs() {
        return classDetailVOs;
    }

    @Override
    public int getCount() {
        return classDetailVOs.size();
    }

    @Override
    public Object getItem(int position) {
        return classDetailVOs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows are inflated and looked up once; recycled rows reuse the holder kept in the
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.view_org_class_item, null);
            viewHolder.logoView = convertView.findViewById(R.id.class_logo_image);
            viewHolder.nameView = convertView.findViewById(R.id.name_view);
            viewHolder.sfTypeView = convertView.findViewById(R.id.fy_type_view);
            viewHolder.pricetitleview = convertView.findViewById(R.id.price_title_view);
            viewHolder.priceView = convertView.findViewById(R.id.price_view);
            viewHolder.numView = convertView.findViewById(R.id.num_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        OrderVO.ClassDetailVO classDetailVO = classDetailVOs.get(position);
        // Both branches set visibility because a recycled row keeps whatever the last bind set.
        if (isshowcount) {
            viewHolder.numView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.numView.setVisibility(View.GONE);
        }
        // Example: color -1 tints both price views with theme_small_background_color; any other
        // value is resolved through getSysColor as given.
        if (color != -1) {
            viewHolder.priceView.setTextColor(baseActivity.getSysColor(color));
            viewHolder.pricetitleview.setTextColor(baseActivity.getSysColor(color));
        } else {
            viewHolder.priceView.setTextColor(baseActivity.getSysColor(com.belravia.baselibs.R.color.theme_small_background_color));
            viewHolder.pricetitleview.setTextColor(baseActivity.getSysColor(com.belravia.baselibs.R.color.theme_small_background_color));
        }

        // Passes the course image value and the logo view to the application's
        // getDisplayImageOptions helper.
        BaseApplication.application.getDisplayImageOptions(classDetailVO.getCourse_img(),viewHolder.logoView);
        viewHolder.nameView.setText(classDetailVO.getCourse_name());
        // The price is shown as returned, with no currency or formatting added here.
        viewHolder.priceView.setText(classDetailVO.getCourse_price());
        return convertView;
    }

    class ViewHolder {

        ImageView logoView;
        TextView nameView;
        TextView sfTypeView;
        TextView pricetitleview;
        TextView priceView;
        TextView numView;

    }
}
