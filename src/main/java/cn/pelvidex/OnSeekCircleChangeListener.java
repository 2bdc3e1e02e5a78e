/*
 * Callbacks for progress changes (flagged when user-made) and for touch tracking start and stop.
 */
package cn.pelvidex;

import android.view.View;

public interface OnSeekCircleChangeListener<T extends View> {

	void onProgressChanged(final T view, int progress, boolean fromUser);

	void onStartTrackingTouch(final T view);

	void onStopTrackingTouch(final T view);

}
