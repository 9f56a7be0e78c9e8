/*
 * Callback pair for dismissing an item by position and moving it between positions, where the move
 * reports a boolean.
 */
package com.zalverex.sdk.presentation.adapters;

public interface OnItemChangedListener {
    void onItemDismiss(int location);
    boolean onItemMove(int fromPosition, int toPosition);
}
