package cn.cyladex.lija.repair;

import android.support.v4.app.Fragment;

/** The second order list of Activity_list_order_repair (the parts orders); its issue fills it. */
public class F_list_order_pair extends Fragment {
    public int p = 1;

    public void requestList() {
    }
}
