/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalrolix.imagelib.glide;

public class FPObjectKey {
}
