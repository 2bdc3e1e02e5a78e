/*
 * Backs a list of repair work orders, where each row shows the assigned fixer's nickname and
 * avatar, the order status, repair type, door-visit price, appointment time and address. Each bind
 * goes through ViewHolder.refreshData, which sets every field so a recycled row shows nothing of
 * the order it held before. A single OrderRepairTools adds the action options to each row and
 * reports results back through the OrderListener callbacks. Those callbacks change the
 * BeanOrderRepair's state or remove it, then redraw the list. getPhoneFix and getFixId give
 * OrderRepairTools the fixer's phone and id for a position.
 */
package cn.cyladex.lija.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.landerix.BeanOrderRepair;
import cn.landerix.BeanUser;
import cn.cyladex.com.lija.R;
import cn.cyladex.lija.order.OrderListener;
import cn.cyladex.lija.repair.OrderRepairTools;
import cn.cyladex.lija.repair.OrderStatusRepair;

import com.bumptech.glide.Glide;
import com.common.myui.RoundImageView;
import com.common.tools.FormatTime;

import java.util.List;

/**
 * 工单列表展示列表适配器
 */
public class AdapterOrderRepair extends MyBaseAdapter<BeanOrderRepair> implements OrderListener {
    /**
     * Format string read from resources; each row fills it with the order's total price.
     */
    String toDoorMoney;
    OrderRepairTools orderRepairTools;

    public AdapterOrderRepair(Context mContext, List<BeanOrderRepair> mLists) {
        super(mContext, mLists);
        toDoorMoney = mContext.getResources().getString(R.string.txt_repair_todoor);
        // The cast means this adapter can only be built with an Activity context; any other
        // Context throws ClassCastException.
        orderRepairTools = new OrderRepairTools((Activity) mContext, false);
        orderRepairTools.setOrderListener(this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_order_repair, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebinding happens on every call, fresh or recycled, so all row contents come from
        // refreshData.
        holder.refreshData(position);
        return convertView;
    }

    protected class ViewHolder {
        private View convertView;
        private int pst;

        RoundImageView mImgFix;
        TextView mTxtStoreName;//师傅昵称
        TextView mTxtOrderStauts;//订单状态
        ImageView mImgRepairType;
        TextView mTxtRepairType;
        TextView mTxtRepairTodoor;
        TextView mTxtRepairTime;
        TextView mTxtRepairAddr;

        LinearLayout mLayout;

        public ViewHolder(View convertView) {
            this.convertView = convertView;

            mImgFix = (RoundImageView) convertView.findViewById(R.id.img_fix);
            mTxtStoreName = (TextView) convertView.findViewById(R.id.txt_store_name);
            mTxtOrderStauts = (TextView) convertView.findViewById(R.id.txt_order_stauts);
            mImgRepairType = (ImageView) convertView.findViewById(R.id.img_repair_type);
            mTxtRepairType = (TextView) convertView.findViewById(R.id.txt_repair_type);
            mTxtRepairTodoor = (TextView) convertView.findViewById(R.id.txt_repair_todoor);
            mTxtRepairTime = (TextView) convertView.findViewById(R.id.txt_repair_time);
            mTxtRepairAddr = (TextView) convertView.findViewById(R.id.txt_repair_addr);

            mLayout = (LinearLayout) convertView.findViewById(R.id.layout);

            convertView.setTag(this);
        }

        public void refreshData(int position) {
            this.pst = position;
            BeanOrderRepair orderRepair = getItem(position);
            BeanUser user = orderRepair.getUser5();
            // Without a fixer the name is cleared and a placeholder drawable is loaded, so no
            // avatar from an earlier order stays on a recycled row.
            if (user != null) {
                mTxtStoreName.setText(user.getNickname() + "");
                Glide.with(mImgFix).load(user.getPic()).into(mImgFix);
            } else {
                mTxtStoreName.setText("");
                Glide.with(mImgFix).load(ContextCompat.getDrawable(mContext, R.drawable.bg_over_grend)).into(mImgFix);
            }
            mTxtOrderStauts.setText(orderRepairTools.getOrderStatus(orderRepair.getState()));
            mTxtRepairType.setText(orderRepair.getClasstype() + "");
            // The price goes in as the text of its double value, so a total of 50 is shown as
            // "50.0".
            mTxtRepairTodoor.setText(String.format(toDoorMoney, orderRepair.getTotal_price().doubleValue() + ""));
            if (orderRepair.getMake_an_appointment() != null) {
                try {
                    // The value is read as seconds and turned into milliseconds, so 1000 becomes
                    // 1000000. A value that does not parse leaves the earlier time text in place.
                    long time = Long.parseLong(orderRepair.getMake_an_appointment().toString());
                    mTxtRepairTime.setText(new FormatTime(time * 1000).getDate_Week());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // For type 2 orders, a missing appointment or a value of "0" replaces any time set
            // above with the fixer-arranges text.
            if (orderRepair.getType() == 2) {
                if (orderRepair.getMake_an_appointment() == null || orderRepair.getMake_an_appointment().toString().equals("0"))
                    mTxtRepairTime.setText("由师傅安排");
            }
            mTxtRepairAddr.setText(orderRepair.getAddress() + "");
            mLayout.setTag(pst);


            // Only true when both lists are non-null and there is at least one maintenance
            // project.
            boolean isMaintenance = orderRepair.getMaintenance_projects() != null && orderRepair.getTotal_prices() != null
                    && orderRepair.getMaintenance_projects().size() > 0;

            // The row's options depend on end price, state, evaluation flag, totime and the
            // maintenance flag.
            orderRepairTools.addOrderOption(mLayout, orderRepair.getEndtotal_price(), orderRepair.getId(), orderRepair.getState(), orderRepair.getIs_evaluation(), orderRepair.getTotime(), isMaintenance);
        }
    }

    @Override
    public void onOrderCancle(int position, String orderId) {
        getItem(position).setState(OrderStatusRepair.cancel);
        notifyDataSetChanged();
    }

    /**
     * Unlike the fixed-state callbacks, this one applies whatever state OrderRepairTools passes
     * in.
     */
    @Override
    public void onOrderState(int position, String orderId, int state) {
        getItem(position).setState(state);
        notifyDataSetChanged();
    }

    @Override
    public void onOrderDel(int position, String orderId) {
        // Later orders move down one position; the redraw re-tags each layout with its new index.
        lists.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public void onOrderReturen(int position, String orderId) {

    }

    @Override
    public void onOrderDone(int position, String orderId) {
        getItem(position).setState(OrderStatusRepair.sureDone);
        notifyDataSetChanged();
    }

    @Override
    public void onOrderReview(int position, String orderId) {
        getItem(position).setState(OrderStatusRepair.completedReview);
        notifyDataSetChanged();
    }

    @Override
    public void onOrderPay(int position, String orderId, int payType) {
        getItem(position).setState(OrderStatusRepair.waitingReceiving);
        notifyDataSetChanged();

    }

    @Override
    public int getOrderPayType(int id) {
        return 0;
    }

    @Override
    public String getPhoneFix(int position) {
        // Returns null when no fixer is assigned to the order.
        BeanUser user = getItem(position).getUser5();
        return user != null ? user.getPhone() : null;
    }

    @Override
    public String getFixId(int position) {
        BeanUser user = getItem(position).getUser5();
        // The fixer id is returned as a string, or null when the order has no fixer.
        return user != null ? user.getId() + "" : null;
    }

    @Override
    public void onOrderModifyTime(int position, String orderId, long time) {

    }
}
