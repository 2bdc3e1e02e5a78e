/*
 * A plain data holder for one repair order, with each field reached only through its getter and
 * setter pair and no checks, defaults or derived values. It is Serializable, and so is the
 * BeanUser it holds, so a whole order with its user can be written by Java serialization. Fields
 * left unset keep Java's defaults: 0 for the int and long ones, and null for the strings, the
 * lists and the boxed Double prices.
 */
package cn.landerix;

import java.io.Serializable;
import java.util.List;

/** A repair order as app/service_order and app/repair_order_details give it. Times are in seconds. */
public class BeanOrderRepair implements Serializable {
    /**
     * Fixed at 1, so Java serialization checks class compatibility by this number and not by a
     * hash computed from the fields.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * BeanUser must stay Serializable, or serializing an order whose user is set fails with
     * NotSerializableException.
     */
    private BeanUser user5;
    /**
     * Seconds, not milliseconds, so multiply by 1000 before building a java.util.Date from it.
     */
    private long addtime;
    private int state;
    /**
     * Typed as Object, so it holds whatever value was assigned. A reader must check its type
     * before casting, and a value that is not Serializable breaks serialization of the order.
     */
    private Object make_an_appointment;
    private String address;
    private String pay_no;
    private List<String> maintenance_projects;
    private List<String> total_prices;
    /**
     * A boxed Double, so it is null when unset, and unboxing it into a double then throws
     * NullPointerException.
     */
    private Double endtotal_price;
    private int is_evaluation;
    private int totime;
    private int platform_product;
    private String dustbin_id;
    private int overdue;
    private List<String> imgs;
    private String content;
    private String classtype;
    private String classtypename;
    /**
     * Boxed like endtotal_price, so null is possible here too.
     */
    private Double total_price;
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public BeanUser getUser5() {
        return user5;
    }

    public void setUser5(BeanUser user5) {
        this.user5 = user5;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Object getMake_an_appointment() {
        return make_an_appointment;
    }

    public void setMake_an_appointment(Object make_an_appointment) {
        this.make_an_appointment = make_an_appointment;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPay_no() {
        return pay_no;
    }

    public void setPay_no(String pay_no) {
        this.pay_no = pay_no;
    }

    /**
     * Returns the stored list itself and not a copy, so a caller that edits the returned list
     * edits the order. The same holds for the other list getters.
     */
    public List<String> getMaintenance_projects() {
        return maintenance_projects;
    }

    public void setMaintenance_projects(List<String> maintenance_projects) {
        this.maintenance_projects = maintenance_projects;
    }

    public List<String> getTotal_prices() {
        return total_prices;
    }

    public void setTotal_prices(List<String> total_prices) {
        this.total_prices = total_prices;
    }

    public Double getEndtotal_price() {
        return endtotal_price;
    }

    public void setEndtotal_price(Double endtotal_price) {
        this.endtotal_price = endtotal_price;
    }

    public int getIs_evaluation() {
        return is_evaluation;
    }

    public void setIs_evaluation(int is_evaluation) {
        this.is_evaluation = is_evaluation;
    }

    public int getTotime() {
        return totime;
    }

    public void setTotime(int totime) {
        this.totime = totime;
    }

    public int getPlatform_product() {
        return platform_product;
    }

    public void setPlatform_product(int platform_product) {
        this.platform_product = platform_product;
    }

    public String getDustbin_id() {
        return dustbin_id;
    }

    public void setDustbin_id(String dustbin_id) {
        this.dustbin_id = dustbin_id;
    }

    public int getOverdue() {
        return overdue;
    }

    public void setOverdue(int overdue) {
        this.overdue = overdue;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getClasstype() {
        return classtype;
    }

    public void setClasstype(String classtype) {
        this.classtype = classtype;
    }

    public String getClasstypename() {
        return classtypename;
    }

    public void setClasstypename(String classtypename) {
        this.classtypename = classtypename;
    }

    public Double getTotal_price() {
        return total_price;
    }

    public void setTotal_price(Double total_price) {
        this.total_price = total_price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
