package com.zalrolix.wrenda.workflow.pages.myprojects;

/**
 * What the project list shares with the single-book screens: the request code of the rename
 * screen and the flag it raises when a book got a new name, which the in-progress list reads (and
 * clears) to reload.
 */
public class WDMyProjectsSingleBookActivity {
    public static final int WDUPDATENEWNAME = 1001;

    public static boolean isReName = false;
}
