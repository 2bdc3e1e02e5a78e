/*
 * Plain holder for one device fault record: two strings and two long times, set through setters
 * and returned unchanged. Nothing is validated, so the strings stay null and the times stay 0
 * until set.
 */
package cn.cyladex.lija.model;

/**
 * A fault a device reported: its code, when it was first seen and when it was last handled (ms, 0 when
 * never).
 */
public class M_Dev_Err {
    private String errCode;
    private long errTime;
    private long errDoneTime;
    private String errDevIdHex;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public long getErrTime() {
        return errTime;
    }

    public void setErrTime(long errTime) {
        this.errTime = errTime;
    }

    public long getErrDoneTime() {
        return errDoneTime;
    }

    public void setErrDoneTime(long errDoneTime) {
        this.errDoneTime = errDoneTime;
    }

    public String getErrDevIdHex() {
        return errDevIdHex;
    }

    public void setErrDevIdHex(String errDevIdHex) {
        this.errDevIdHex = errDevIdHex;
    }
}
