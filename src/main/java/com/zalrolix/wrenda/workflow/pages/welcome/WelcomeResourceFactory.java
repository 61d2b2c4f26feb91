/*
 * Supplies the welcome screen content. createWelcomeResource returns the A variant, which holds
 * three screens, each with a portrait and a landscape image. Each variant reports its screen count
 * from its portrait array length and returns one of its two arrays by orientation.
 */
package com.zalrolix.wrenda.workflow.pages.welcome;

import com.zalrolix.wrenda.R;

public class WelcomeResourceFactory {

    /**
     * Each call builds a new A instance with its own arrays.
     */
    public static WelcomeResource createWelcomeResource() {
        return new WelcomeResourceA();
    }

    private static class WelcomeResourceA implements WelcomeResource {

        /**
         * Array index is screen order: the first screen carries the product info button and the
         * last the begin button.
         */
        private ScreenInfo[] screenInfos = new ScreenInfo[3];
        private ScreenInfo[] screenInfosLandscape;

        public WelcomeResourceA(){

            screenInfos[0] = new ScreenInfo(R.drawable.welcome1, ButtonFlag.PRODUCTINFO, "Wrenda test information 1 ....");
            screenInfos[1] = new ScreenInfo(R.drawable.welcome2, ButtonFlag.NONE, "Wrenda test information 2 ....");
            screenInfos[2] = new ScreenInfo(R.drawable.welcome3, ButtonFlag.BEGIN, "Wrenda test information 3 ....");

            // Landscape entries match portrait ones in flag and text and differ only in the
            // drawable, so one index names the same screen in both orientations.
            screenInfosLandscape = new ScreenInfo[3];
            screenInfosLandscape[0] = new ScreenInfo(R.drawable.welcome1_land, ButtonFlag.PRODUCTINFO, "Wrenda test information 1 ....");
            screenInfosLandscape[1] = new ScreenInfo(R.drawable.welcome2_land, ButtonFlag.NONE, "Wrenda test information 2 ....");
            screenInfosLandscape[2] = new ScreenInfo(R.drawable.welcome3_land, ButtonFlag.BEGIN, "Wrenda test information 3 ....");
        }

        @Override
        public int getScreenCount() {
            // Both A arrays have length 3, so this count indexes either orientation.
            return screenInfos.length;
        }

        @Override
        public ScreenInfo[] getImageList(boolean isLandscape) {
            if (isLandscape) {
                // The stored array itself is returned, so a caller's change to it shows in later
                // calls.
                return screenInfosLandscape;
            } else {
                return screenInfos;
            }
        }

        @Override
        public Type getType() {
            return Type.A;
        }
    }

    private static class WelcomeResourceB implements WelcomeResource {

        /**
         * Count is the array length 3, whatever the entries hold.
         */
        private ScreenInfo[] screenInfos = new ScreenInfo[3];
        private ScreenInfo[] screenInfosLandscape = new ScreenInfo[3];

        @Override
        public int getScreenCount() {
            return screenInfos.length;
        }

        @Override
        public ScreenInfo[] getImageList(boolean isLandscape) {
            if (isLandscape) {
                return screenInfosLandscape;
            } else {
                return screenInfos;
            }
        }

        @Override
        public Type getType() {
            return Type.B;
        }
    }

    private static class WelcomeResourceC implements WelcomeResource {

        /**
         * Single-screen arrays, so the count is 1.
         */
        private ScreenInfo[] screenInfos = new ScreenInfo[1];
        private ScreenInfo[] screenInfosLandscape = new ScreenInfo[1];

        @Override
        public int getScreenCount() {
            return screenInfos.length;
        }

        @Override
        public ScreenInfo[] getImageList(boolean isLandscape) {
            if (isLandscape) {
                return screenInfosLandscape;
            } else {
                return screenInfos;
            }
        }

        @Override
        public Type getType() {
            return Type.C;
        }
    }
}
