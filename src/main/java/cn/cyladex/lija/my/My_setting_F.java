/*
 * Settings screen fragment: it shows the current app version, starts an update check when the
 * version row is tapped, and handles logout. Logout runs in a fixed order. First it calls
 * quitRegistrationID, which reads the uid, so it runs while the uid is still set. Then it clears
 * the uid, resets the user type and the third-party authorization, stores the logged-out flag, and
 * restarts MainActionActivity while finishing the host. The base class drives the init,
 * loadViewLayout and findViewById hooks that fill the fields below.
 */
package cn.cyladex.lija.my;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.cyladex.com.lija.R;
import cn.cyladex.lija.main.MainActionActivity;

import com.common.app.BaseScrollFragment;
import com.common.app.MyApplication;
import com.common.app.SharePreferenceUtil;
import com.common.app.StaticMethod;
import com.common.app.VersionModel;
import com.common.app.degexce.L;
import com.net.okhttp.OkHttpUtils;
import com.net.okhttp.callback.ResponseCallback;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.update.UpdateCheck;

import java.util.Map;

/**
 * 设置
 */

public class My_setting_F extends BaseScrollFragment {
    /**
     * Passed to backFragment when the bar's left button is pressed.
     */
    private String TAG = "My_setting_F";

    private Resources res;
    private Bundle data;

    private TextView txtHelp, txtVersion, txtIdea, txtQuit;
    private LinearLayout layoutVersion;

    private VersionModel versionModel;

    /**
     * 创建一个实例
     */
    public static My_setting_F newInstance() {
        My_setting_F fragment = new My_setting_F();
        return fragment;
    }

    @Override
    public void init() {
        res = mContext.getResources();
        tag = "设置";
        data = getArguments();
        if (data != null) {
        }

        versionModel = new VersionModel();
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.layout_setting);
    }

    @Override
    public void findViewById() {
        txtHelp = (TextView) findViewById(R.id.txt_help);

        layoutVersion = (LinearLayout) findViewById(R.id.my_setting_version);
        txtVersion = (TextView) findViewById(R.id.my_setting_currentV);

        txtIdea = (TextView) findViewById(R.id.txt_idea);
        txtQuit = (TextView) findViewById(R.id.quit);

        txtQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must stay before setUid(null), because the request built inside it reads the uid
                // from MyApplication.
                quitRegistrationID();

                MyApplication.getInstance().setUid(null);

                SharePreferenceUtil.putInt("User_Type", 1);
                // Reads KEY_login_third_type to pick the platform to revoke. The result only
                // reaches umAuthListener, which logs it, so logout goes on without waiting for it.
                quitLoginThird();

                SharePreferenceUtil.putBoolean("KEY_is_login", false);

                // Finishing the host after starting MainActionActivity keeps Back from returning
                // to this logged-out settings screen.
                Intent toHome = new Intent(getActivity(), MainActionActivity.class);
                getActivity().startActivity(toHome);
                getActivity().finish();

            }
        });


        // Shows the version name reported by StaticMethod for this context.
        txtVersion.setText("" + StaticMethod.getVersionName(mContext));
        layoutVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new UpdateCheck is built from the host activity on each tap.
                new UpdateCheck(getActivity()).check();
            }
        });

    }

    /**
     * 退出登录，清楚第三方数据
     */
    private void quitLoginThird() {

        //取消授权
        int logintype = SharePreferenceUtil.getInt("KEY_login_third_type", 0);

        // Stored type 1 revokes SHARE_MEDIA.WEIXIN and 2 revokes SHARE_MEDIA.QQ. The default 0, or
        // any other value, matches no case, so nothing is revoked.
        switch (logintype) {
            case 1:
                UMShareAPI.get(mContext).deleteOauth(getActivity(), SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            case 2:
                UMShareAPI.get(mContext).deleteOauth(getActivity(), SHARE_MEDIA.QQ, umAuthListener);
                break;
        }
    }

    @Override
    public void requestServerData() {

    }

    @Override
    public void setOnBarLeft() {
        super.setOnBarLeft();
        // After the base handling, asks the interaction listener to go back, identifying this
        // fragment by TAG.
        mOnFragmentInteractionListener.backFragment(TAG);
    }

    /**
     * Callback for deleteOauth. Only completion and errors are logged with the platform name;
     * start and cancel are ignored, and no state changes.
     */
    UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            L.MyLog("取消第三方授权：", "成功：" + platform.getName());
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            L.MyLog("取消第三方授权：", "错误：" + platform.getName() + ":" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };

    /**
     * Calls JPushInterface.setAlias with sequence 1, then posts app/upmember with the current uid
     * and jpush_regid 0. The reply is left to a ResponseCallback bound to the activity, and
     * nothing here waits for it.
     */
    private void quitRegistrationID() {
        JPushInterface.setAlias(getContext(), 1, "");

        OkHttpUtils.post().setPath("app/upmember")
                .addParams("uid", MyApplication.getInstance().getUid())
                .addParams("jpush_regid", 0)
                .build().execute(new ResponseCallback(getActivity()));
    }

}
