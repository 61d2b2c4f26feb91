/*
 * Holds a BookSizeInfo in memory, built from constructor values, with the background colour, burst
 * URL and both preview image lists filled in later through setters. On construction, titles and
 * descriptions are unescaped so that literal backslash sequences become real line breaks. The
 * selection flag starts false and is the only value the interface lets callers change.
 */
package com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.model;

import android.util.Size;

import com.zalrolix.wrenda.mode.WDPhotoBook;

import java.util.List;

public class LocalBookSizeInfo implements BookSizeInfo {
    private String bookTitle;
    private String bookSize;
    private float bookPrice;
    private String bookDesc;
    private String bookFreeUpgrade;
    private float bookOriginalPrice;
    private String bookDisplaySize;
    private WDPhotoBook.PrintType bookType;
    private boolean isSelect = false;
    private String bgColor;
    private String burstUrl;

    /**
     * Both image lists stay null until their setters run. getSizeImage returns whichever list is
     * requested without copying it.
     */
    private List<SizeImage> sizeImageList;
    private List<SizeImage> sizeImageLandList;

    public LocalBookSizeInfo(String bookTitle,
                             String bookSize,
                             float bookPrice,
                             String bookDesc,
                             String bookFreeUpgrade,
                             float bookOriginalPrice,
                             String bookDisplaySize,
                             WDPhotoBook.PrintType bookType
                             ) {

        this.bookTitle = bookTitle;
        this.bookSize = bookSize;
        this.bookPrice = bookPrice;
        this.bookDisplaySize = bookDisplaySize;
        this.bookType = bookType;
        this.bookDesc = bookDesc;
        this.bookFreeUpgrade = bookFreeUpgrade;
        this.bookOriginalPrice = bookOriginalPrice;
        // A raw two-character backslash-n becomes a real newline. For example, "Hard\\nCover"
        // becomes two lines. Null texts keep the null values already assigned above.
        if(bookTitle != null)
            this.bookTitle = bookTitle.replace("\\n", "\n").replace("\\r", "\r");
        if(bookDesc != null)
            this.bookDesc = bookDesc.replace("\\n", "\n").replace("\\r", "\r");
    }

    /**
     * Prints only the constructor values. The selection, colour, burst URL and image lists are
     * left out.
     */
    @Override
    public String toString() {
        return "BookSizeInfomation{" +
                "bookTitle='" + bookTitle + '\'' +
                ", bookSize='" + bookSize + '\'' +
                ", bookPrice=" + bookPrice +
                ", bookDesc='" + bookDesc + '\'' +
                ", bookFreeUpgrade='" + bookFreeUpgrade + '\'' +
                ", bookOriginalPrice=" + bookOriginalPrice +
                ", bookDisplaySize='" + bookDisplaySize + '\'' +
                ", bookType=" + bookType +
                '}';

    }

    /**
     * These optional values are set after construction. Each getter returns null until its setter
     * has been called.
     */
    public void setBurstUrl(String burstUrl) {
        this.burstUrl = burstUrl;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setSizeImageList(List<SizeImage> sizeImageList) {
        this.sizeImageList = sizeImageList;
    }

    public void setSizeImageLandList(List<SizeImage> sizeImageLandList) {
        this.sizeImageLandList = sizeImageLandList;
    }

    @Override
    public float getPrice() {
        return bookPrice;
    }

    @Override
    public float getOriginalPrice() {
        return bookOriginalPrice;
    }

    @Override
    public float getNoFreePrice() {
        return bookOriginalPrice;
    }

    @Override
    public String getTitle() {
        return bookTitle;
    }

    @Override
    public String getBookSize() {
        return bookSize;
    }

    @Override
    public String getDesc() {
        return bookDesc;
    }

    @Override
    public String getFreeUpgrade() {
        return bookFreeUpgrade;
    }

    @Override
    public WDPhotoBook.PrintType getPrintType() {
        return bookType;
    }

    @Override
    public boolean isSelect() {
        return isSelect;
    }

    @Override
    public List<SizeImage> getSizeImage(boolean isLand) {
        // true returns the landscape list and false the portrait list. Either list may be null if
        // its setter was never called.
        return isLand ?  sizeImageLandList : sizeImageList;
    }

    @Override
    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    @Override
    public String getBgColor() {
        return  bgColor;
    }

    @Override
    public String getBurstUrl() {
        return this.burstUrl;
    }

    @Override
    public Size getImageSize(boolean isLand, boolean isMenu) {
        // Returns fixed pixel sizes: 375 by 230 for the menu and 935 by 875 otherwise. The
        // orientation argument does not change them.
        if(isMenu)
            return  new Size(375,230);
        else
            return new Size(935,875);
    }
}
