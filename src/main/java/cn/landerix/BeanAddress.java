/*
 * A serializable address record, filled from JSON and able to travel in an Intent or Bundle.
 */
package cn.landerix;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/** A delivery address of the user; "default" is 1 for the default one. */
public class BeanAddress implements Serializable {
    private String name;
    private String phone;
    private String address;
    /**
     * The JSON key "default" is a Java keyword, so JSONField binds it to defaultX. Renaming the
     * field keeps the key.
     */
    @JSONField(name = "default")
    private int defaultX;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getDefaultX() {
        return defaultX;
    }

    public void setDefaultX(int defaultX) {
        this.defaultX = defaultX;
    }
}
