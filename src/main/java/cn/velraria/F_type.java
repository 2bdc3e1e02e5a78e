/*
 * Offers a choice between two device types: the first label opens Activity_bind_dev, and the
 * second opens Activity_MyRemote_control. The second label gets a leading icon and a trailing
 * arrow. The fragment has no server data, and the bar's back button closes the whole host
 * activity.
 */
package cn.velraria;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.jalvatra.Activity_MyRemote_control;

import com.common.app.BaseScrollFragment;

/**
 * 设备类型
 */
public class F_type extends BaseScrollFragment {
    private String TAG = "F_device_bind";

    private TextView txtWifi, txtDeviceCode;

    public static F_type newInstance() {
        F_type fragment = new F_type();
        return fragment;
    }

    @Override
    public void init() {
    }

    @Override
    public void loadViewLayout() {
        tag = getResources().getString(R.string.menu_device_1);
        setContentView(R.layout.layout_device_bind);
        setBg(R.mipmap.bg_device);
    }

    @Override
    public void findViewById() {
        txtWifi = (TextView) findViewById(R.id.wifi);
        txtWifi.setText(getResources().getString(R.string.intelligent_water_heater));
        txtDeviceCode = (TextView) findViewById(R.id.codenum);
        txtDeviceCode.setText(getResources().getString(R.string.intelligent_remote_control));
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_yaokongqi);
        // setCompoundDrawables draws only drawables that already have bounds, so each one is given
        // its intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Drawable drawableRight = ContextCompat.getDrawable(mContext, R.drawable.icon_right_gray);
        drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
        txtDeviceCode.setCompoundDrawables(drawable, null, drawableRight, null);

        txtWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both labels start their activity from the host, so this fragment stays
                // underneath when the user returns.
                getActivity().startActivity(new Intent(getActivity(), Activity_bind_dev.class));
            }
        });
        txtDeviceCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), Activity_MyRemote_control.class));
            }
        });
    }

    @Override
    public void requestServerData() {

    }

    @Override
    public void setOnBarLeft() {
        super.setOnBarLeft();
        // Back finishes the host activity instead of popping this fragment.
        getActivity().finish();
    }
}
