/*
 * Builds a vertical pair in code: an EditText of at least four lines whose length a LengthFilter
 * caps at MAX, with a right-aligned counter below it. A TextWatcher rewrites the counter after
 * every edit, including setText. getInputText returns the live Editable rather than a copy.
 */
package cn.cyladex.lija.myui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A text box for a description, with its length shown under it (200 characters at most). */
public class InputContentView extends LinearLayout {
    private static final int MAX = 200;
    private final EditText editText;
    private final TextView txtCount;

    public InputContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        editText = new EditText(context);
        editText.setGravity(Gravity.TOP);
        editText.setMinLines(4);
        // The filter also cuts pasted or set text, so the count never exceeds 200.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX)});
        txtCount = new TextView(context);
        txtCount.setGravity(Gravity.END);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(txtCount, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For 37 typed characters this shows "37/200".
                txtCount.setText(s.length() + "/" + MAX);
            }
        });
        // Set by hand because the watcher runs only on a change and the box starts empty.
        txtCount.setText("0/" + MAX);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public Editable getInputText() {
        return editText.getText();
    }
}
