/*
 * Plain holder of three strings, filled through setters and read back unchanged. Nothing is
 * checked, so each is null until set.
 */
package cn.cyladex.lija.model;

/** The customer-service IM account (ParserHXserver). */
public class M_ServerHxUser {
    private String hx_user;
    private String nickname;
    private String pic;

    public String getHx_user() {
        return hx_user;
    }

    public void setHx_user(String hx_user) {
        this.hx_user = hx_user;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
