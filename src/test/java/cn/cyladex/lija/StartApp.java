/*
 * Runs the app's first screen as a test. It resets the update day so the start-up check calls the
 * server, builds MainActionActivity and waits for the first app/appupdate reply. It then checks
 * that the visible texts include the signed-in user's label and writes a 1080x1920 picture and a
 * text list of the screen. write and collectTexts are public static so other tests can produce the
 * same output.
 */
package cn.cyladex.lija;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyladex.lija.main.MainActionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/**
 * The app's start (README): launches MainActionActivity against the stand-in server, signed in as
 * the seeded user, and writes what the first screen shows to target/start.png and target/start.txt.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Zero differs from today's day of year, so this start runs the daily update check that
        // the base class had marked as already done.
        com.common.app.SharePreferenceUtil.putInt("updateDay", 0);
        final MainActionActivity activity = Robolectric.buildActivity(MainActionActivity.class).setup().get();
        awaitCalls("app/appupdate", 1);
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        // The failure message is the whole collected list, so a failed run shows what the screen
        // held.
        assertTrue(texts.toString(), texts.contains("用户 " + UID));
        write(root, texts, "start");
    }

    /** Writes a picture of the view and its visible texts under target/. */
    public static void write(View root, List<String> texts, String name) throws Exception {
        // Measuring and laying out at a fixed 1080x1920 gives the drawn picture a known size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files go to the relative target directory, which must already exist or the stream cannot
        // be opened.
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter(new File("target", name + ".txt"), "UTF-8")) {
            for (String text : texts) {
                out.println(text);
            }
        }
    }

    public static void collectTexts(View view, List<String> texts) {
        // A view that is invisible or gone is skipped together with all its children, so only text
        // a user could see is listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. The list is in depth-first, child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
