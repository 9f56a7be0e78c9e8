/*
 * Callback that receives two values and returns nothing.
 */
package com.zalverex.sdk.cvdframework;

/**
 * 2-arg action
 */
public interface Action2<T1, T2> extends Action {
    void call(T1 t1, T2 t2);
}
