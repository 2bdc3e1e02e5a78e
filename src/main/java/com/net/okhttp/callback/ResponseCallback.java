/*
 * Parses responses as Bean and shows a ProgressDialog_F while each request runs. onBefore opens
 * the dialog and onAfter closes it, each after calling the superclass version. The dialog instance
 * is kept in a field between the two calls.
 */
package com.net.okhttp.callback;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import cn.net.LijiaGenericsCallback;

import com.common.dialog.ProgressDialog_F;
import com.net.beanbase.Bean;

import java.lang.reflect.Type;

import okhttp3.Request;

/**
 * Description: 解析为Bean并在请求期间显示进度对话框
 *
 */
public class ResponseCallback extends LijiaGenericsCallback<Bean> {

    private ProgressDialog_F progressDialog_f;
    /**
     * When this is null, no dialog is shown.
     */
    private FragmentActivity fragmentActivity;

    public ResponseCallback(FragmentActivity fragmentActivity) {
        super(true);
        this.fragmentActivity = fragmentActivity;
    }

    public void startProgressDialog() {
        if (fragmentActivity != null) {
            FragmentManager fm = fragmentActivity.getSupportFragmentManager();
            // Looks the dialog up by its class-name tag first, so a dialog already held by the
            // fragment manager is reused rather than a second one being created.
            progressDialog_f = (ProgressDialog_F) fm.findFragmentByTag(ProgressDialog_F.class.getSimpleName());
            if (progressDialog_f == null) {
                progressDialog_f = new ProgressDialog_F();
            }
            // Shows the dialog only when it is not yet added, which avoids adding the same
            // fragment twice.
            if (!progressDialog_f.isAdded()) {
                progressDialog_f.show(fm, ProgressDialog_F.class.getSimpleName());
            }
        }
    }

    public void stopProgressDialog() {

        // Does nothing if startProgressDialog never created a dialog, for example when the
        // activity was null.
        if (progressDialog_f != null) {
            FragmentManager fm = fragmentActivity.getSupportFragmentManager();
            fm.beginTransaction().remove(progressDialog_f);
            // dismissAllowingStateLoss still closes the dialog after the activity has saved its
            // state, where plain dismiss would throw.
            progressDialog_f.dismissAllowingStateLoss();
        }
    }

    @Override
    public Type getType() {
        // Names the plain Bean class as the parse target.
        return new Bean().getClass();
    }

    /**
     * 重写有需要用ProgressDialog的
     *
     * @param request
     * @param id
     */
    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
        startProgressDialog();
    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
        stopProgressDialog();
    }

}
