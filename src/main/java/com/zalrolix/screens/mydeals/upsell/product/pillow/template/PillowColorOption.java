/*
 * Pillow color option type that reuses the mug color option unchanged.
 */
package com.zalrolix.screens.mydeals.upsell.product.pillow.template;

import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugColorOption;

public class PillowColorOption extends MugColorOption {
}
