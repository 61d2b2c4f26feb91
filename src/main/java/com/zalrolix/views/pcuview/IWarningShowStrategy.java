/*
 * Strategy for showing a view, told whether the state is legal.
 */
package com.zalrolix.views.pcuview;

public interface IWarningShowStrategy {

    public void showView(boolean isLegal);
}
