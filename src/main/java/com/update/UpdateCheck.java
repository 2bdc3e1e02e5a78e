/*
 * Runs one GET on app/version. The reply is parsed into a DataBean of VersionModel through
 * LijiaGenericsCallback. When the server's version code is higher than the installed one, it shows
 * a dialog whose positive button opens the download URL.
 */
package com.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.net.LijiaGenericsCallback;

import com.common.app.StaticMethod;
import com.common.app.VersionModel;
import com.net.beanbase.DataBean;
import com.net.okhttp.OkHttpUtils;

/**
 * Asks the server for the newest version and, when it is newer than the installed one, offers
 * its download link.
 */
public class UpdateCheck {
    private final Activity activity;

    public UpdateCheck(Activity activity) {
        this.activity = activity;
    }

    public void check() {
        OkHttpUtils.get().setPath("app/version").build().execute(new LijiaGenericsCallback<DataBean<VersionModel>>(false) {
            @Override
            public void onResponse(DataBean<VersionModel> response, int id) {
                // The base class handling runs first, then this method's own checks.
                super.onResponse(response, id);
                // Does nothing on an empty reply, or when the activity is finishing, since a
                // dialog shown on a finishing activity would fail.
                if (response == null || response.getData() == null || activity.isFinishing()) {
                    return;
                }
                final VersionModel version = response.getData();
                // Plain integer comparison. For example, server 12 against installed 11 shows the
                // dialog, while equal codes show nothing.
                if (version.getVersionCode() > StaticMethod.getVersionCode(activity)) {
                    new AlertDialog.Builder(activity)
                            .setTitle("发现新版本 " + version.getVersionName())
                            .setMessage(version.getContent())
                            .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Hands the URL to whatever app handles ACTION_VIEW. The
                                    // negative button has no listener, so it only closes the
                                    // dialog.
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl())));
                                }
                            })
                            .setNegativeButton("以后再说", null)
                            .show();
                }
            }
        });
    }
}
