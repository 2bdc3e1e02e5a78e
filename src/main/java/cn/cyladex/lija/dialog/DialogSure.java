/*
 * Shows a confirm dialog with a title, a message, a cancel button, a confirm button and a close
 * image. The nested builder writes straight into the fields of a new dialog before it is shown.
 * onCreateView inflates the layout, binds the views and calls refreshUi, which applies only the
 * non-empty texts and non-zero colors. Cancel and close call the cancel listener and then dismiss;
 * confirm calls the sure listener and then dismisses. isOutCancel decides whether a tap outside
 * the content dismisses the dialog, or whether outside taps and the back key are blocked.
 */
package cn.cyladex.lija.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyladex.com.lija.R;

import com.common.app.StaticMethod;

/**
 * 通用提示
 */

public class DialogSure extends DialogFragment {

    private String name;
    private String nameCancel;
    private String nameSure;
    private String infoMsg;
    OnSureListener onSureListener;
    OnCancelListener onCancelListener;
    private TextView txtTitle;
    private TextView txtInfo;
    private TextView txtCancle;
    private TextView txtSure;
    /**
     * Defaults to true, so outside taps dismiss the dialog unless the builder sets this to false.
     */
    private boolean isOutCancel = true;
    /**
     * For each of the four colors, 0 means not set: refreshUi and setColor skip zero, and the
     * layout's own color stays.
     */
    private int colorTxtCancel;
    private int colorBgCancel;
    private int colorTxtSure;
    private int colorBgSure;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because the dialog is built from it after this point.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.stytle_t50);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.df_sure, container, false);
        if (isOutCancel) {
            canceledOnTouchOutside(view);
        } else {
            // This branch stops outside taps from cancelling, and the key listener consumes the
            // back key by returning true, so only the close image and the two buttons can dismiss.
            getDialog().setCanceledOnTouchOutside(isOutCancel);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }
        ImageView imgColse = (ImageView) view.findViewById(R.id.img_colse);
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        txtInfo = (TextView) view.findViewById(R.id.txt_info);
        txtCancle = (TextView) view.findViewById(R.id.txt_left);
        txtSure = (TextView) view.findViewById(R.id.txt_right);

        // This must come after the four findViewById calls, because refreshUi writes to txtTitle,
        // txtInfo, txtCancle and txtSure, which are null before this.
        refreshUi();
        imgColse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelListener != null) {
                    onCancelListener.onCancel();
                }
                // The listener runs before dismiss, so it can still use the dialog's state.
                dismiss();
            }
        });
        txtCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelListener != null) {
                    onCancelListener.onCancel();
                }
                dismiss();
            }
        });

        txtSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSureListener != null) {
                    onSureListener.onSure();
                }
                dismiss();
            }


        });
        return view;
    }

    /**
     * Each text or color is applied only when set. For example, after setNameSure("OK") with no
     * cancel name, the confirm button reads OK and the cancel button keeps its text from the
     * layout.
     */
    public void refreshUi() {
        if (!TextUtils.isEmpty(name)) {
            txtTitle.setText("" + name);
        }
        if (!TextUtils.isEmpty(infoMsg)) {
            txtInfo.setText("" + infoMsg);
        }
        if (!TextUtils.isEmpty(nameCancel)) {
            txtCancle.setText(nameCancel);
        }
        if (!TextUtils.isEmpty(nameSure)) {
            txtSure.setText(nameSure);

        }
        if (colorBgCancel != 0) {
            txtCancle.setBackgroundColor(colorBgCancel);
        }
        if (colorTxtCancel != 0) {
            txtCancle.setTextColor(colorTxtCancel);
        }
        if (colorBgSure != 0) {
            txtSure.setBackgroundColor(colorBgSure);
        }
        if (colorTxtSure != 0) {
            txtSure.setTextColor(colorTxtSure);
        }
    }

    //手指触摸空白处， Dialog消失
    public void canceledOnTouchOutside(View view) {
        // Looks up the content container inside the inflated view; touches on the root view that
        // fall outside it count as outside taps.
        final View layout = view.findViewById(R.id.layout);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //点击的区域不在布局内，消失
                boolean isdim = StaticMethod.inRangeOfView(layout, event);
                if (!isdim) {
                    dismiss();
                }
                // Returning false leaves the touch unconsumed, so the event can still pass on to
                // other handlers.
                return false;
            }
        });
    }

    /**
     *说明:用builder模式来build一个dialog
     */

    public static class Bulider {
        /**
         * Each builder owns one dialog instance, and its setters change that instance's private
         * fields directly, so calling show twice shows the same fragment.
         */
        DialogSure dialogSure = new DialogSure();

        public Bulider setName(String name) {
            dialogSure.name = name;
            return this;
        }

        public Bulider setNameCancel(String name) {
            dialogSure.nameCancel = name;
            return this;
        }

        public Bulider setOutCancel(boolean isOutCancel) {
            dialogSure.isOutCancel = isOutCancel;
            return this;
        }

        public Bulider setNameSure(String name) {
            dialogSure.nameSure = name;
            return this;
        }

        public Bulider setInfoMsg(String infoMsg) {
            dialogSure.infoMsg = infoMsg;
            return this;
        }

        public Bulider setOnSureListener(OnSureListener onSureListener) {
            dialogSure.setOnSureListener(onSureListener);
            return this;
        }

        public Bulider setOnCancelListener(OnCancelListener onCancelListener) {
            dialogSure.setOnCancelListener(onCancelListener);
            return this;
        }

        /**
         * Each zero argument is skipped, so setColor(0, bg, 0, 0) sets only the cancel background
         * and keeps any color set before.
         */
        public Bulider setColor(int colorCancelTxt, int colorCancelBg, int colorSureTxt, int colorSureBg) {
            if (colorCancelTxt != 0) {
                dialogSure.colorTxtCancel = colorCancelTxt;
            }
            if (colorCancelBg != 0) {
                dialogSure.colorBgCancel = colorCancelBg;
            }
            if (colorSureTxt != 0) {
                dialogSure.colorTxtSure = colorSureTxt;
            }
            if (colorSureBg != 0) {
                dialogSure.colorBgSure = colorSureBg;
            }
            return this;
        }


        public void show(FragmentManager fm) {
            // The class name is the fragment tag, so every dialog of this type is added under the
            // same tag.
            dialogSure.show(fm, DialogSure.class.getName());
        }
    }

    /**
     * Public so that listeners can also be set on a dialog made without the builder.
     */
    public void setOnSureListener(OnSureListener onSureListener) {
        this.onSureListener = onSureListener;
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public interface OnSureListener {
        void onSure();
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
