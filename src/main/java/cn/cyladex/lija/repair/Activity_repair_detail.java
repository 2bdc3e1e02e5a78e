/*
 * Chooses between two screens from the intent: the tracking fragment when "orderNo" is present,
 * otherwise the order detail with a bar button. That button opens this same activity again in
 * tracking mode, using the order the detail has loaded. Back closes the activity instead of
 * popping fragments.
 */
package cn.cyladex.lija.repair;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.main.BaseActionActivity;
import cn.landerix.BeanOrderRepair;

/**
 * Hosts the repair order detail. "KEY_id" is the order's id; "KEY_bundle", when given, is the
 * order itself, shown before the server answers. With "orderNo" it hosts the order's tracking
 * instead, which the detail's bar button opens.
 */
public class Activity_repair_detail extends BaseActionActivity {

    private F_repair_detail detail;

    @Override
    public void loadViewLayout() {
    }

    @Override
    public void mfindViewById() {
        Intent intent = getIntent();
        if (intent.hasExtra("orderNo")) {
            fm.beginTransaction().add(frameId, F_order_repair_location.newInstance(intent.getStringExtra("orderNo"),
                    intent.getStringExtra("KEY_id")), "F_order_repair_location").commit();
            // Returning here leaves detail null and the bar text unset, so in tracking mode the
            // head button does nothing.
            return;
        }
        txtRight.setText(R.string.repair_location);
        Serializable order = intent.getSerializableExtra("KEY_bundle");
        // When "KEY_bundle" is missing or is not a BeanOrderRepair, the detail loads the order by
        // id instead.
        detail = order instanceof BeanOrderRepair
                ? F_repair_detail.newInstance((BeanOrderRepair) order)
                : F_repair_detail.newInstance(intent.getStringExtra("KEY_id"));
        fm.beginTransaction().add(frameId, detail, "F_repair_detail").commit();
    }

    @Override
    protected void onHeadRightButton(View v) {
        // Nothing opens until the detail holds an order; that order's pay_no becomes the tracking
        // "orderNo".
        if (detail != null && detail.orderRepair != null) {
            startActivity(new Intent(this, Activity_repair_detail.class)
                    .putExtra("KEY_id", detail.orderRepair.getId())
                    .putExtra("orderNo", detail.orderRepair.getPay_no()));
        }
    }

    @Override
    public void backFragment(String currentTag) {
        finish();
    }
}
