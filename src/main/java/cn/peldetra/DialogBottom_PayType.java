/*
 * Shows a bottom sheet that lists payment methods fetched from the server and reports the chosen
 * method's id. onCreateView builds the list with an AdapterShipWay, records each selection from
 * its check listener in payMethod, and starts refreshPayWay. onStart then pins the window to the
 * bottom edge at full width. Confirming passes payMethod to the listener set through
 * setOnPaySelectListener, if any; cancelling just closes the sheet.
 */
package cn.peldetra;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import cn.landerix.BeanPayType;
import cn.cyladex.com.lija.R;
import cn.cyladex.lija.adapter.AdapterShipWay;
import cn.net.LijiaGenericsCallback;

import com.net.beanbase.ListBean;
import com.net.okhttp.OkHttpUtils;

public class DialogBottom_PayType extends DialogFragment {
    private TextView mTxtCancel, mTxtTitle, mTxtSure;
    private ListView mListview;
    private AdapterShipWay adapterShipWay;
    /**
     * Stays 0 until the first method arrives or the user checks one; confirming before then
     * reports 0.
     */
    private int payMethod;//支付方式
    private OnPaySelectListener onPaySelectListener;

    /**
     * The bundle is empty; the listener is set afterwards through setOnPaySelectListener, not
     * through the arguments.
     */
    public static DialogBottom_PayType newInstance() {
        Bundle args = new Bundle();
        DialogBottom_PayType fragment = new DialogBottom_PayType();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart, when the dialog's window exists; the transparent background replaces
        // the default dialog background behind the layout.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_paytype, container, false);
        mTxtCancel = (TextView) view.findViewById(R.id.txt_cancel);
        mTxtTitle = (TextView) view.findViewById(R.id.txt_title);
        mTxtSure = (TextView) view.findViewById(R.id.txt_sure);
        mListview = (ListView) view.findViewById(R.id.listview);
        adapterShipWay = new AdapterShipWay(getContext());
        mListview.setAdapter(adapterShipWay);
        adapterShipWay.setCheckListener(new AdapterShipWay.CheckListener() {
            @Override
            public void onCheckListener(int id, int value) {
                // Only the value argument is kept; the id argument is ignored.
                payMethod = value;
            }
        });
        mTxtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTxtSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes whether or not a listener is set.
                if (onPaySelectListener != null) {
                    onPaySelectListener.onPaySelectListener(payMethod);
                }
                dismiss();
            }
        });
        refreshPayWay();
        AnimationUtils.slideToUp(view);
        return view;
    }

    private void refreshPayWay() {
        // Fetched each time the view is created; the adapter is filled from the response, so the
        // list stays empty until it arrives.
        OkHttpUtils.get()
                .setPath("app/payment")
                .build()
                .execute(new LijiaGenericsCallback<ListBean<BeanPayType>>() {
                    @Override
                    public void onResponse(ListBean<BeanPayType> response, int id) {
                        super.onResponse(response, id);
                        adapterShipWay.refreshData(response.getData());
                        // The first returned method is preselected, so confirming without touching
                        // the list reports its id. An empty list leaves payMethod as it is.
                        if (!response.getData().isEmpty())
                            payMethod = response.getData().get(0).getId();
                    }
                });
    }

    /**
     * Returns this so the call can be chained, for example newInstance().setOnPaySelectListener(l)
     * before show.
     */
    public DialogBottom_PayType setOnPaySelectListener(OnPaySelectListener onPaySelectListener) {
        this.onPaySelectListener = onPaySelectListener;
        return this;
    }

    /**
     * Receives the id of the chosen payment method.
     */
    public interface OnPaySelectListener {
        void onPaySelectListener(int payMethod);
    }
}
