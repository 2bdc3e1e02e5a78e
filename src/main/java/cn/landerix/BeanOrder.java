/*
 * Plain data holder for one shop order, with getters and setters and no logic, nesting its goods
 * as BeanGoogs. It does not implement Serializable, while its BeanGoogs do.
 */
package cn.landerix;

import java.util.List;

/** A shop order: state, payment, the goods with their counts (num, comma list) and the address. */
public class BeanOrder {
    private String id;
    private String pay_no;
    private int state;
    /**
     * state, pay_status, reviews, ps and pay_type are int codes that read 0 when absent; their
     * meanings are not defined here.
     */
    private int pay_status;
    private int reviews;
    private int sumnum;
    /**
     * total_price is a double, so format it before display, as binary rounding can show extra
     * digits.
     */
    private double total_price;
    /**
     * num is one comma-separated string, not a list: "2,1" must be split on commas to read the
     * counts 2 and 1.
     */
    private String num;
    /**
     * goods stays null when the source gives none, so check it before iterating.
     */
    private List<BeanGoogs> goods;
    /**
     * uname, uphone and uarea are the order's own address text, separate from any BeanAddress.
     */
    private String uname;
    private String uphone;
    private String uarea;
    private int userid;
    private int ps;
    private int pay_type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPay_no() {
        return pay_no;
    }

    public void setPay_no(String pay_no) {
        this.pay_no = pay_no;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public int getReviews() {
        return reviews;
    }

    public void setReviews(int reviews) {
        this.reviews = reviews;
    }

    public int getSumnum() {
        return sumnum;
    }

    public void setSumnum(int sumnum) {
        this.sumnum = sumnum;
    }

    public double getTotal_price() {
        return total_price;
    }

    public void setTotal_price(double total_price) {
        this.total_price = total_price;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public List<BeanGoogs> getGoods() {
        return goods;
    }

    public void setGoods(List<BeanGoogs> goods) {
        this.goods = goods;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUphone() {
        return uphone;
    }

    public void setUphone(String uphone) {
        this.uphone = uphone;
    }

    public String getUarea() {
        return uarea;
    }

    public void setUarea(String uarea) {
        this.uarea = uarea;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getPs() {
        return ps;
    }

    public void setPs(int ps) {
        this.ps = ps;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }
}
