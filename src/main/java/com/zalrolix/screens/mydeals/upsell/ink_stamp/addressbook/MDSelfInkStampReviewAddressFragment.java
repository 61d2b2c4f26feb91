/*
 * Declares an empty class with no fields, methods or behavior of its own.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.addressbook;

public class MDSelfInkStampReviewAddressFragment {
}
