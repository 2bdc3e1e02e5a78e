/*
 * Prepares every app test: before each test it starts a fresh StandInServer, stores the address it
 * returns as server_url and signs in the seeded UID; after each test it shuts the server down.
 * Subclasses then drive the app on the Robolectric main looper. They use await to poll a condition
 * and awaitCalls to poll the server's request log, so a test can wait for replies that arrive off
 * the main thread.
 */
package cn.cyladex.lija;

import android.os.Looper;

import com.common.app.MyApplication;
import com.common.app.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server, points the server setting at it and signs in as the seeded user. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String UID = "10001";
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        SharePreferenceUtil.putString("server_url", server.start(0));
        MyApplication.getInstance().setUid(UID);
        // The day's update check has run: the start asks nothing (UpdateCheckTest clears this).
        SharePreferenceUtil.putInt("updateDay", java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_YEAR));
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Runs the main thread until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline. Each round idles the main looper, checks the condition and sleeps
        // 20 ms, and fail throws on the first check after the deadline.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main thread until the server has answered the path count times. */
    public void awaitCalls(final String path, final int count) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return calls(path) >= count;
            }
        });
        // Once the count is reached, 25 more rounds of a 20 ms sleep and an idle (about half a
        // second) let callbacks posted for the last reply run before the caller asserts.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public int calls(String path) {
        int n = 0;
        // Counting runs over a copy of the log taken at this moment.
        for (String line : new java.util.ArrayList<>(server.log)) {
            // The second space-separated word of each log line is taken as the path. The match is
            // exact but ignores case, so a prefix of a path does not count.
            if (line.split(" ")[1].equalsIgnoreCase(path)) {
                n++;
            }
        }
        return n;
    }
}
