/*
 * Shows a full-width popup from pop_select_pic at the bottom of the screen. It routes the photo
 * and gallery buttons to a listener. The window always dismisses itself first, and the cancel
 * button only dismisses.
 */
package com.common.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.cyladex.com.lija.R;

/** A sheet at the bottom offering to take a photo or to pick one from the gallery. */
public class SelectPicPopupWindow extends PopupWindow implements View.OnClickListener {
    private final PicPopupListener listener;

    public SelectPicPopupWindow(Context context, PicPopupListener listener) {
        // The last argument makes the window focusable, so it takes key events such as back.
        super(LayoutInflater.from(context).inflate(R.layout.pop_select_pic, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.listener = listener;
        // A fully transparent background lets the layout's own look show through.
        setBackgroundDrawable(new ColorDrawable(0));
        View view = getContentView();
        view.findViewById(R.id.btn_take_photo).setOnClickListener(this);
        view.findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    /**
     * The anchor only supplies the window token. The sheet is placed at the bottom of the screen
     * with no offset.
     */
    public void showPopupWindow(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before calling the listener, so a listener that starts another screen never
        // finds the sheet still open.
        dismiss();
        if (v.getId() == R.id.btn_take_photo) {
            // The clicked view is cast to Button, so these ids must be Buttons in the layout.
            listener.takePhone((Button) v);
        } else if (v.getId() == R.id.btn_pick_photo) {
            listener.pickPhone((Button) v);
        }
    }

    /**
     * Implemented by the screen that opens the sheet. One method is called per chosen action.
     */
    public interface PicPopupListener {
        void takePhone(Button v);

        void pickPhone(Button v);
    }
}
