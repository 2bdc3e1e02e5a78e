/*
 * Adds five per-tab counts to a list reply.
 */
package com.net.beanbase;

/** A list reply with the count of each of the five order tabs. */
public class ListBeanCount<T> extends ListBean<T> {
    /**
     * Each stays 0 when the reply never sets it. Which tab each number belongs to is decided by
     * the code that reads them.
     */
    private int count1, count2, count3, count4, count5;

    public int getCount1() {
        return count1;
    }

    public void setCount1(int count1) {
        this.count1 = count1;
    }

    public int getCount2() {
        return count2;
    }

    public void setCount2(int count2) {
        this.count2 = count2;
    }

    public int getCount3() {
        return count3;
    }

    public void setCount3(int count3) {
        this.count3 = count3;
    }

    public int getCount4() {
        return count4;
    }

    public void setCount4(int count4) {
        this.count4 = count4;
    }

    public int getCount5() {
        return count5;
    }

    public void setCount5(int count5) {
        this.count5 = count5;
    }
}
