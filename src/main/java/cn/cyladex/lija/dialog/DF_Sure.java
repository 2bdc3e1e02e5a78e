/*
 * Confirmation dialog that shows the Bundle's "KEY_title" text with close, left and right
 * controls. Close and left report a cancel to the listener and dismiss. Right runs the request
 * given through setDone and tells the listener whether the response status was 1, dismissing only
 * in that case. setDone must be called before right is tapped, because the builder is used without
 * a null check.
 */
package cn.cyladex.lija.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.adapter.BaseViewHolder;

import com.net.beanbase.Bean;
import com.net.okhttp.callback.ResponseCallback;

@SuppressLint("ValidFragment")
public class DF_Sure extends BaseDf<Bundle> {
    private Thread thread;
    private boolean isEnable;
    /**
     * Reference to the outer dialog so callbacks inside the holder can pass it to the listener.
     */
    private DF_Sure dfSure = this;

    public DF_Sure(Bundle info) {
        super(info);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupts the worker thread, if one was set, so it does not outlive the fragment.
        if (thread != null) {
            thread.interrupt();
        }
    }

    @Override
    public BaseViewHolder getViewHolder() {
        return new ViewHolder(getActivity());
    }

    private void dfCancle() {
        dismiss();
    }

    public class ViewHolder extends BaseViewHolder<Bundle> {
        ViewHolder viewHolder = this;
        TextView txtInfo;
        TextView txtright;

        public ViewHolder(Context mContext) {
            super(mContext);
        }

        @Override
        public View initView() {
            View view = View.inflate(mContext, R.layout.df_sure, null);
            txtInfo = (TextView) view.findViewById(R.id.txt_info);
            txtright = (TextView) view.findViewById(R.id.txt_right);
            isEnable = true;
            // Outside touches dismiss through the base class without notifying the listener.
            canceledOnTouchOutside(view);
            view.findViewById(R.id.img_colse).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onDfListener!=null)
                        onDfListener.onDfListenerCancle();
                    dfCancle();
                }
            });
            view.findViewById(R.id.txt_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onDfListener!=null)
                        onDfListener.onDfListenerCancle();
                    // Unlike the close control, left also closes any progress dialog that is
                    // showing.
                    stopProgressDialog();
                    dfCancle();
                }
            });
            txtright.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds and sends a new request from the stored builder on every tap.
                    okHttpRequestBuilder.build().execute(new ResponseCallback(getActivity()) {
                        @Override
                        public void onResponse(Bean response, int id) {
                            super.onResponse(response, id);
                            if (onDfListener != null)
                                onDfListener.onDfListenerSure(dfSure, response.getStatus() == 1);
                            // Any other status leaves the dialog open, so the user can tap again.
                            if (response.getStatus() == 1) {
                                dfCancle();
                            }

                        }
                    });
                }
            });
            return view;
        }

        @Override
        public void refreshView(Bundle detailInfos) {
            // A missing title key shows empty text rather than failing.
            txtInfo.setText(detailInfos.getString("KEY_title", ""));
        }


    }


}
