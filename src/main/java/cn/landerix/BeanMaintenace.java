/*
 * Plain data holder for one repairer, with getters and setters and no logic.
 */
package cn.landerix;

/** A repairer near an order, with the position its map marker stands at. */
public class BeanMaintenace {
    /**
     * id is text, so compare it with equals.
     */
    private String id;
    /**
     * lat and lon read 0.0 when the source leaves them out, so a marker built from such a bean
     * stands at 0,0.
     */
    private double lat;
    private double lon;
    private String realname;
    private String phone;
    /**
     * star and count read 0 when absent.
     */
    private int star;
    private String number;
    private int count;
    private String pic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
