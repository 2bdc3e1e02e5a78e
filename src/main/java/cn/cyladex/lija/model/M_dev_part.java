/*
 * Holds one parts order with its shop, status values, amount and a list of Parts rows. Scalar
 * fields are set one by one. Rows are only added through setPartsList, which appends, and
 * getPartsList exposes the live list. Setting the time also refreshes the formatted date string,
 * so formatTime stays null until setTime runs.
 */
package cn.cyladex.lija.model;

import com.common.tools.FormatTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One parts order of a service order: the shop, its state, money and parts. Passed in a Bundle
 * under "KEY_bundle", so it and its parts are Serializable.
 */
public class M_dev_part implements Serializable {
    private int id;
    private int shopId;
    private String shopname;
    private int orderId;
    private int pay_status;
    private int status;
    private long time;
    private String service_desc;
    private double money;
    /**
     * Starts empty rather than null, so callers can iterate getPartsList before any part is added.
     */
    private List<Parts> partsList = new ArrayList<>();
    /** The date as text, set with the time. */
    public String formatTime;

    /**
     * Each row is its own Serializable record; its fields are public and are filled only by
     * setPartsList.
     */
    public static class Parts implements Serializable {
        public int idParts;
        public String nameParts;
        public double moneyParts;
        public String alarmDesc;
        public int numParts;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The time in milliseconds. */
    public void setTime(long time) {
        this.time = time;
        // Assigning formatTime here keeps it in step with time; a direct change to formatTime is
        // overwritten by the next setTime.
        formatTime = new FormatTime(time).getDate_Week();
    }

    public void setService_desc(String service_desc) {
        this.service_desc = service_desc;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public List<Parts> getPartsList() {
        return partsList;
    }

    /** Appends one part. */
    public void setPartsList(int id, String name, double money, String alarmDesc, int num) {
        Parts parts = new Parts();
        parts.idParts = id;
        parts.nameParts = name;
        parts.moneyParts = money;
        parts.alarmDesc = alarmDesc;
        parts.numParts = num;
        // Nothing checks for a repeated id, so calling twice with the same values adds two rows.
        partsList.add(parts);
    }
}
