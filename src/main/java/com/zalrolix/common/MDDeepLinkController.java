/*
 * Declares an empty class with no members.
 */
package com.zalrolix.common;

public class MDDeepLinkController {
}
