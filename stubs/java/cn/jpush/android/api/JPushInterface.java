// Stand-in for the JPush SDK (push service; not rebuilt): keeps the alias that was set, in the default
// SharedPreferences key "jpush_alias".
package cn.jpush.android.api;

import android.content.Context;
import android.preference.PreferenceManager;

public class JPushInterface {

    private static final String KEY_ALIAS = "jpush_alias";

    public static void setAlias(Context context, int sequence, String newAlias) {
        if (context != null) {
            // The alias is kept only locally; the JPush SDK sends it to its push server.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_ALIAS, newAlias).apply();
        }
    }
}
