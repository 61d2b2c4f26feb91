/*
 * Describes the welcome screens: each screen has an image resource id, a flag for which buttons it
 * shows and a text, and an implementation supplies portrait or landscape arrays, a type tag and a
 * screen count.
 */
package com.zalrolix.wrenda.workflow.pages.welcome;

public interface WelcomeResource {

    enum ButtonFlag {
        NONE, PRODUCTINFO, BEGIN, BEGIN_PRODUCTINFO
    }

    class ScreenInfo {
        public ScreenInfo(int id, ButtonFlag flag, String infor) {
            imageId = id;
            buttonFlag = flag;
            infordetail = infor;
        }

        public int imageId;
        public ButtonFlag buttonFlag;
        public String infordetail;
    }

    enum Type {
        A, B, C
    }

    ScreenInfo[] getImageList(boolean isLandscape);

    Type getType();

    int getScreenCount();
}
