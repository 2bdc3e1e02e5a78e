// Stand-in for the Baidu location SDK (a GPS device; not rebuilt): request options. Only the scan span changes
// what the stand-in does (a span of 1000 ms or more repeats the fix); the others are taken and not kept.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    int scanSpan;

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /**
     * Ignored here; the Baidu SDK gives coordinates in the named type.
     */
    public void setCoorType(String coorType) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationMode(LocationMode locationMode) {
    }
}
