// Stand-in for the Baidu map SDK (a renderer; not rebuilt): a marker icon, kept as a drawable resource id.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
