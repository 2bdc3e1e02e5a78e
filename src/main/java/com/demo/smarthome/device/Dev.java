/*
 * Holds one bound device. DBDeviceListManager.addDev copies every field into the column of the
 * same name, so adding or renaming a field here needs a matching column in its table statement.
 */
package com.demo.smarthome.device;

/** A device bound to the user, as the app keeps it. */
public class Dev {
    /**
     * All are plain strings, stored and returned unchanged. Any field left unset stays null and is
     * written to the database as NULL.
     */
    private String recordId, id, idHex, nickName, devType, devTypeName, devPic, devVersion, pass, addtime;
    /**
     * The only numeric field. It is 0 until set and is stored as an INTEGER column.
     */
    private int master;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdHex() {
        return idHex;
    }

    public void setIdHex(String idHex) {
        this.idHex = idHex;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getDevTypeName() {
        return devTypeName;
    }

    public void setDevTypeName(String devTypeName) {
        this.devTypeName = devTypeName;
    }

    public int getMaster() {
        return master;
    }

    public void setMaster(int master) {
        this.master = master;
    }

    public String getDevPic() {
        return devPic;
    }

    public void setDevPic(String devPic) {
        this.devPic = devPic;
    }

    public String getDevVersion() {
        return devVersion;
    }

    public void setDevVersion(String devVersion) {
        this.devVersion = devVersion;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
