/*
 * Plain holder of a device id with two flags, checked and in-warranty.
 */
package cn.cyladex.lija.repair;

public class EntryDevCheck {
    public boolean isCheck;
    public String devId;
    public boolean isWarrantyPeriod;
}
