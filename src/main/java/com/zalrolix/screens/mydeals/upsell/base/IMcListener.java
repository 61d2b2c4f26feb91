/*
 * Callback interface with a single no-argument method, onMcRefuseUpsell, and no result.
 */
package com.zalrolix.screens.mydeals.upsell.base;

public interface IMcListener {
    void onMcRefuseUpsell();
}
