/*
 * A mutable holder of three values with plain accessors. Nothing here makes id and setval agree,
 * so code that relies on their being equal must set both.
 */
package cn.landerix;

/**
 * A pay type (app/payment) or a delivery method (app/classtab distribution). setval is the code
 * sent with an order (pay: 1 Alipay, 6 balance, 7 WeChat); a pay type's id equals its setval.
 */
public class BeanPayType {
    private int id;
    private int setval;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSetval() {
        return setval;
    }

    public void setSetval(int setval) {
        this.setval = setval;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
