/*
 * Creates the styled single-line TextViews used as order action buttons. Each one carries the
 * caller's Bundle as its tag, so one shared click listener can read the order id and position
 * back.
 */
package cn.cyladex.lija.order;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyladex.com.lija.R;

import com.common.app.StaticMethod;

public class ToolsCreateTxt {
    private Context mContext;

    public ToolsCreateTxt(Context context) {
        mContext = context;
    }

    public TextView createTxt(Bundle dataTag, String name, View.OnClickListener onClickListener) {
        // The minimum width is 72dp converted to pixels, so even short labels get a button at
        // least that wide.
        int width = StaticMethod.dip2px(mContext, 72);
        int pading = mContext.getResources().getDimensionPixelSize(R.dimen.pading_l);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are multiples of pading_l. Example: with pading_l at 8px, top and bottom are 8
        // and the right gap is 32, which separates adjacent buttons.
        layoutParams.setMargins(0, pading, pading * 4, pading);

        TextView txt = new TextView(mContext);
        txt.setTag(dataTag);
        txt.setTextColor(ContextCompat.getColor(mContext, R.color.txtColor_bar));
        txt.setMinWidth(width);
        txt.setPadding(pading * 2, pading, pading * 2, pading);
        txt.setGravity(Gravity.CENTER);
        txt.setLines(1);

        txt.setBackgroundResource(R.drawable.bg_corner_theme);
        txt.setLayoutParams(layoutParams);
        if (onClickListener != null) {
            txt.setOnClickListener(onClickListener);
        }
        // A null or empty name leaves the text unset, so a listener that dispatches on the label
        // sees no match.
        if (!TextUtils.isEmpty(name)) {
            txt.setText(name);
        }
        return txt;
    }
}
