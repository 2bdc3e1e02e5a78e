/*
 * Immutable record linking a type ID to its type name, device type and brand; the constructor sets
 * all four Strings once, and there are no setters to change them afterwards.
 */
package cn.db.irdb.bean;

/**
 * 品牌名~设备类型~品牌的实体类
 */
public class IrCodeDev {
private String typeID;
private String typeName;
private String devType;
private String brand;

public IrCodeDev(String typeID, String typeName, String devType, String brand) {
    this.typeID = typeID;
    this.typeName = typeName;
    this.devType = devType;
    this.brand = brand;
}

public String getTypeID() {
    return typeID;
}

public String getTypeName() {
    return typeName;
}

public String getDevType() {
    return devType;
}

public String getBrand() {
    return brand;
}
}
