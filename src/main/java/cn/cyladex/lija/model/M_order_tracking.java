/*
 * Plain holder of one tracking step; time is kept as the text it was given and is never parsed, so
 * its format is whatever the setter received.
 */
package cn.cyladex.lija.model;

/** One step of an order's tracking: what happened and when. */
public class M_order_tracking {
    private String info;
    private String time;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
