/*
 * Gives subclasses the shared ImageLoader singleton, per-activity display options that cache in
 * memory, and a listener with SimpleImageLoadingListener's empty defaults.
 */
package cn.cyladex.lija.main;

import android.support.v4.app.FragmentActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Base of the app's screens: the image loader and its options. */
public class BaseActivity extends FragmentActivity {
    public DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
    public ImageLoadingListener animateFirstListener = new SimpleImageLoadingListener();

    public ImageLoader getImageLoader() {
        // Every call returns the same process-wide instance.
        return ImageLoader.getInstance();
    }
}
