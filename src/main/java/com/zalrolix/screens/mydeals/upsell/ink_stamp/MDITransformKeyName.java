package com.zalrolix.screens.mydeals.upsell.ink_stamp;

/**
 * Builds the keys (cache keys, file names, tracking names) a product keeps apart from the holiday
 * card's by joining the parts in order.
 */
public interface MDITransformKeyName {
    String concatCharsForKey(String key, String prefix, String postfix);
}
