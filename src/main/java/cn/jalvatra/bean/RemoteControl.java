/*
 * Plain holder for one grid or list entry, with getters and setters and no logic.
 */
package cn.jalvatra.bean;

/**
 * A saved remote control: the code table number (irCode, table "T" + irCode), its name, device type
 * and icon.
 */
public class RemoteControl {
    /**
     * Activity_MyRemote_control_Type fills name with the device type itself.
     */
    private String name;
    private String irCode;
    private String devType;
    /**
     * A drawable resource id shown above the name; when left at 0, no icon is drawn.
     */
    private int devIcon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIrCode() {
        return irCode;
    }

    public void setIrCode(String irCode) {
        this.irCode = irCode;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public int getDevIcon() {
        return devIcon;
    }

    public void setDevIcon(int devIcon) {
        this.devIcon = devIcon;
    }
}
