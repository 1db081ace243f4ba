/*
 * Adapts a list of ItemVO to rows that show an icon and a name. A row layout is inflated only when
 * no recycled view is passed in, and the two child views are kept in a ViewHolder stored as the
 * row's tag, so recycled rows skip findViewById.
 */
package com.belravia.organization.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravia.organization.storage.vo.ItemVO;
import com.dradeno.agency.R;

import java.util.List;

/**
 * 功能入口列表：每行一个图标和名称，getItem 返回 ItemVO
 */
public class ItemAdpater extends BaseAdapter {

    private List<ItemVO> items;
    private LayoutInflater layoutInflater;

    public ItemAdpater(Context context, List<ItemVO> items) {
        this.layoutInflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // The list asks only for positions below getCount, so a null list is never read here.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing the parent with attachToRoot false keeps the XML layout params without
            // adding the row to the parent yet.
            convertView = layoutInflater.inflate(R.layout.view_item_adapter_item, parent, false);
            viewHolder.iconView = convertView.findViewById(R.id.item_icon_view);
            viewHolder.nameView = convertView.findViewById(R.id.item_name_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ItemVO itemVO = items.get(position);
        // Both views are set on every call, so a recycled row never keeps the previous item's icon
        // or name.
        viewHolder.iconView.setImageResource(itemVO.getIconRes());
        viewHolder.nameView.setText(itemVO.getName());
        return convertView;
    }

    class ViewHolder {
        ImageView iconView;
        TextView nameView;
    }
}
