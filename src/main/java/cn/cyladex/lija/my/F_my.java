/*
 * Shows whether a user is signed in and wires each entry to its screen. Repairs, shop orders, the
 * repair form and the info screen start new activities. Settings is pushed as a fragment into the
 * host through addFrament, so the bar's back and backFragment can return here. Nothing is fetched
 * from the server.
 */
package cn.cyladex.lija.my;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.main.BaseActionActivity;
import cn.cyladex.lija.order.Activity_list_order;
import cn.cyladex.lija.repair.Activity_list_order_repair;
import cn.cyladex.lija.repair.Activity_repair;

import com.common.app.BaseScrollFragment;
import com.common.app.MyApplication;

/**
 * "My" page: the signed-in user and the ways into the user's repairs, orders and settings.
 */
public class F_my extends BaseScrollFragment {

    @Override
    public void init() {
        // Sets the tag field inherited from BaseScrollFragment to the menu_my string.
        tag = getString(R.string.menu_my);
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.layout_my);
    }

    @Override
    public void findViewById() {
        TextView txtUser = (TextView) findViewById(R.id.txt_user);
        String uid = MyApplication.getUid();
        // A uid of "0" marks that no user is signed in; any other value is shown through the
        // user_id format string.
        txtUser.setText("0".equals(uid) ? getString(R.string.not_login) : getString(R.string.user_id, uid));
        findViewById(R.id.txt_order_repair).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, Activity_list_order_repair.class));
            }
        });
        txtUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, Activity_info.class));
            }
        });
        // The cast needs the host to be a BaseActionActivity. addFrament hides this page and puts
        // settings on the back stack under the tag "My_setting_F".
        findViewById(R.id.txt_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActionActivity) getActivity()).addFrament(My_setting_F.newInstance(), "My_setting_F");
            }
        });
        findViewById(R.id.txt_shop_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, Activity_list_order.class));
            }
        });
        findViewById(R.id.txt_repair).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Activity_repair.class));
            }
        });
    }

    @Override
    public void requestServerData() {
    }
}
