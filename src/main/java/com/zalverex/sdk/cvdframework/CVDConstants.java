/*
 * Server base URLs, two fixed marker strings, and the switch that picks which URL API uses.
 */
package com.zalverex.sdk.cvdframework;

public class CVDConstants {
    public static final String API_ONLINE = "https://cvd.sdkvendor.example/";
    public static final String API_TEST = "https://cvd-test.sdkvendor.example/";
    //judge test or online
    public static final boolean isDebug = false;
    public static final  String INPUTTING = "713e143a-ef0f-41ff-a3c4-86c5017d2ea7";
    public static final  String INPUTTING_FINISH = "92c7392d-ede2-4bf2-a63b-00dbc40a1a4a";
    /**
     * Since isDebug is a compile-time false, API resolves to API_ONLINE.
     */
    public static final String API = isDebug ? API_TEST : API_ONLINE;
}
