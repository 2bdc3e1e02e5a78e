/*
 * Data bean that adds per-item fields to BeanGoogs (count, brand, spec, image list, a selection
 * flag and a few int values). Each field has a getter/setter pair, so fastjson can bind it by
 * property name. The copy constructor lifts an existing BeanGoogs into this type, and every field
 * declared here keeps its default until it is set.
 */
package cn.landerix;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BeanCartGoods extends BeanGoogs {
    private static final long serialVersionUID = 3479351215101942907L;

    private int spot;
    private int vgoods;

    private int favorite;


    /**
     * fastjson reads and writes this list under the JSON key "imgs" rather than under the field
     * name.
     */
    @JSONField(name = "imgs")
    private List<String> imgsX;
    private String goodsBrand;
    private int goodsCount;
    private String products_no;
    private String spec;

    public BeanCartGoods() {
    }

    /**
     * Copies the inherited values one at a time through the base getters and setters. spot,
     * vgoods, favorite, goodsCount and the other fields declared here stay 0 or null, and isSelect
     * stays true.
     */
    public BeanCartGoods(BeanGoogs googs) {
        setId(googs.getId());
        setGoodsname(googs.getGoodsname());
        setAddtime(googs.getAddtime());
        setUptime(googs.getUptime());
        setType(googs.getType());
        setPrice(googs.getPrice());
        setUp_time(googs.getUp_time());
        setInventory(googs.getInventory());
        setIs_del(googs.getIs_del());
        setOrder_by(googs.getOrder_by());
        setCover(googs.getCover());
        setState(googs.getState());
        setUserid(googs.getUserid());
        setContent(googs.getContent());
        setHot(googs.getHot());
        setVipprice(googs.getVipprice());
        setSales(googs.getSales());
        setPromotion(googs.getPromotion());
    }

    /**
     * Starts true, so an item counts as selected until setSelect(false) is called or bound data
     * sets it.
     */
    private boolean isSelect = true;

    public int getSpot() {
        return spot;
    }

    public void setSpot(int spot) {
        this.spot = spot;
    }

    public int getVgoods() {
        return vgoods;
    }

    public void setVgoods(int vgoods) {
        this.vgoods = vgoods;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public List<String> getImgsX() {
        return imgsX;
    }

    public void setImgsX(List<String> imgsX) {
        this.imgsX = imgsX;
    }

    public String getGoodsBrand() {
        return goodsBrand;
    }

    public void setGoodsBrand(String goodsBrand) {
        this.goodsBrand = goodsBrand;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getProducts_no() {
        return products_no;
    }

    public void setProducts_no(String products_no) {
        this.products_no = products_no;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    /**
     * Because of the is/set naming, the bean property here is "select", not "isSelect".
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
