/*
 * Picks which parts fragment goes into the frame from the launch extras, and lets the bar's back
 * finish the activity.
 */
package cn.cyladex.lija.repair;

import android.os.Bundle;

import cn.cyladex.lija.main.BaseActionActivity;

/**
 * Hosts the parts screens: a parts order's detail for the M_dev_part under "KEY_bundle", else the
 * parts list of the service order whose id is "KEY_id".
 */
public class Activity_parts extends BaseActionActivity {

    @Override
    public void loadViewLayout() {
    }

    @Override
    public void mfindViewById() {
        // Extras are required here. The whole bundle goes to the order detail, so that fragment
        // reads "KEY_bundle" itself.
        Bundle data = getIntent().getExtras();
        fm.beginTransaction().add(frameId, data.containsKey("KEY_bundle")
                ? F_part_order_item_detail.newInstance(data)
                : F_parts_detail.newInstance(data.getString("KEY_id"))).commit();
    }

    /** The bar's back closes the screen (F_parts_detail has no back of its own). */
    @Override
    public void back() {
        finish();
    }
}
