/*
 * Plain click callback that receives the layout, the clicked view and its position.
 */
package cn.cyladex.lija.presenter.ui;

import android.view.View;

/**
 * 标签的点击事件, 如果只是需要普通的点击事件,并不想要单、多选效果的时候 ;
 */
public interface OnTagClickListener {

    void onItemClick(FlowTagLayout parent, View view, int position);
}
