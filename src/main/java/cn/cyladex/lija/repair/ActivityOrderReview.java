/*
 * Shows the review left on a repair order. The order id comes from the oid extra, and the views
 * are looked up before app/comment_details is posted, because the response handler writes straight
 * into them. The reply fills the star rating, reviewer nickname, review time and review text. When
 * present, a second text is shown in the fix field.
 */
package cn.cyladex.lija.repair;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.landerix.BeanReviewOrderFix;
import cn.cyladex.com.lija.R;
import cn.cyladex.lija.main.BaseActionActivity;
import cn.net.LijiaGenericsCallback;

import com.common.app.MyApplication;
import com.common.tools.FormatTime;
import com.net.beanbase.DataBean;
import com.net.okhttp.OkHttpUtils;

public class ActivityOrderReview extends BaseActionActivity {

    private TextView mTxtContent;
    private TextView mTxtTime;
    private TextView mTxtUser2;
    private TextView mTxtContentFix;
    private TextView mTxtUser;
    private RatingBar mRatingbar;

    @Override
    public void initContentViewBefore() {
        super.initContentViewBefore();
    }

    @Override
    public void loadViewLayout() {
        setMContentView(R.layout.activity_review_orderfix);
    }
    String oid;
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            oid = intent.getStringExtra("oid");
        }
    }

    @Override
    public void mfindViewById() {
        initIntent();
        txtCenter.setText("评论");
        // Must run before refreshOrderInfo so the view fields are set when the response arrives.
        initView();
        refreshOrderInfo();
    }

    public void refreshOrderInfo() {
        OkHttpUtils.post()
                .setPath("app/comment_details")
                .addParams("uid", MyApplication.getInstance().getUid())
                .addParams("oid", oid)
                .build()
                .execute(new LijiaGenericsCallback<DataBean<BeanReviewOrderFix>>(true) {
                    @Override
                    public void onResponse(DataBean<BeanReviewOrderFix> response, int id) {
                        super.onResponse(response, id);
                        if (response != null) {
                            refreshData(response.getData());
                        }
                    }
                });
    }

    private void initView() {
        mRatingbar = (RatingBar)findViewById(R.id.ratingbar);
        mTxtUser = (TextView) findViewById(R.id.txt_user);
        mTxtTime = (TextView) findViewById(R.id.txt_time);
        mTxtContent = (TextView) findViewById(R.id.txt_content);
        mTxtUser2 = (TextView) findViewById(R.id.txt_user2);
        mTxtContentFix = (TextView) findViewById(R.id.txt_content_fix);
    }

    private void refreshData(BeanReviewOrderFix bean) {
        if (bean == null) {
            return;
        }
        mRatingbar.setRating(bean.getLev());
        // Concatenating with "" turns a null nickname into the text null instead of throwing, but
        // getUser itself must not return null.
        mTxtUser.setText("" + bean.getUser().getNickname());
        // addtime is in seconds
        mTxtTime.setText(new FormatTime(bean.getAddtime()*1000L).getDateTopic());
        // Uses the same null-to-text concatenation as the nickname.
        mTxtContent.setText("" + bean.getContent());

        // The second text is skipped when it is empty or is the literal string null, so the fix
        // field then keeps its layout text.
        if (!TextUtils.isEmpty(bean.getContent2()) && !bean.getContent2().equals("null")) {
            mTxtContentFix.setText("" + bean.getContent2());
        }
    }
}
