/*
 * Holds one static helper that plays a 300 ms slide on a view without moving its layout position.
 */
package cn.peldetra;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/** Entry animations of the app's sheets. */
public class AnimationUtils {

    /** Slides the view up from below its own height. */
    public static void slideToUp(View view) {
        // Y runs from 1 to 0 of the view's own height, so the view starts one full height below
        // its place and ends in it, while X stays at 0.
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        slide.setDuration(300);
        view.startAnimation(slide);
    }
}
