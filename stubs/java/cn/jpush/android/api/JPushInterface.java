// Stand-in for the JPush SDK (push service; not rebuilt): keeps the alias that was set, in memory and in the
// default SharedPreferences key "jpush_alias". getAlias(Context) reads it back (for tests).
package cn.jpush.android.api;

import android.content.Context;
import android.preference.PreferenceManager;

public class JPushInterface {

    private static final String KEY_ALIAS = "jpush_alias";
    private static volatile String alias;

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_ALIAS, newAlias).apply();
        }
    }

    public static String getAlias(Context context) {
        if (alias == null && context != null) {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_ALIAS, null);
        }
        return alias;
    }
}
