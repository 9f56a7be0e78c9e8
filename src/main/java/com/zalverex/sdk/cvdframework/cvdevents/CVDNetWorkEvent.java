/*
 * Records a network state change as a type, a reason and an availability flag, all set in the
 * constructor and only read afterwards through getters.
 */
package com.zalverex.sdk.cvdframework.cvdevents;

public class CVDNetWorkEvent {

    public boolean isAvailable() {
        return available;
    }

    public String getType() {
        return type;
    }

    public String getReason() {
        return reason;
    }

    private boolean available;
    private String type;
    private String reason;


    public CVDNetWorkEvent(String type, String reason, boolean available) {

        this.type = type;
        this.reason = reason;
        this.available = available;
    }

}
