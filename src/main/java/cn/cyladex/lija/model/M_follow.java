/*
 * Pairs a merchant with its goods list; both fields start as new objects, so the getters return
 * non-null until a setter passes null.
 */
package cn.cyladex.lija.model;

import cn.landerix.BeanCartGoods;

import java.util.ArrayList;
import java.util.List;

public class M_follow {
    private M_merchant mMerchant= new M_merchant();
    private List<BeanCartGoods> mGoodsList = new ArrayList<>();

    public M_merchant getmMerchant() {
        return mMerchant;
    }

    public void setmMerchant(M_merchant mMerchant) {
        this.mMerchant = mMerchant;
    }

    public List<BeanCartGoods> getmGoodsList() {
        return mGoodsList;
    }

    public void setmGoodsList(List<BeanCartGoods> mGoodsList) {
        this.mGoodsList = mGoodsList;
    }
}
