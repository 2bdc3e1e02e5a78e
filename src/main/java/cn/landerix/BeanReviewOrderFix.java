/*
 * A plain holder of a review with accessors only. None of its values are checked, so the star
 * count may be any int and the user may be null.
 */
package cn.landerix;

/** The review of a repair order (app/comment_details): stars, the user's text, the master's reply. */
public class BeanReviewOrderFix {
    /**
     * No range is enforced here, so a star display must check or clamp the value itself.
     */
    private int lev;
    /**
     * Unlike BeanOrderRepair, this class is not Serializable, although the BeanUser it holds is.
     */
    private BeanUser user;
    private long addtime;
    private String content;
    private String content2;

    public int getLev() {
        return lev;
    }

    public void setLev(int lev) {
        this.lev = lev;
    }

    public BeanUser getUser() {
        return user;
    }

    public void setUser(BeanUser user) {
        this.user = user;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent2() {
        return content2;
    }

    public void setContent2(String content2) {
        this.content2 = content2;
    }
}
