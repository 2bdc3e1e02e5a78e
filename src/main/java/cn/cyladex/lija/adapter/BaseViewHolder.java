/*
 * Base for view holders that build their own view: the constructor takes the image loader, display
 * options and listener from the hosting BaseActivity, then calls initView and tags the view with
 * the holder. Callers get the view from getView and push data with setDetailInfo, which stores it
 * and calls refreshView.
 */
package cn.cyladex.lija.adapter;

import android.content.Context;
import android.view.View;

import cn.cyladex.lija.main.BaseActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public abstract class BaseViewHolder<T> {

    public ImageLoader imgLoader;
    public DisplayImageOptions options;
    public Context mContext;
    public ImageLoadingListener animateFirstListener;
    private View view;

    public BaseViewHolder(Context mContext) {
        this.mContext = mContext;
        // The Context has to be a BaseActivity, or this cast throws ClassCastException.
        BaseActivity baseActivity = (BaseActivity) mContext;
        imgLoader = baseActivity.getImageLoader();
        options = baseActivity.options;
        animateFirstListener = baseActivity.animateFirstListener;
        // initView runs inside this constructor, before any subclass field initializers or
        // constructor body, so it can rely only on the fields set above.
        view = initView();
        view.setTag(this);
    }

    public abstract View initView();

    /**外部调用此方法获取view*/
    public View getView() {
        return view;
    }

    private T detailInfo;

    public void setDetailInfo(T detailInfo) {
        this.detailInfo = detailInfo;
        refreshView(detailInfo);
    }

    public abstract void refreshView(T detailInfo);
}
