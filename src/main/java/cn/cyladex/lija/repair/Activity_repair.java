/*
 * Places the repair form once under a fixed tag and hands camera and gallery results back to it,
 * finding it again by that tag.
 */
package cn.cyladex.lija.repair;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.cyladex.lija.main.BaseActionActivity;

/**
 * Hosts F_repair, the repair form. The extras "devErrDevNo" and "devErrDevCode" (both optional)
 * prefill a platform device and its fault. The form starts the camera (8) and the gallery (9) on
 * this activity, so their results are handed to it.
 */
public class Activity_repair extends BaseActionActivity {
    private static final String TAG_REPAIR = "F_repair";

    @Override
    public void loadViewLayout() {
    }

    @Override
    public void mfindViewById() {
        // The tag check stops a form that fm already holds, as after a restore, from being added a
        // second time.
        if (fm.findFragmentByTag(TAG_REPAIR) == null) {
            fm.beginTransaction().add(frameId, F_repair.newInstance(getIntent().getStringExtra("devErrDevNo"),
                    getIntent().getStringExtra("devErrDevCode")), TAG_REPAIR).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes stop at the activity, and a result arriving while no
        // form is present is dropped.
        if (requestCode == 8 || requestCode == 9) {
            Fragment f = fm.findFragmentByTag(TAG_REPAIR);
            if (f != null) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
