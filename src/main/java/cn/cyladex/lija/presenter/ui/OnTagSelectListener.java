/*
 * Selection callback that receives the layout and the positions currently selected.
 */
package cn.cyladex.lija.presenter.ui;

import java.util.List;

/**
 * 选中事件监听
 */
public interface OnTagSelectListener {

    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);

}
