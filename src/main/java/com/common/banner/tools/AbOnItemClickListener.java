/*
 * Callback that receives the position of a clicked banner item.
 */
package com.common.banner.tools;

public interface AbOnItemClickListener {
    void onClick(int position);
}
