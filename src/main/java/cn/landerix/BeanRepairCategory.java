/*
 * A two-level tree: a category carries its name, its icon and a list of ResBean children, each
 * with an int id and a name. The list is held and returned as given, so it is null until set, and
 * edits made through the getter change the category.
 */
package cn.landerix;

import java.util.List;

/** A repair category with its sub-categories (app/repair). */
public class BeanRepairCategory {
    private String classname;
    private String icon;
    private List<ResBean> res;

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<ResBean> getRes() {
        return res;
    }

    public void setRes(List<ResBean> res) {
        this.res = res;
    }

    /**
     * Static nested, so it can be created without an outer category instance.
     */
    public static class ResBean {
        private int id;
        private String classname;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getClassname() {
            return classname;
        }

        public void setClassname(String classname) {
            this.classname = classname;
        }
    }
}
