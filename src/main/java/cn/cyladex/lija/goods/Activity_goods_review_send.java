/*
 * Checks that the review text is not empty, then posts it with the user id and the order id from
 * the starting intent. On a code 1 reply it returns the order's list position and id, so the
 * caller can update that row. Any other reply keeps the screen open with the text intact.
 */
package cn.cyladex.lija.goods;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.main.BaseActionActivity;
import cn.net.LijiaGenericsCallback;

import com.common.app.MyApplication;
import com.common.app.StaticMethod;
import com.net.beanbase.Bean;
import com.net.okhttp.OkHttpUtils;

/**
 * Reviews a done shop order ("KEY_id"); once sent, result 20 carries "position" and "KEY_id" back.
 */
public class Activity_goods_review_send extends BaseActionActivity {
    private EditText inputContent;

    @Override
    public void loadViewLayout() {
        setMContentView(R.layout.activity_goods_review_send);
        setHeadCentertText(getString(R.string.title_goods_review));
    }

    @Override
    public void mfindViewById() {
        inputContent = (EditText) findViewById(R.id.input_content);
        findViewById(R.id.txt_refer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refer();
            }
        });
    }

    private void refer() {
        String content = inputContent.getText().toString();
        // Only empty text is refused; text made only of spaces is still sent.
        if (TextUtils.isEmpty(content)) {
            StaticMethod.showInfo(this, "请输入评价");
            return;
        }
        OkHttpUtils.post()
                .setPath("app/goods_review")
                .addParams("uid", MyApplication.getUid())
                .addParams("oid", getIntent().getStringExtra("KEY_id"))
                .addParams("content", content)
                .build().execute(new LijiaGenericsCallback<Bean>() {
            @Override
            public void onResponse(Bean response, int id) {
                super.onResponse(response, id);
                if (response != null && response.getCode() == 1) {
                    Intent data = new Intent();
                    // position is copied back from the starting intent, with 0 as the default, so
                    // the caller knows which row to update.
                    data.putExtra("position", getIntent().getIntExtra("position", 0));
                    data.putExtra("KEY_id", getIntent().getStringExtra("KEY_id"));
                    setResult(20, data);
                    finish();
                }
            }
        });
    }
}
