/*
 * Plain data holder for one area row, with getters and setters and no logic.
 */
package cn.landerix;

/** A served area with its price, a row of the AreaOpen table (ParserArea). */
public class BeanArea {
    private String id;
    private String pid;
    private String name;
    /**
     * The price stays text as received, so it must be parsed before any arithmetic; an absent
     * price stays null.
     */
    private String price;
    /**
     * sale and sort are ints and read 0 when the source leaves them out.
     */
    private int sale;
    private int sort;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getSale() {
        return sale;
    }

    public void setSale(int sale) {
        this.sale = sale;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
