/*
 * Shows a dialog in which the user rates an order with a star bar and a written review, then posts
 * both to the server. The list position and order id travel through the fragment arguments and are
 * read back in onCreate. onCreateView builds the views and wires the two buttons: the left one
 * closes the dialog and the right one calls refer. refer checks the text and sends the request,
 * keeping the submit button disabled while it runs. On a success code it reports the position and
 * id to the order listener held by OrderListenerManager, then closes.
 */
package cn.peldetra;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.myui.InputContentView;
import cn.cyladex.lija.repair.OrderListenerManager;
import cn.net.LijiaGenericsCallback;

import com.common.app.MyApplication;
import com.common.app.StaticMethod;
import com.net.beanbase.Bean;
import com.net.okhttp.OkHttpUtils;

import okhttp3.Request;

/**
 * Suppresses lint's ValidFragment check, which flags the non-default constructor below; the
 * framework recreates the fragment through the empty constructor and then restores the arguments.
 */
@SuppressLint("ValidFragment")
public class DF_Review extends DialogFragment {
    private View view;
    private RatingBar mRatingbar;
    private InputContentView mInputContent;
    private TextView mTxtLeft, mTxtRight;
    int position;
    private String orderId;

    public DF_Review() {
    }

    /** The position and orderId go into the arguments, so a recreated dialog still has them. */
    public DF_Review(int position, String orderId) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("orderId", orderId);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments written by the two-argument constructor; the empty constructor
        // alone sets none.
        position = getArguments().getInt("position");
        orderId = getArguments().getString("orderId");
        // The style is set here, before the dialog itself is created, so that it applies to that
        // dialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.stytle_t50);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Turns off the built-in outside-touch cancel; canceledOnTouchOutside below installs its
        // own version, which dismisses when a touch is not within the layout view.
        getDialog().setCanceledOnTouchOutside(false);
        view = inflater.inflate(R.layout.df_review, container, false);
        canceledOnTouchOutside(view);
        mRatingbar = (RatingBar) view.findViewById(R.id.ratingbar);
        mInputContent = (InputContentView) view.findViewById(R.id.input_content);
        mTxtLeft = (TextView) view.findViewById(R.id.txt_left);
        mTxtRight = (TextView) view.findViewById(R.id.txt_right);

        mTxtLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTxtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refer();
            }
        });
        return view;
    }


    /**
     * 点击除去layout部分可以消失
     *
     * @param view
     */
    public void canceledOnTouchOutside(View view) {
        final View layout = view.findViewById(R.id.layout);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Every touch on the root view is tested against the inner layout; returning false
                // leaves the event unconsumed, so the view still handles it as usual.
                boolean isdim = StaticMethod.inRangeOfView(layout, event);
                if (!isdim) {
                    dismiss();
                }
                return false;
            }
        });
    }

    private void refer() {
        String content = mInputContent.getInputText().toString();
        if (TextUtils.isEmpty(content)) {
            StaticMethod.showInfo(getActivity(), "请输入评价");
        } else {
            // Sends uid, order id, text and the rating cast to int, which truncates, so 3.5 stars
            // goes out as lev 3.
            OkHttpUtils
                    .post()
                    .setPath("app/wx_evaluation")
                    .addParams("uid", MyApplication.getInstance().getUid())
                    .addParams("oid", orderId)
                    .addParams("content", content)
                    .addParams("lev", (int) mRatingbar.getRating())
                    .build()
                    .execute(new LijiaGenericsCallback<Bean>() {

                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                            mTxtRight.setEnabled(false);
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                            mTxtRight.setEnabled(true);
                        }

                        @Override
                        public void onResponse(Bean response, int id) {
                            super.onResponse(response, id);
                            if (response.getCode() == 1) {
                                // Only code 1 counts as success; on any other code the dialog
                                // stays open with its text. "" + orderId turns a null id into the
                                // string "null".
                                OrderListenerManager.getInstance().getOrderListener().onOrderReview(position,"" + orderId);
                                dismiss();
                            }
                        }
                    });
        }
    }
}
