/*
 * Binds wallet transaction records (WalletVO) into list rows on top of the PageAdapter base, which
 * supplies the data list, inflater and activity. Each row shows the time, a title and a signed
 * quantity coloured by transaction type. Only the first row shows the top divider line.
 */
package com.belravia.organization.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.storage.vo.WalletVO;
import com.dradeno.agency.R;

public class WalletHistoryAdapter extends PageAdapter<WalletVO> {

    public WalletHistoryAdapter(OrganizationBaseActivity context) {
        super(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.activity_wallet_history_item, null);
            viewHolder.topview = convertView.findViewById(R.id.top_line_view);
            viewHolder.titleView = convertView.findViewById(R.id.xf_title_view);
            viewHolder.timeView = convertView.findViewById(R.id.xf_time_view);
            viewHolder.countView = convertView.findViewById(R.id.xf_num_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final WalletVO walletVO = datas.get(position);
        viewHolder.timeView.setText(walletVO.getCreate_time());

        String title = "";
        String sux = "";
        // Types 2 and 3 get a plus sign and the main colour, and type 1 gets a minus sign and the
        // small colour. Any other type gets an empty title and no sign, and no colour is set.
        if (walletVO.getType() == 2) {
            title = "充值";
            sux = "+";
            viewHolder.countView.setTextColor(context.getResources().getColor(R.color.theme_main_background_color));
        } else if (walletVO.getType() == 1) {
            title = "消费";
            sux = "-";
            viewHolder.countView.setTextColor(context.getResources().getColor(com.belravia.baselibs.R.color.theme_small_background_color));
        } else if (walletVO.getType() == 3) {
            title = "任务奖励";
            sux = "+";
            viewHolder.countView.setTextColor(context.getResources().getColor(R.color.theme_main_background_color));
        }
        viewHolder.titleView.setText(title);

        // For example, type 1 with quantity 50 shows "-50" followed by two spaces and the unit.
        viewHolder.countView.setText(sux + walletVO.getQuantity() + "  U币");
        // Set in both branches because a recycled row may still carry the visibility it had at
        // position 0.
        if (position == 0) {
            viewHolder.topview.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topview.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        View topview;
        TextView titleView, countView, timeView;
    }
}
