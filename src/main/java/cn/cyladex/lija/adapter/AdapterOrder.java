/*
 * Backs an order list in which each row shows one BeanOrder's pay number, status text, item count
 * and total price, plus a nested list of that order's goods. The nested AdapterOrderGoods reads
 * each goods quantity from the order's comma-separated num string by index, so goods list and
 * quantities must line up. One shared OrderTools fills each row's button area and reports user
 * actions back through the OrderListener methods here. Those methods change the BeanOrder held in
 * the list and call notifyDataSetChanged, so the next bind redraws the row with the new state.
 */
package cn.cyladex.lija.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.landerix.BeanGoogs;
import cn.landerix.BeanOrder;
import cn.cyladex.lija.goods.ActivityGoodsDetail_2;
import cn.cyladex.lija.order.OrderListener;
import cn.cyladex.lija.order.OrderStatus;
import cn.cyladex.lija.order.OrderTools;

import com.common.myui.MyListView;
import com.umeng.R;

import java.util.List;

public class AdapterOrder extends MyBaseAdapter<BeanOrder> implements OrderListener {

    private String defaultStoreName;
    /**
     * One instance serves every row, so anything it needs per row is passed at bind time through
     * addOrderOption.
     */
    private OrderTools orderTools;

    public AdapterOrder(Context mContext, List<BeanOrder> mLists) {
        super(mContext, mLists);
        defaultStoreName = mContext.getResources().getString(R.string.app_name);
        orderTools = new OrderTools(mContext, false);
        // Registering this adapter means actions started from buttons in any row arrive at the
        // onOrder* callbacks below, addressed by list position.
        orderTools.setOrderListener(this);
    }

    @Override
    public void refreshData(List<BeanOrder> lists) {
        super.refreshData(lists);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row builds a holder, and with it a nested goods adapter, for this position. A
        // recycled row keeps its holder and setPst rebinds the nested adapter to the new
        // position's goods.
        if (convertView == null) {
            convertView = inflater.inflate(cn.cyladex.com.lija.R.layout.layout_item_order, parent, false);
            holder = new ViewHolder(position, convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.setPst(position);
        }
        BeanOrder order = getItem(position);
        // The store-name view shows the order's pay number, and the order-number view is cleared
        // so a recycled row keeps no old text.
        holder.txtStoreName.setText(order.getPay_no());
        holder.txtOrderNo.setText("");
        holder.txtOrderStauts.setText(orderTools.getOrderStatus(order.getState()));
        // For sumnum 3 and total_price 59.9 the row reads "共计3件商品\t总计：" followed by "¥59.9".
        holder.txtGoodsAccountNum.setText("共计" + order.getSumnum() + "件商品\t总计：");
        holder.txtGoodsAccountMoney.setText("¥" + order.getTotal_price());
        // The position tag is rewritten on every bind, so a recycled layout never keeps the index
        // of the row it showed before.
        holder.layout.setTag(position);

        final String orderId = order.getId();
        // State, pay_status and reviews go to OrderTools, which fills the layout with the options
        // for this order.
        orderTools.addOrderOption(holder.layout, order.getId(), order.getState(), order.getPay_status(), order.getReviews());

        // A new listener is set on every bind so the captured orderId always belongs to the row
        // now shown, not to an earlier row that used this view.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderTools.toOrderDetail(orderId );
            }
        });
        return convertView;
    }

    /**
     * Splits the order's num string at commas; "2,1" gives ["2","1"], where element i is the
     * quantity of goods i. An empty string gives one empty element.
     */
    public String[] getItemNums(int position) {
        BeanOrder order = getItem(position);
        return order.getNum().split(",");
    }

    /**
     * Caches a row's child views, its current position and the nested goods adapter, and is stored
     * as the row view's tag.
     */
    protected class ViewHolder {
        public TextView txtStoreName;//店铺名称
        public TextView txtOrderStauts;//订单状态
        public ImageView imgGoods;//第一个商品头像
        public MyListView mGoodsListView;
        public TextView txtGoodsAccountNum;//商品计数
        public TextView txtGoodsAccountMoney;//商品总价
        public TextView txtOrderNo;//订单号
        public LinearLayout layout;

        private int pst;
        private View convertView;
        private AdapterOrderGoods adapterOrderGoods;

        public ViewHolder(int position, View convertView) {
            this.pst = position;
            this.convertView = convertView;
            this.txtStoreName = (TextView) convertView.findViewById(cn.cyladex.com.lija.R.id.txt_store_name);
            this.txtOrderNo = (TextView) convertView.findViewById(cn.cyladex.com.lija.R.id.txt_order_no);
            this.txtOrderStauts = (TextView) convertView.findViewById(cn.cyladex.com.lija.R.id.txt_order_stauts);
            this.imgGoods = (ImageView) convertView.findViewById(cn.cyladex.com.lija.R.id.imageView4);
            this.mGoodsListView = (MyListView) convertView.findViewById(cn.cyladex.com.lija.R.id.listview);
            this.txtGoodsAccountNum = (TextView) convertView.findViewById(cn.cyladex.com.lija.R.id.txt_goods_count);
            this.txtGoodsAccountMoney = (TextView) convertView.findViewById(cn.cyladex.com.lija.R.id.txt_goods_money);
            this.layout = (LinearLayout) convertView.findViewById(cn.cyladex.com.lija.R.id.layout);

            // The nested adapter is created only once per inflated row. Any later position change
            // reaches it through setPst and never through a new instance.
            adapterOrderGoods = new AdapterOrderGoods(mContext, getItem(position).getGoods(), position);
            mGoodsListView.setAdapter(adapterOrderGoods);
            convertView.setTag(this);
        }

        /**
         * Both the goods list and the quantities are swapped, so the nested rows follow the row's
         * new order.
         */
        public void setPst(int pst) {
            this.pst = pst;
            adapterOrderGoods.refreshData(getItem(pst).getGoods(), pst);
        }
    }

    /**
     * An inner class, so it can call the outer adapter's getItemNums to read quantities for the
     * parent order.
     */
    public class AdapterOrderGoods extends MyBaseAdapter<BeanGoogs> {

        private int parentPosition;
        /**
         * Quantities parallel to the goods list, taken from the parent order's num string.
         */
        private String[] nums;

        public AdapterOrderGoods(Context mContext, List<BeanGoogs> lists, int parentPosition) {
            super(mContext, lists);
            this.parentPosition = parentPosition;
            nums = getItemNums(parentPosition);
        }

        /**
         * nums is updated before the new list goes to the base class, so any redraw that follows
         * reads quantities that match the new goods.
         */
        public void refreshData(List<BeanGoogs> lists, int parentPosition) {
            this.parentPosition = parentPosition;
            nums = getItemNums(parentPosition);
            super.refreshData(lists);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolderGoods holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(cn.cyladex.com.lija.R.layout.layout_item_shoping_ok, parent, false);
                holder = getHolder(convertView, position);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderGoods) convertView.getTag();
                holder.position = position;
            }
            BeanGoogs goods = getItem(position);
            holder.goodsName.setText("" + goods.getGoodsname());
            holder.goodsPrice.setText("¥" + goods.getPrice());
            // With fewer quantities than goods, such as nums ["2"] at position 1, the text is left
            // untouched and a recycled view keeps its old quantity.
            if (nums != null && nums.length > position)
                holder.goodsNum.setText(nums[position] + "件");
            imgLoader.displayImage(goods.getCover(), holder.goodsImg, options, animateFirstListener);

            // Tapping a goods row opens the goods detail screen, passing the goods id under
            // "KEY_id".
            final int goodsId  = goods.getId();
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent toDetail = new Intent(mContext, ActivityGoodsDetail_2.class);
                    toDetail.putExtra("KEY_id", goodsId);
                    mContext.startActivity(toDetail);
                }
            });

            return convertView;
        }

        /**
         * Looks up the goods row's child views once, so later binds of a recycled view only read
         * them from its tag.
         */
        public ViewHolderGoods getHolder(View convertView, int position) {
            ViewHolderGoods holder = new ViewHolderGoods();
            holder.position = position;
            holder.goodsImg = (ImageView) convertView.findViewById(cn.cyladex.com.lija.R.id.img_goods);
            holder.goodsName = (TextView) convertView.findViewById(cn.cyladex.com.lija.R.id.txt_goodsname);
            holder.goodsPrice = (TextView) convertView.findViewById(cn.cyladex.com.lija.R.id.txt_goodsprice);
            holder.goodsNum = (TextView) convertView.findViewById(cn.cyladex.com.lija.R.id.txt_goods_num);
            holder.goodsParams = (TextView) convertView.findViewById(cn.cyladex.com.lija.R.id.txt_params);
            return holder;
        }

        public class ViewHolderGoods {
            public int position;

            public ImageView goodsImg;
            public TextView goodsName;
            public TextView goodsPrice;
            public TextView goodsNum;
            public TextView goodsParams;
        }
    }

    @Override
    public void onOrderCancle(int position, String orderId) {
        // The position comes from OrderTools and indexes lists directly; only the state is changed
        // before the redraw.
        getItem(position).setState(OrderStatus.orderCancle);
        notifyDataSetChanged();
    }

    @Override
    public void onOrderDel(int position, String orderId) {
        // Removing an entry shifts every later order down by one. The redraw then re-tags every
        // visible layout with its new position.
        lists.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public void onOrderReturen(int position, String orderId) {
        getItem(position).setState(OrderStatus.orderRefund);
        notifyDataSetChanged();
    }

    @Override
    public void onOrderDone(int position, String orderId) {
        getItem(position).setState(OrderStatus.orderDone);
        notifyDataSetChanged();
    }

    @Override
    public void onOrderReview(int position, String orderId) {
    }

    @Override
    public void onOrderPay(int position, String orderId, int payType) {
        // pay_status is set to 1 along with the state, so the next addOrderOption call for this
        // row gets the paid status.
        getItem(position).setState(OrderStatus.orderDonePay);
        getItem(position).setPay_status(1);
        notifyDataSetChanged();
    }

    @Override
    public int getOrderPayType(int id) {
        return 0;
    }

    @Override
    public String getPhoneFix(int position) {
        // Always returns null, like getFixId below, whatever the position.
        return null;
    }

    @Override
    public String getFixId(int position) {
        return null;
    }

    @Override
    public void onOrderModifyTime(int position, String orderId, long time) {

    }
}
