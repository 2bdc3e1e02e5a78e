package cn.cyladex.lija.repair;

import cn.cyladex.lija.main.BaseActionActivity;

/** Placeholder so the waiting screen compiles: issue 4's order detail (KEY_id, KEY_bundle) replaces this file. */
public class Activity_repair_detail extends BaseActionActivity {
    @Override
    public void loadViewLayout() {
    }

    @Override
    public void mfindViewById() {
    }
}
