/*
 * Holds the rows, the context, an inflater and shared image loading settings; subclasses supply
 * only getView. refreshData swaps the list reference and notifies. The list is not copied, so
 * later changes the caller makes to it show at the next redraw.
 */
package cn.cyladex.lija.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/** A list adapter over a list of rows; subclasses make each row's view. */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> lists;
    protected LayoutInflater inflater;
    protected ImageLoader imgLoader = ImageLoader.getInstance();
    /**
     * Pictures are kept in the loader's memory cache, so scrolling back to a row does not fetch
     * its image again.
     */
    protected DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
    protected ImageLoadingListener animateFirstListener = new SimpleImageLoadingListener();

    public MyBaseAdapter(Context mContext, List<T> lists) {
        this.mContext = mContext;
        this.lists = lists;
        inflater = LayoutInflater.from(mContext);
    }

    public void refreshData(List<T> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reads as empty; getItem still needs a real list.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public T getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
