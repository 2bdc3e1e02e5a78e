/*
 * Holds an id and three int money amounts with plain accessors and no checks. Nothing keeps
 * minmoney at or below maxmoney, and unset amounts read as 0, so code that compares a fee against
 * the bounds must handle both bounds being 0.
 */
package cn.landerix;

/**
 * A served area's visit fee bounds (app/area_price). app/check_order reuses it for the unpaid
 * order, of which only the id is read.
 */
public class BeanRepairArea {
    private String id;
    private int minmoney;
    private int maxmoney;
    private int goservice_money;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMinmoney() {
        return minmoney;
    }

    public void setMinmoney(int minmoney) {
        this.minmoney = minmoney;
    }

    public int getMaxmoney() {
        return maxmoney;
    }

    public void setMaxmoney(int maxmoney) {
        this.maxmoney = maxmoney;
    }

    public int getGoservice_money() {
        return goservice_money;
    }

    public void setGoservice_money(int goservice_money) {
        this.goservice_money = goservice_money;
    }
}
