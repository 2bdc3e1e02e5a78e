/*
 * Declares string constants for a device action and a device id key, and a broadcast receiver
 * whose empty onReceive does nothing with the intents it gets.
 */
package cn.cyladex.lija.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadcastReceiverDev extends BroadcastReceiver {
    public final static String ACTION_DEV_DEL = "com.lm.cn.dev.ACTION_DEV_DEL";
    public final static String ACTION_DEV_id = "ACTION_DEV_id";

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
