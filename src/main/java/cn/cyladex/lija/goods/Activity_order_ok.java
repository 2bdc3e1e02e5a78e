/*
 * Sets no layout of its own and adds F_order_ok to the frame the base class provides. The starting
 * extras become the fragment's arguments. Results of activities started from here are forwarded to
 * the fragment.
 */
package cn.cyladex.lija.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.cyladex.lija.main.BaseActionActivity;

/**
 * Hosts F_order_ok: a new order ("type" 1 with the goods under "KEY_bundle", or 2 for the cart)
 * or an existing one ("orderId").
 */
public class Activity_order_ok extends BaseActionActivity {
    private F_order_ok f_order_ok;

    @Override
    public void loadViewLayout() {
    }

    @Override
    public void mfindViewById() {
        // Without extras an empty bundle is used, so the fragment still gets arguments.
        Bundle bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        // OrderTools opens an existing order by its id alone; F_order_ok shows it as type 3.
        if (bundle.containsKey("orderId")) {
            bundle.putInt("type", 3);
        }
        f_order_ok = F_order_ok.newInstance(bundle);
        fm.beginTransaction().add(frameId, f_order_ok, "F_order_ok").commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The address picker (2) and the review (20) are started through this activity, so their
        // results land here and are handed to the order.
        f_order_ok.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20 && resultCode == 20) {
            // For a review result, the fragment is also told the reviewed row's position and order
            // id.
            f_order_ok.onOrderReview(data.getIntExtra("position", 0), data.getStringExtra("KEY_id"));
        }
    }

    @Override
    protected void onHeadLeftButton(View v) {
        finish();
    }
}
