/*
 * Callback that decides, for each tag position, whether it starts out selected.
 */
package cn.cyladex.lija.presenter.ui;

/**
 * 可将初始状态选择的标签位置通过回调的方式进行初始化 ;
 */
public interface OnInitSelectedPosition {

    boolean isSelectedPosition(int position);

}
