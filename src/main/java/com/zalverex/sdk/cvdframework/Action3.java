/*
 * Callback that receives three values and returns nothing.
 */
package com.zalverex.sdk.cvdframework;

/**
 * 3-arg action
 */
public interface Action3<T1, T2, T3> extends Action {
    void call(T1 t1, T2 t2, T3 t3);
}
