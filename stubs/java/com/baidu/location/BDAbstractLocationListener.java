// Stand-in for the Baidu location SDK (a GPS device; not rebuilt): the listener base class of newer SDK releases.
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {

    @Override
    public abstract void onReceiveLocation(BDLocation location);
}
