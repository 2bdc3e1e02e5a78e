// Stand-in for the Umeng share SDK (share and auth; not rebuilt): one entry of the share board.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {

    public SnsPlatform(SHARE_MEDIA platform) {
    }
}
