/*
 * Reads a list of image addresses from the launching intent and shows them in a ViewPager, one
 * ImageView per page, starting on the page the intent names. The adapter builds pages lazily.
 * instantiateItem creates an ImageView, loads it with Glide and adds it, and destroyItem removes
 * it. isViewFromObject matches by identity because each page's key is its own view.
 */
package cn.cyladex.lija.main;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cyladex.com.lija.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Image viewer: pages through the "KEY_listString" images, opening at "KEY_position".
 */
public class Activity_pic extends BaseActionActivity {

    private ArrayList<String> imgs;

    @Override
    public void loadViewLayout() {
        setMContentView(R.layout.activity_pic);
    }

    @Override
    public void mfindViewById() {
        imgs = getIntent().getStringArrayListExtra("KEY_listString");
        // A missing extra gives an empty list, so getCount is 0 and the pager shows nothing
        // instead of failing on null.
        if (imgs == null) {
            imgs = new ArrayList<>();
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgs.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView img = new ImageView(Activity_pic.this);
                Glide.with(img).load(imgs.get(position)).into(img);
                container.addView(img);
                return img;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Runs after setAdapter so the position can be applied; ViewPager clamps an out-of-range
        // position into the page range.
        viewPager.setCurrentItem(getIntent().getIntExtra("KEY_position", 0));
    }
}
