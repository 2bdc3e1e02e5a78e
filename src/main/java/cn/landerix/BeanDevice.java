/*
 * Plain data holder for one bound device, with getters and setters and no logic. The snake_case
 * names are also the bean property names through the getters and setters, so renaming a pair
 * changes which key it binds to.
 */
package cn.landerix;

/** A device bound to the user, as app/device lists it. */
public class BeanDevice {
    /**
     * The numeric id is separate from the text device_id and device_no; each keeps its own value.
     */
    private int id;
    private String device_id;
    private String device_no;
    private String device_name;
    /**
     * device_type holds a number and device_type_name holds text, and each is set on its own.
     */
    private int device_type;
    private String device_type_name;
    private int master;
    private String pic;
    private String version;
    private String password;
    /**
     * addtime is a long and reads 0 when absent; its unit is not fixed by this class.
     */
    private long addtime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_no() {
        return device_no;
    }

    public void setDevice_no(String device_no) {
        this.device_no = device_no;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public int getDevice_type() {
        return device_type;
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }

    public String getDevice_type_name() {
        return device_type_name;
    }

    public void setDevice_type_name(String device_type_name) {
        this.device_type_name = device_type_name;
    }

    public int getMaster() {
        return master;
    }

    public void setMaster(int master) {
        this.master = master;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }
}
