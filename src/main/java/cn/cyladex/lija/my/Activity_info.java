/*
 * Shows the user's nickname and phone and saves an edited phone. The cached phone fills the box at
 * once. An info request then overwrites both fields and the cache with the server's values when
 * the code is 1. Tapping the bar's right text posts the trimmed phone and updates the cache only
 * after the server answers with code 1.
 */
package cn.cyladex.lija.my;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.main.BaseActionActivity;
import cn.landerix.BeanUser;
import cn.net.LijiaGenericsCallback;

import com.common.app.MyApplication;
import com.common.app.SharePreferenceUtil;
import com.net.beanbase.Bean;
import com.net.beanbase.DataBean;
import com.net.okhttp.OkHttpUtils;
import com.net.okhttp.callback.ResponseCallback;

/**
 * The signed-in user's info: shows the phone and lets it be set. The phone is kept on the server
 * and in the preference "User_phone" that DF_del_bank and F_repair read.
 */
public class Activity_info extends BaseActionActivity {
    private TextView txtNickname;
    private EditText inputPhone;

    @Override
    public void loadViewLayout() {
        setMContentView(R.layout.activity_info);
        setHeadCentertText(getString(R.string.my_info));
        // txtRight is used without a null check, so the default bar layout must contain txt_right.
        txtRight.setText(R.string.save);
    }

    @Override
    public void mfindViewById() {
        txtNickname = (TextView) findViewById(R.id.txt_nickname);
        inputPhone = (EditText) findViewById(R.id.input_phone);
        inputPhone.setText(SharePreferenceUtil.getString("User_phone", ""));
        OkHttpUtils.post().setPath("app/userinfo")
                .addParams("uid", MyApplication.getUid())
                .build().execute(new LijiaGenericsCallback<DataBean<BeanUser>>() {
            @Override
            public void onResponse(DataBean<BeanUser> response, int id) {
                super.onResponse(response, id);
                // A response whose code is not 1 leaves the cached phone and the box as they were.
                if (response != null && response.getCode() == 1) {
                    BeanUser user = response.getData();
                    txtNickname.setText(user.getNickname());
                    inputPhone.setText(user.getPhone());
                    SharePreferenceUtil.putString("User_phone", user.getPhone());
                }
            }
        });
    }

    @Override
    protected void onHeadRightButton(View v) {
        // Captured once as a final value, so the cache stores exactly what was sent even if the
        // box changes while the request runs. An empty box sends an empty string.
        final String phone = inputPhone.getText().toString().trim();
        OkHttpUtils.post().setPath("app/upmember")
                .addParams("uid", MyApplication.getUid())
                .addParams("phone", phone)
                .build().execute(new ResponseCallback(this) {
            @Override
            public void onResponse(Bean response, int id) {
                super.onResponse(response, id);
                if (response != null && response.getCode() == 1) {
                    SharePreferenceUtil.putString("User_phone", phone);
                }
            }
        });
    }
}
