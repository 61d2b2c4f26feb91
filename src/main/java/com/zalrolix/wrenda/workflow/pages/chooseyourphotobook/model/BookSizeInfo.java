/*
 * Describes one selectable book size, with its prices, texts, print type and preview images, plus
 * a selection flag that callers can both read with isSelect and change with setSelect.
 */
package com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.model;

import android.util.Size;

import com.zalrolix.wrenda.mode.WDPhotoBook;

import java.util.List;

public interface BookSizeInfo {

    String getBookSize ();
    float getPrice ();
    float getOriginalPrice ();
    float getNoFreePrice ();
    String getTitle ();
    String getDesc ();
    String getFreeUpgrade ();
    WDPhotoBook.PrintType getPrintType ();
    boolean isSelect ();
    List<SizeImage> getSizeImage (boolean landscape);
    void setSelect (boolean isSelect);
    String getBgColor ();
    String getBurstUrl ();
    Size getImageSize (boolean isLand, boolean isMenu);

}
