/*
 * Holds the fields common to every server reply. DataBean and ListBean add the payload.
 */
package com.net.beanbase;

/** The envelope of every reply: code (1 is success), the message to show, status. */
public class Bean {
    /**
     * A reply that never sets code leaves it at 0, which is not the success value.
     */
    private int code;
    private String msg;
    private int status;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
