/*
 * Immutable value holding a brand, an IR type and a version as Strings, set by the constructor and
 * exposed only through getters.
 */
package cn.db.irdb.bean;

public class IrType {
private String brand;
private String type_ir;
private String version;

public IrType(String brand, String type_ir, String version) {
    super();
    this.brand = brand;
    this.type_ir = type_ir;
    this.version = version;
}

public String getBrand() {
    return brand;
}

public String getType_ir() {
    return type_ir;
}

public String getVersion() {
    return version;
}
}
