/*
 * Confirms unbinding a bank card through an SMS code sent to the user's stored phone number. The
 * card id and list position come in through the fragment arguments. onCreateView fills the prompt
 * with the phone read from shared preferences and wires the send and confirm buttons. sendCode
 * asks the server for a code and, on result 11, starts a background thread that posts one tick per
 * second to mHandler, which updates the send button. refer posts the typed code with the card id
 * and, on result 1, tells the optional OnDelBankListener and closes the dialog.
 */
package cn.peldetra;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.my.Activity_info;
import cn.net.LijiaGenericsCallback;
import cn.renmeto.ToastUtil;

import com.common.app.MyApplication;
import com.common.app.SharePreferenceUtil;
import com.common.app.StaticMethod;
import com.common.app.degexce.L;
import com.net.beanbase.Bean;
import com.net.beanbase.DataBean;
import com.net.okhttp.OkHttpUtils;

import okhttp3.Request;

/**
 * Suppresses lint's ValidFragment check for the two-argument constructor; recreation goes through
 * the empty one and the stored arguments.
 */
@SuppressLint("ValidFragment")
public class DF_del_bank extends DialogFragment {
    private OnDelBankListener onDelBankListener;
    private View view;
    private EditText inputCode;
    private TextView txtInfo, txtSendCode, txtOk;
    private String info;
    String inputCodeStr = "";
    private String phone;
    /**
     * Created without a looper argument, so it is bound to the thread that constructs the
     * fragment; the countdown thread hands its ticks to it instead of touching the views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                int values = msg.arg1;
                // The last tick (arg1 == 1) restores the label instead of showing "1", so the
                // visible countdown runs 60 down to 2. The label can be tapped again only then.
                txtSendCode.setEnabled(values <= 1);
                if (values <= 1) {
                    txtSendCode.setText("发送验证码");
                } else {
                    txtSendCode.setText("" + values);
                }
            }
        }
    };
    int position;
    private String bankId;
    /**
     * Holds only the most recently started countdown thread, so that onDestroy can interrupt it.
     */
    private Thread countdown;

    public DF_del_bank() {
    }

    /** The position and card id go into the arguments, so a recreated dialog still has them. */
    public DF_del_bank(int position, String id) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("bankId", id);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments written by the two-argument constructor.
        position = getArguments().getInt("position");
        bankId = getArguments().getString("bankId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A touch outside the dialog leaves it open.
        getDialog().setCanceledOnTouchOutside(false);
        view = inflater.inflate(R.layout.layout_df_device_del, container);
        txtInfo = (TextView) view.findViewById(R.id.txt_info);
        inputCode = (EditText) view.findViewById(R.id.input_code);
        txtSendCode = (TextView) view.findViewById(R.id.txt_send_code);
        txtOk = (TextView) view.findViewById(R.id.txt_ok);

        info = getResources().getString(R.string.info_del_bank);
        phone = SharePreferenceUtil.getString("User_phone", "");

        // info_del_bank is used as a format string with the phone as its argument; with no stored
        // phone, the empty default is inserted.
        txtInfo.setText(String.format(info, phone));

        txtSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refer();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizing is done in onResume, once the dialog's window exists; 300 by 220 dp are converted
        // to pixels for the current screen density.
        getDialog().getWindow().setLayout(StaticMethod.dip2px(getActivity(), 300),
                StaticMethod.dip2px(getActivity(), 220));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown, so it no longer posts to this fragment's handler.
        if (countdown != null) countdown.interrupt();
    }

    private void refer() {
        // Stored in the field before the empty check; an empty code shows a prompt and sends
        // nothing.
        inputCodeStr = inputCode.getText().toString();
        if (TextUtils.isEmpty(inputCodeStr)) {
            StaticMethod.showInfo(getActivity(), "请输入验证码");
        } else {
            // Posts del=1 together with the phone, the typed code and the card id; the confirm
            // button is disabled from onBefore to onAfter, so a second tap is blocked while one
            // request is running.
            OkHttpUtils
                    .post()
                    .setPath("app/bank_card")
                    .addParams("uid", MyApplication.getInstance().getUid())
                    .addParams("del", 1)
                    .addParams("phone", phone)
                    .addParams("phone_code", inputCodeStr)
                    .addParams("id", bankId)
                    .build()
                    .execute(new LijiaGenericsCallback<Bean>() {
                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                            txtOk.setEnabled(true);
                        }

                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                            txtOk.setEnabled(false);
                        }

                        @Override
                        public void onResponse(Bean response, int id) {
                            super.onResponse(response, id);
                            // Only code 1 counts as success; any other code leaves the dialog open
                            // for another attempt.
                            L.MyLog("解绑：", "getCode:" + response.getCode());
                            if (response.getCode() == 1) {
                                if (onDelBankListener != null) {
                                    onDelBankListener.onDelBank(position, bankId);
                                }
                                dismiss();
                            }
                        }
                    });
        }
    }

    private void sendCode() {
        // With no stored phone no code can be requested, so the user is taken to Activity_info and
        // this dialog closes.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请先绑定手机号");
            Intent toInfo = new Intent(getActivity(), Activity_info.class);
            getActivity().startActivity(toInfo);
            dismiss();
            return;
        }
        // Requests a code for the stored phone through the login path with send=sendcode.
        OkHttpUtils
                .post()
                .setPath("app/login")
                .addParams("phone", phone)
                .addParams("send", "sendcode")
                .build()
                .execute(new LijiaGenericsCallback<DataBean>() {

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // The send button is disabled while the request is running. onAfter
                        // re-enables it whatever the response, and a countdown then disables it
                        // again until its last tick.
                        txtSendCode.setEnabled(false);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        txtSendCode.setEnabled(true);
                    }

                    @Override
                    public void onResponse(DataBean response, int id) {
                        super.onResponse(response, id);
                        // Here result 11, not 1, marks a sent code; only then does the countdown
                        // start.
                        if (response.getCode() == 11) {
                            countdown = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Sends arg1 from 60 down to 1, one second apart, so a full
                                    // run lasts about 60 seconds; an interrupt during the sleep
                                    // ends the thread at once.
                                    for (int i = 60; i > 0; i--) {
                                        Message msg = mHandler.obtainMessage();
                                        msg.what = 1;
                                        msg.arg1 = i;
                                        mHandler.sendMessage(msg);
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            return;
                                        }
                                    }
                                }
                            });
                            countdown.start();
                        }
                    }
                });
    }

    /**
     * Optional; refer checks it for null before calling it.
     */
    public void setOnDelBankListener(OnDelBankListener onDelBankListener) {
        this.onDelBankListener = onDelBankListener;
    }

    /**
     * Receives the list position and card id of a card the server has unbound.
     */
    public interface OnDelBankListener {
        void onDelBank(int position, String did);
    }
}
