/*
 * Plain data holder for one category, with getters and setters and no logic.
 */
package cn.landerix;

/** A goods category (ParserGoodsCategory). */
public class BeanGoodsCate {
    private String id;
    private String classname;
    private String pic;
    /**
     * pid, like id, is kept as text, so ids compare with equals, not ==.
     */
    private String pid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
