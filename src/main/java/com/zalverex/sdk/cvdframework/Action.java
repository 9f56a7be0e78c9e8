package com.zalverex.sdk.cvdframework;

/**
 * Marker interface for actions.
 * <p/>
 * The derived interfaces {@link Action1} to {@link Action3} take one to three parameters
 * and return no result.
 */
public interface Action {
}
