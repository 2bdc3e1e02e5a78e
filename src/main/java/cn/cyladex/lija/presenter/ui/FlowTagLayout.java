/*
 * Adds nothing to FrameLayout: children stack in its frame, and only the XML constructor exists.
 */
package cn.cyladex.lija.presenter.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The tag container that the tag listeners name. */
public class FlowTagLayout extends FrameLayout {

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
