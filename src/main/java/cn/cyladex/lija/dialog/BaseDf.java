/*
 * Builds a dialog fragment whose content comes from a view holder that a subclass supplies, filled
 * with the info object passed to the constructor. Subclasses can also dismiss on touches outside a
 * layout region, show or hide a progress dialog, keep a request builder given through setDone, and
 * report results through OnDfListener. onCreate sets the context, the child fragment manager and
 * the style, so the progress helpers work only after it has run.
 */
package cn.cyladex.lija.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.adapter.BaseViewHolder;

import com.common.app.StaticMethod;
import com.common.dialog.ProgressDialog_F;
import com.net.okhttp.builder.OkHttpRequestBuilder;

@SuppressLint("ValidFragment")
public abstract class BaseDf<T> extends DialogFragment {
    public Context mContext;
    /**
     * Child fragment manager, assigned in onCreate, that the progress dialog is shown in.
     */
    private FragmentManager fm;
    private T info;
    public OnDfListener onDfListener;
    private ProgressDialog_F progressDialog_f;
    public OkHttpRequestBuilder okHttpRequestBuilder;

    public BaseDf(T info) {
        this.info = info;
    }

    public void setDone(OkHttpRequestBuilder okHttpRequestBuilder) {
        this.okHttpRequestBuilder = okHttpRequestBuilder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        fm = getChildFragmentManager();
        // Applies the custom dialog style to every subclass before any view is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.stytle_t50);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BaseViewHolder baseViewHolder = getViewHolder();
        View view = null;
        // With no holder the dialog dismisses itself and returns null, so it shows no content.
        if (baseViewHolder == null) {
            dismiss();
        } else {
            baseViewHolder.setDetailInfo(info);
            view = baseViewHolder.getView();
        }
        return view;
    }

    public void canceledOnTouchOutside(View view) {
        final View layout = view.findViewById(R.id.layout);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch outside the R.id.layout region dismisses; returning false leaves the
                // event unconsumed, so other handlers still receive it.
                boolean isdim = StaticMethod.inRangeOfView(layout, event);
                if (!isdim) {
                    dismiss();
                }
                return false;
            }
        });
    }

    public void startProgressDialog() {
        // Closes any earlier progress dialog first, so this fragment never tracks more than one.
        stopProgressDialog();
        progressDialog_f = new ProgressDialog_F();
        progressDialog_f.show(fm, "ProgressDialog_F");
    }

    public void stopProgressDialog() {
        if (progressDialog_f != null) {
            // The state-loss variant lets this run after state is saved; clearing the field makes
            // repeated calls do nothing.
            progressDialog_f.dismissAllowingStateLoss();
            progressDialog_f = null;
        }
    }

    public void setOnDfListener(OnDfListener onDfListener) {
        this.onDfListener = onDfListener;
    }

    public abstract BaseViewHolder getViewHolder();

    public interface OnDfListener {
        void onDfListener();

        /**
         * The flag tells the listener whether the confirmed action succeeded.
         */
        void onDfListenerSure(BaseDf baseDf, boolean istsure);

        void onDfListenerCancle();
    }

}
