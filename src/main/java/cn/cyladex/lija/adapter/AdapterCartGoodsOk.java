/*
 * Each row rebuilds one child view per goods item of its store group. It also rebuilds a radio
 * group from the shared delivery list, so every row shows the same choice, which the adapter keeps
 * in distribution. refreshData sums goods number and money over the whole new list and pushes the
 * totals to the listener. setCurDistribution takes effect only at the next redraw, because it does
 * not notify.
 */
package cn.cyladex.lija.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.model.M_cart_goods;
import cn.landerix.BeanCartGoods;
import cn.landerix.BeanPayType;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods of an order, one row per store group, with the delivery methods to choose from (or
 * the order's own, fixed). Reports the count and money of all groups on each refresh.
 */
public class AdapterCartGoodsOk extends MyBaseAdapter<M_cart_goods> {

    public interface ShoppingGoodsMoneyListener {
        void goodsCount(int count, double price);
    }

    private ShoppingGoodsMoneyListener cartGoodsListener;
    /**
     * When false, the radio buttons are drawn disabled, so the order's own method is shown but
     * cannot be changed.
     */
    private boolean curDistribution;
    private List<BeanPayType> distributions = new ArrayList<>();
    /** The chosen delivery method's setval; 0 is none. */
    private int distribution;

    public AdapterCartGoodsOk(Context mContext, List<M_cart_goods> lists) {
        super(mContext, lists);
    }

    public void setCartGoodsListener(ShoppingGoodsMoneyListener cartGoodsListener) {
        this.cartGoodsListener = cartGoodsListener;
    }

    /** Whether the delivery method can be chosen. */
    public void setCurDistribution(boolean curDistribution) {
        this.curDistribution = curDistribution;
    }

    /** The delivery methods offered. */
    public void setDistribution(List<BeanPayType> distributions) {
        this.distributions = distributions;
        notifyDataSetChanged();
    }

    /** The chosen delivery method. */
    public void setDistribution(int distribution) {
        this.distribution = distribution;
        notifyDataSetChanged();
    }

    public int getDistribution() {
        return distribution;
    }

    @Override
    public void refreshData(List<M_cart_goods> lists) {
        // The new list must not be null here, because the loop below walks it, while getCount
        // would accept null.
        super.refreshData(lists);
        int count = 0;
        double money = 0;
        // Two groups, one with 3 goods and 30.0 money and one with 1 good and 12.5 money, report
        // (4, 42.5).
        for (M_cart_goods item : lists) {
            count += item.getGoodsNum();
            money += item.getMoney();
        }
        if (cartGoodsListener != null) {
            cartGoodsListener.goodsCount(count, money);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_cart_goods_ok, parent, false);
        }
        M_cart_goods group = getItem(position);
        ((TextView) convertView.findViewById(R.id.txt_store_name)).setText(group.getStoreName());

        LinearLayout layoutGoods = (LinearLayout) convertView.findViewById(R.id.layout_goods);
        // Rows are recycled, so the goods views of the row's previous group are removed before
        // this group's are added; otherwise they would pile up.
        layoutGoods.removeAllViews();
        for (BeanCartGoods goods : group.getGoodsList()) {
            View item = inflater.inflate(R.layout.layout_item_shoping_ok, layoutGoods, false);
            ((TextView) item.findViewById(R.id.txt_goodsname)).setText(goods.getGoodsname());
            ((TextView) item.findViewById(R.id.txt_goodsprice)).setText("¥" + goods.getPrice());
            ((TextView) item.findViewById(R.id.txt_goods_num)).setText(goods.getGoodsCount() + "件");
            imgLoader.displayImage(goods.getCover(), (ImageView) item.findViewById(R.id.img_goods), options, animateFirstListener);
            layoutGoods.addView(item);
        }

        RadioGroup radioGroup = (RadioGroup) convertView.findViewById(R.id.radio_distribution);
        // The listener is detached first so that clearing and re-checking the buttons below does
        // not write into distribution.
        radioGroup.setOnCheckedChangeListener(null);
        radioGroup.clearCheck();
        radioGroup.removeAllViews();
        for (BeanPayType method : distributions) {
            RadioButton button = new RadioButton(mContext);
            // The button id is the method's setval, which is the value the listener stores and
            // check() looks up, so setvals must be unique among the offered methods.
            button.setId(method.getSetval());
            button.setText(method.getName());
            button.setEnabled(curDistribution);
            radioGroup.addView(button);
        }
        // A value of 0 becomes -1, which RadioGroup.check treats as clearing the selection.
        radioGroup.check(distribution == 0 ? -1 : distribution);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The field is shared by all rows, so a pick in any row sets the method for the
                // whole order, and getDistribution returns that setval.
                distribution = checkedId;
            }
        });
        return convertView;
    }
}
