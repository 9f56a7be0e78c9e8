/*
 * Carries the outcome of fetching messages for one dialog: a success flag, the exception if there
 * is one, the dialog id and the fetched list, which can be built all at once or filled in through
 * setters.
 */
package com.zalverex.sdk.cvdframework.cvdevents.behavior;

import com.zalverex.sdk.cvdframework.cvdmessage.CVDMessage;

import java.util.List;

public class GetMessageResultEvent {
    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    private Exception exception;

    public boolean isSuc() {
        return isSuc;
    }

    public void setSuc(boolean suc) {
        isSuc = suc;
    }

    public List<CVDMessage> getCvdMessageList() {
        return cvdMessageList;
    }

    public void setCvdMessageList(List<CVDMessage> cvdMessageList) {
        this.cvdMessageList = cvdMessageList;
    }

    private boolean isSuc;

    /**
     * This no-argument form leaves isSuc false and exception, list and dialogId null; dialogId has
     * no setter, so an instance built this way keeps a null dialog id.
     */
    public GetMessageResultEvent() {
    }

    private List<CVDMessage> cvdMessageList;

    public GetMessageResultEvent(boolean isSuc,Exception exception, String dialogId, List<CVDMessage> cvdMessageList) {
        this.isSuc = isSuc;
        this.exception = exception;
        this.dialogId = dialogId;
        this.cvdMessageList = cvdMessageList;
    }

    public String getDialogId() {
        return dialogId;
    }

    private String dialogId;

}
