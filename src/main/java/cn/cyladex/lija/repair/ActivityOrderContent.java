/*
 * Displays a repair description passed in the content extra under a fixed header. mfindViewById
 * reads the intent before touching the view. When the extra is null or empty, the TextView keeps
 * whatever text the layout gives it.
 */
package cn.cyladex.lija.repair;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.main.BaseActionActivity;

public class ActivityOrderContent extends BaseActionActivity {

    private TextView mTxtContent;

    @Override
    public void initContentViewBefore() {
        super.initContentViewBefore();
    }

    @Override
    public void loadViewLayout() {
        setMContentView(R.layout.activity_order_content);
    }

    String text;

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            text = intent.getStringExtra("content");
        }
    }

    @Override
    public void mfindViewById() {
        initIntent();
        txtCenter.setText("报修描述");
        mTxtContent= (TextView) findViewById(R.id.txt_content);
        if(!TextUtils.isEmpty(text)){
            mTxtContent.setText(text);
        }
    }

}
