package com.zalrolix.wrenda.workflow.pages.designphotobook.animation;

/**
 * Receives page curl events. The index and direction meanings are set by the caller raising them.
 */
public interface ICurlPageListener {
    /**
     * user started to curl a page.
     */
    void onCurlPageStartCurl(int index, int direction);

    /**
     * the curl animation started.
     */
    void onCurlPageStartCurlAnimation(int index);

    /**
     * curl page changed.
     */
    void onCurlPageChanged(int index);

    /**
     * the page index decreased / increased by one.
     */
    void onCurlPageIndexMinus();
    void onCurlPageIndexPlus();
}
