/*
 * Mutable record of plain fields (ids, name, ordering and display values) with a getter and setter
 * for each, so a JSON library or a caller can fill and read it by property name. It holds no
 * logic, and an int field that is never set reads as 0.
 */
package cn.landerix;

public class BeanCate {

    private int id;
    private int uid;
    private String name;
    /**
     * Underscores carry through to the accessor names, so the bean properties are parent_id and
     * model_id and match underscore keys without annotations.
     */
    private int parent_id;
    private int sort;
    private int visibility;
    private int model_id;
    /**
     * keywords and descript are typed Object, so whatever value is bound (text, number, null or a
     * structure) is kept unconverted. Callers must check the runtime type before casting.
     */
    private Object keywords;
    private Object descript;
    private String bgcolor;
    private String pic;
    private int custom;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public int getModel_id() {
        return model_id;
    }

    public void setModel_id(int model_id) {
        this.model_id = model_id;
    }

    public Object getKeywords() {
        return keywords;
    }

    public void setKeywords(Object keywords) {
        this.keywords = keywords;
    }

    public Object getDescript() {
        return descript;
    }

    public void setDescript(Object descript) {
        this.descript = descript;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getCustom() {
        return custom;
    }

    public void setCustom(int custom) {
        this.custom = custom;
    }

    private int recommend;

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }
}
