/*
 * Mutable holder for one infrared instruction record: six String properties, each with a plain
 * getter and setter and no validation or conversion.
 */
package cn.db.irdb.bean;

/**
 * 红外指令的实体类
 */
public class IrCode {
/**
 * All values, including ones that look numeric such as delay and send count, are stored as raw
 * Strings; nothing in this class parses them.
 */
private String preInst;
private String typeID;
private String inst;
private String delay;
private String eLevel;
private String sendCount;

public String getPreInst() {
    return preInst;
}

public void setPreInst(String preInst) {
    this.preInst = preInst;
}

public String getTypeID() {
    return typeID;
}

public void setTypeID(String typeID) {
    this.typeID = typeID;
}

public String getInst() {
    return inst;
}

public void setInst(String inst) {
    this.inst = inst;
}

public String getDelay() {
    return delay;
}

public void setDelay(String delay) {
    this.delay = delay;
}

public String geteLevel() {
    return eLevel;
}

public void seteLevel(String eLevel) {
    this.eLevel = eLevel;
}

public String getSendCount() {
    return sendCount;
}

public void setSendCount(String sendCount) {
    this.sendCount = sendCount;
}

}
