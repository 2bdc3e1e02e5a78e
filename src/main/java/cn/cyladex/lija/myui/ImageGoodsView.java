/*
 * Makes the view square by measuring its height with the width's spec.
 */
package cn.cyladex.lija.myui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A square image: as high as it is wide. */
public class ImageGoodsView extends ImageView {

    public ImageGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an exact 300 px width, both dimensions get 300 px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
