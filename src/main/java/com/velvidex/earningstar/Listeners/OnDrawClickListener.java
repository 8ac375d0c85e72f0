/*
 * Callback that receives the LuckyDraw item that was clicked.
 */
package com.velvidex.earningstar.Listeners;

import com.velvidex.earningstar.Models.LuckyDraw;

public interface OnDrawClickListener {
    void onDrawClick(LuckyDraw item);
}
