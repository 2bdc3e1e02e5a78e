/*
 * Groups one store's cart items and works out its totals from the item list on every call, not
 * from stored fields. When the group is deselected, money and piece count return 0 and the ID and
 * count strings return empty.
 */
package cn.cyladex.lija.model;

import cn.landerix.BeanCartGoods;

import java.util.List;

public class M_cart_goods {
    private int storeId;
    private String storeName;
    private List<BeanCartGoods> goodsList;
    private int goodsNum;
    private Double money;
    private double freight;
    private int distributionMethod;
    /**
     * Starts true, so a new group is counted until setSelect(false) is called.
     */
    private boolean isSelect = true;

    public M_cart_goods() {
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public List<BeanCartGoods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<BeanCartGoods> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * The value given to setMoney is ignored here; for example, items priced 2.5×2 and 1.0×3 give
     * 8.0. While selected, goodsList must be non-null or the loop throws.
     */
    public Double getMoney() {
        if (!isSelect()){
            return 0.0d;
        }
        double result = 0.0d;
        for (BeanCartGoods item : getGoodsList()){
            result += item.getPrice()*item.getGoodsCount();
        }
        return result;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    /**
     * Builds counts ending in a comma, such as "2,3,"; it walks the list in the same order as
     * getGoodsId, so positions in the two strings line up.
     */
    public String getGoodsNums() {
        String goodsNums = "";
        if (isSelect()){
            for (BeanCartGoods item : getGoodsList()){
                goodsNums += item.getGoodsCount()+",";
            }
        }
        return goodsNums;
    }
    /**
     * Resets the field first, so any value from setGoodsNum is overwritten on every call, with 0
     * when deselected or the summed counts otherwise.
     */
    public int getGoodsNum() {
        goodsNum = 0;
        if (!isSelect()){
            return 0;
        }
        for (BeanCartGoods item : getGoodsList()){
            goodsNum += item.getGoodsCount();
        }
        return goodsNum;
    }

    public String getGoodsId() {
        String result = "";
        if (isSelect()){
            for (BeanCartGoods item : getGoodsList()){
                result += item.getId()+",";
            }
        }
        return result;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public int getDistributionMethod() {
        return distributionMethod;
    }

    public void setDistributionMethod(int distributionMethod) {
        this.distributionMethod = distributionMethod;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
