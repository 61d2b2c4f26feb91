/*
 * Declares a single callback for moving on to the next step.
 */
package com.zalrolix.wrenda.workflow.pages.account;

public interface INavigateNext {
    public void NavigateNext();
}
