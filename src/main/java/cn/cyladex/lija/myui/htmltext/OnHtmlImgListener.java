/*
 * Callback interface with a single method that receives an int position.
 */
package cn.cyladex.lija.myui.htmltext;

public interface OnHtmlImgListener {
    void OnHtmlImgListener(int position);
}
