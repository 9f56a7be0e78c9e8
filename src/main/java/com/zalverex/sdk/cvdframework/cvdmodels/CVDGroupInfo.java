/*
 * Holds the strings n, id and t with getters only; each stays null unless the JSON read into it
 * has that key.
 */
package com.zalverex.sdk.cvdframework.cvdmodels;

/**
 * A group's introduction JSON: name, channel id and type.
 */
public class CVDGroupInfo {
    private String n;
    private String id;
    private String t;

    public String getN() {
        return n;
    }

    public String getId() {
        return id;
    }

    public String getT() {
        return t;
    }
}
