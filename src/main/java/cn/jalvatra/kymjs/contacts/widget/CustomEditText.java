/*
 * An EditText with no added behavior; its two-argument constructor is the one layout inflation
 * calls.
 */
package cn.jalvatra.kymjs.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The brand search box.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
