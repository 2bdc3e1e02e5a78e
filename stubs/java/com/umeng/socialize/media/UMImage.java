// Stand-in for the Umeng share SDK (share and auth; not rebuilt): an image given by its URL (the share does not carry
// it).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }
}
