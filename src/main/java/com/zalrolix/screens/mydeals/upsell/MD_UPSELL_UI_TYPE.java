/*
 * Two states telling whether the finalize UI is shown or hidden.
 */
package com.zalrolix.screens.mydeals.upsell;

public enum MD_UPSELL_UI_TYPE
{
    UIFinalizeShown,
    UIFinalizeHidden,
}
