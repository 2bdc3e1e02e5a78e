/*
 * Callback interface with a single method that passes the position of the item to select.
 */
package cn.cyladex.lija.myui.tabs;

public interface ScrollTabsChangeListener {
    void setCurrentItem(int position);
}
