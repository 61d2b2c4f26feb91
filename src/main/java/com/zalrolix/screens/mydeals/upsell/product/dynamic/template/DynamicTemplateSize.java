package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

/**
 * One size a dynamic template comes in, as the template's "sizes" array lists it (for example
 * "8x10"). Templates of one group are found by group and size.
 */
public class DynamicTemplateSize {

    private String size;

    public String getSize() {
        return size;
    }
}
