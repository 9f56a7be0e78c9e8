/*
 * Callback that receives one value and returns nothing.
 */
package com.zalverex.sdk.cvdframework;

/**
 * 1-arg action
 */
public interface Action1<T> extends Action {
    void call(T t);
}
