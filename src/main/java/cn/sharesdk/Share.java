/*
 * Opens a share board listing several platforms for one product. When the user taps a platform, it
 * builds a web link from the product id, with the product name as description and the image URL as
 * thumbnail, and shares it to that platform. One listener reports the result, error or cancel
 * through ToastUtil, so ToastUtil needs its context set first.
 */
package cn.sharesdk;

import android.app.Activity;

import cn.renmeto.ToastUtil;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * 功能说明：分享商品信息
 */
public class Share {

    private Activity mContext;

    public Share(Activity mContext) {
        this.mContext = mContext;
    }

    public void shareGoods(final String goodsId, final String goodsName, final String goodsImgUrl) {
        new ShareAction(mContext).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.ALIPAY, SHARE_MEDIA.SMS,
                SHARE_MEDIA.EMAIL, SHARE_MEDIA.MORE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA
                            share_media) {
                        // The link is built only when a platform is tapped, from the id captured
                        // when shareGoods was called.
                        String weburl = "http://api.shop.example//goods/details?id=" + goodsId;
                        UMWeb web = new UMWeb(weburl);
                        web.setTitle("分享");
                        web.setDescription(goodsName);
                        web.setThumb(new UMImage(mContext, goodsImgUrl));
                        // This second ShareAction does the actual share, limited to the tapped
                        // platform; the first one only shows the board.
                        new ShareAction(mContext).withMedia(web).setPlatform(share_media).setCallback
                                (shareListener).share();
                    }
                }).open();
    }

    /**
     * Every share made by this object reports to this one listener; onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.show("成功了");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show("失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show("取消了");
        }
    };

}
