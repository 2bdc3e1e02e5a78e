/*
 * Shows the repair photos whose URLs arrive in the imgs extra as a grid, loading each with Glide.
 * The list must be read before the adapter is built, because the adapter captures imgs in its
 * constructor. Tapping a picture opens Activity_pic with a copy of the whole list and the tapped
 * index.
 */
package cn.cyladex.lija.repair;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.adapter.MyBaseAdapter;
import cn.cyladex.lija.main.Activity_pic;
import cn.cyladex.lija.main.BaseActionActivity;
import cn.cyladex.lija.myui.ImageGoodsView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ActivityOrderImgs extends BaseActionActivity {

    private GridView mGridview;

    @Override
    public void loadViewLayout() {
        setMContentView(R.layout.activity_order_imgs);
    }

    private ArrayList<String> imgs;

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            imgs = intent.getStringArrayListExtra("imgs");
        }
    }

    @Override
    public void mfindViewById() {
        initIntent();
        txtCenter.setText("报修图片");
        mGridview = (GridView) findViewById(R.id.gridview);
        mGridview.setAdapter(new AdapterImg());
    }


    public class AdapterImg extends MyBaseAdapter<String> {

        public AdapterImg() {
            // Hands over the imgs field as it is at construction time, so initIntent must have run
            // already or the adapter receives null.
            super(ActivityOrderImgs.this, imgs);
        }

        @Override
        public View getView(final int position, View view, ViewGroup arg2) {
            ImageGoodsView img;
            // Only a newly inflated row looks up its image view; a recycled row reuses the one
            // stored as its tag.
            if (view == null) {
                view = inflater.inflate(R.layout.item_img, arg2, false);
                img = ((ImageGoodsView) view.findViewById(R.id.img));
                view.setTag(img);
            } else {
                img = (ImageGoodsView) view.getTag();
            }
            Glide.with(img).load(getItem(position)).into(img);
            // The listener is set again on every bind so that the captured position matches the
            // item the row currently shows.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent toPic = new Intent(mContext, Activity_pic.class);
                    toPic.putStringArrayListExtra("KEY_listString", new ArrayList<>(lists));
                    toPic.putExtra("KEY_position", position);
                    mContext.startActivity(toPic);
                }
            });
            return view;
        }
    }

}
