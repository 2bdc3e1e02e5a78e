// Stand-in for the Baidu location SDK (a GPS device; not rebuilt): receives position fixes.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
