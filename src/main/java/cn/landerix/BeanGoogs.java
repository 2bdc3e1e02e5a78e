/*
 * Serializable data holder for one goods item, with getters and setters and no logic. Being
 * Serializable, it can travel in an Intent or Bundle, and BeanOrder holds a list of them.
 */
package cn.landerix;

import java.io.Serializable;

/** A shop goods item as the server sends it. */
public class BeanGoogs implements Serializable {
    private int id;
    private String goodsname;
    /**
     * addtime, uptime and up_time are three separate text fields, and each keeps only what its own
     * setter receives.
     */
    private String addtime;
    private String uptime;
    private int type;
    /**
     * price and vipprice are doubles, so sums can carry binary rounding (0.1 + 0.2 gives
     * 0.30000000000000004); round or format them before showing.
     */
    private double price;
    private String up_time;
    /**
     * Counts and flags such as inventory, is_del and state are ints that read 0 when the source
     * leaves them out, so 0 cannot tell an absent value from a real zero.
     */
    private int inventory;
    private int is_del;
    private int order_by;
    private String cover;
    private int state;
    private int userid;
    /**
     * content is text as received and may be null.
     */
    private String content;
    private int hot;
    private double vipprice;
    private int sales;
    private int promotion;

    /**
     * The getters and setters define the bean properties, so renaming one changes the property
     * name that serialization uses.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getUptime() {
        return uptime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getUp_time() {
        return up_time;
    }

    public void setUp_time(String up_time) {
        this.up_time = up_time;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public int getIs_del() {
        return is_del;
    }

    public void setIs_del(int is_del) {
        this.is_del = is_del;
    }

    public int getOrder_by() {
        return order_by;
    }

    public void setOrder_by(int order_by) {
        this.order_by = order_by;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public double getVipprice() {
        return vipprice;
    }

    public void setVipprice(double vipprice) {
        this.vipprice = vipprice;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public int getPromotion() {
        return promotion;
    }

    public void setPromotion(int promotion) {
        this.promotion = promotion;
    }
}
