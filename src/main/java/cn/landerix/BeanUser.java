/*
 * A Serializable holder for a user's identity, contact details, picture and position, set and read
 * through plain accessors with no checks.
 */
package cn.landerix;

import java.io.Serializable;

/** A user of the platform: the customer or the repairer (master) of an order. */
public class BeanUser implements Serializable {
    /**
     * No serialVersionUID is declared, so Java computes one from the class shape, and adding or
     * removing a field changes it.
     */
    private String id;
    private String nickname;
    private String realname;
    private String phone;
    private String pic;
    /**
     * lat and lon are boxed Doubles that stay null until set, so a position is known only when
     * both are non-null. Unboxing a null one throws NullPointerException.
     */
    private Double lat;
    private Double lon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }
}
