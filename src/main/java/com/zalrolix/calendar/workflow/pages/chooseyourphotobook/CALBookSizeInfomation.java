/*
 * Holds one book size option's display text and prices, and formats those prices for display. The
 * constructor turns the two-character sequences backslash-n and backslash-r in the title and
 * description into real line breaks. getPriceString shows the localized "free" text when the price
 * is within 0.0001 of zero; otherwise it shows a localized prefix followed by the region-formatted
 * price. getOriginalPriceString formats the original price the same way, without the prefix.
 */
package com.zalrolix.calendar.workflow.pages.chooseyourphotobook;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.mode.CALPhotoBook;

public class CALBookSizeInfomation
{
  public  String bookTitle;
  public  String bookSize;
  public  float bookPrice;
  public  String bookDesc;
  public  String bookFreeUpgrade;
  public  float bookOriginalPrice;
  public  float bookNoFreePrice;
  public CALPhotoBook.PrintType bookType;
  public  String bookDisplaySize;

  public CALBookSizeInfomation(String _bookTitle, String _bookSize, float _bookPirce, String _bookDesc, String _bookFreeUpgrade, float _originalPrice, float _originalNoFreePrice, String _bookDisplaySize, CALPhotoBook.PrintType _bookType)
  {
    bookTitle = _bookTitle;
    bookSize = _bookSize;
    bookPrice = _bookPirce;
    bookDisplaySize=_bookDisplaySize;
    bookType=_bookType;
    bookDesc=_bookDesc;
    bookFreeUpgrade=_bookFreeUpgrade;
    bookOriginalPrice=_originalPrice;
    bookNoFreePrice= _originalNoFreePrice;
    // Only title and description are unescaped, and null values are left as they are; for example,
    // the literal text "A4\nLandscape" becomes two lines.
    if (bookTitle != null) {
      bookTitle = bookTitle.replace("\\n", "\n");
      bookTitle = bookTitle.replace("\\r", "\r");
    }
    if (bookDesc != null) {
      bookDesc = bookDesc.replace("\\n", "\n");
      bookDesc = bookDesc.replace("\\r", "\r");
    }
  }

  public String getPriceString(){
    // A tolerance is used rather than equality, so a float price such as 0.00001f or -0.00005f
    // still counts as free.
    if(Math.abs(bookPrice) <= 0.0001f){
      return AppInfo.getApplication().getString(R.string.free);
    }else {
      return String.format("%s %s",AppInfo.getApplication().getString(R.string.only),CALFPLocalize.getRegionPrice_EvendollarToInt(bookPrice));
    }
  }
  public String getOriginalPriceString(){
    return CALFPLocalize.getRegionPrice_EvendollarToInt(bookOriginalPrice);
  }

  @Override
  public String toString()
  {
    return "BookSizeInfomation{" +
      "bookTitle='" + bookTitle + '\'' +
      ", bookSize='" + bookSize + '\'' +
      ", bookPrice=" + bookPrice +
      ", bookDesc='" + bookDesc + '\'' +
      ", bookFreeUpgrade='" + bookFreeUpgrade + '\'' +
      ", bookOriginalPrice=" + bookOriginalPrice +
      ", bookNoFreePrice=" + bookNoFreePrice +
      ", bookDisplaySize='" + bookDisplaySize + '\'' +
      ", bookType=" + bookType +
      '}';
  }
}
