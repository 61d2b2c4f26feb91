/*
 * Event that resumes a flow after login; the result is true unless false is passed.
 */
package com.zalrolix.fplib.event;

public class LoggedInContinueFlowEvent {

    private boolean result = true;

    public LoggedInContinueFlowEvent() {
    }

    public LoggedInContinueFlowEvent(boolean state) {
        this.result = state;
    }

    public boolean result() {
        return result;
    }
}
