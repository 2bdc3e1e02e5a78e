/*
 * Loads the goods item by id from the server once the views are found and keeps it in goods; until
 * the reply arrives, every action that needs it does nothing. Buy now hands the single item to
 * Activity_order_ok as type 1. The cart button opens that screen as type 2 with no goods, so that
 * screen reads the cart on its own. The cart label is recomputed from the local cart database
 * after each add and on every resume.
 */
package cn.cyladex.lija.goods;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.main.BaseActionActivity;
import cn.cyladex.lija.model.M_cart_goods;
import cn.landerix.BeanCartGoods;
import cn.net.LijiaGenericsCallback;
import cn.sharesdk.Share;

import com.common.app.StaticMethod;
import com.common.datadb.DBGoodsCartManager;
import com.net.beanbase.DataBean;
import com.net.okhttp.OkHttpUtils;

/**
 * One goods item ("KEY_id", int): buy it now, put it in the cart, check out the cart, share it.
 */
public class ActivityGoodsDetail_2 extends BaseActionActivity {
    /**
     * Null until the detail request succeeds, which is why every handler checks it first.
     */
    private BeanCartGoods goods;
    private ImageView imgGoods;
    private TextView txtName;
    private TextView txtPrice;
    private TextView txtCart;

    @Override
    public void loadViewLayout() {
        setMContentView(R.layout.activity_goods_detail);
        setHeadCentertText(getString(R.string.title_goods_detail));
        txtRight.setText(R.string.share);
    }

    @Override
    public void mfindViewById() {
        imgGoods = (ImageView) findViewById(R.id.img_goods);
        txtName = (TextView) findViewById(R.id.txt_goodsname);
        txtPrice = (TextView) findViewById(R.id.txt_goodsprice);
        txtCart = (TextView) findViewById(R.id.txt_cart);
        findViewById(R.id.txt_buy_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goods != null) {
                    Intent toOrder = new Intent(ActivityGoodsDetail_2.this, Activity_order_ok.class);
                    toOrder.putExtra("type", 1);
                    // Its count was set to 1 when it was loaded, so buy now always orders one
                    // piece.
                    toOrder.putExtra("KEY_bundle", goods);
                    startActivity(toOrder);
                }
            }
        });
        findViewById(R.id.txt_add_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goods != null) {
                    // Stores the loaded item with its count of 1, then redraws the cart label from
                    // the database.
                    DBGoodsCartManager.dbGoodsCartManager.addCartGoods(goods);
                    refreshCart();
                }
            }
        });
        txtCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is of pieces across all store groups, so an empty cart shows a notice
                // instead of opening checkout.
                if (cartCount() == 0) {
                    StaticMethod.showInfo(ActivityGoodsDetail_2.this, "购物车是空的");
                } else {
                    Intent toOrder = new Intent(ActivityGoodsDetail_2.this, Activity_order_ok.class);
                    toOrder.putExtra("type", 2);
                    startActivity(toOrder);
                }
            }
        });
        OkHttpUtils.post()
                .setPath("app/goods_details")
                .addParams("id", getIntent().getIntExtra("KEY_id", 0))
                .build().execute(new LijiaGenericsCallback<DataBean<BeanCartGoods>>() {
            @Override
            public void onResponse(DataBean<BeanCartGoods> response, int id) {
                super.onResponse(response, id);
                if (response != null && response.getData() != null) {
                    goods = response.getData();
                    // The server's count is replaced by 1, the quantity that both buy now and add
                    // to cart use.
                    goods.setGoodsCount(1);
                    txtName.setText(goods.getGoodsname());
                    txtPrice.setText("¥" + goods.getPrice());
                    getImageLoader().displayImage(goods.getCover(), imgGoods, options, animateFirstListener);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart may have been ordered meanwhile.
        refreshCart();
    }

    private int cartCount() {
        int count = 0;
        // Sums goods numbers over every store group in the user's cart; for example, groups of 2
        // and 3 give 5. The database is queried on every call.
        for (M_cart_goods group : DBGoodsCartManager.dbGoodsCartManager.queryUserCartGoods()) {
            count += group.getGoodsNum();
        }
        return count;
    }

    private void refreshCart() {
        // The count fills the placeholder of the cart_check_out string.
        txtCart.setText(getString(R.string.cart_check_out, cartCount()));
    }

    @Override
    protected void onHeadRightButton(View v) {
        if (goods != null) {
            // Shares the id as text, along with the name and cover.
            new Share(this).shareGoods("" + goods.getId(), goods.getGoodsname(), goods.getCover());
        }
    }
}
