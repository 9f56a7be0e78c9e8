/*
 * Getter-only holder of one string, null until a JSON reader fills it.
 */
package com.zalverex.sdk.cvdframework.cvdmodels;

/**
 * The group custom field appdata6: the conversation's mark.
 */
public class CVDCustomDataSix {
    private String mark;

    public String getMark() {
        return mark;
    }
}
