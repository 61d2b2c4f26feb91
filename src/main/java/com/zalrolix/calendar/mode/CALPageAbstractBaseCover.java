/*
 * Provides the caption-color and text-fitting behavior shared by cover pages, on top of the state
 * held by CALPage. Overlapped raster colors are stored as hex strings keyed by image path in the
 * inherited overlappedRasterColors map, and the setter, getter and hasOverlappedRasterColor all
 * tolerate a null map. getDefaultCaptionColorForSlot accepts a slot's template color only if it
 * appears in the allowed list from getDefaultCaptionColors. That list is chosen by overlap,
 * background key, pattern or plain background color. refreshCaptionContentAndFontSize runs the
 * font-size calculator for one caption slot against the screen size.
 */
package com.zalrolix.calendar.mode;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.WindowManager;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALTextFontSizeCalculator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class CALPageAbstractBaseCover extends CALPage {
    private static final String TAG = "WDPageAbstractBaseCover";

    protected CALPageAbstractBaseCover(CALPage.PageType pageType) {
        super(pageType);
    }

    protected CALPageAbstractBaseCover(JSONObject jsonObject, CALPhotoBook parent) {
        super(jsonObject, parent);
    }

    protected CALPageAbstractBaseCover(Parcel in) {
        super(in);
    }


    @Override
    public void setOverlappedRasterColor(String imgPath, int color) {
        try {
            // The color is converted before the map is checked. If the conversion or the put
            // throws, the catch clears rasterColorForNoCaptionTemplate and leaves the map
            // untouched.
            String colorString = CommonUtils.hexStringForColor(color);
            if (overlappedRasterColors != null) {
                // A later call with the same imgPath replaces the earlier color string.
                overlappedRasterColors.put(imgPath, colorString);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            rasterColorForNoCaptionTemplate = null;
        }
    }

    @Override
    public String getOverlappedRasterColor(String rasterID) {
        if (overlappedRasterColors != null) {
            // Returns null both when the map exists but has no entry for rasterID and, below, when
            // there is no map at all.
            return overlappedRasterColors.get(rasterID);
        }
        return null;
    }

    @Override
    public int getDefaultCaptionColorForSlot(String slot) {
        CALCaptionSlot cs = null;
        // Slots are looked up for the page's current layout mode, whereas getDefaultCaptionColors
        // looks them up in the template's first layout mode.
        List<CALCaptionSlot> slots = getLayoutTemplate().getLayoutTemplateCaptionSlots(getLayout());
        for (int i = 0; slots != null && i < slots.size(); i ++) {
            if (slots.get(i).pslotName.equals(slot)) {
                cs = slots.get(i);
                break;
            }
        }
        int[] caption_colors = getDefaultCaptionColors(slot);
        int color = 0;
        // The slot's own default color is used only if it is in the allowed list. For example, a
        // default of white on a background whose list lacks white falls through to
        // caption_colors[0].
        if (cs != null && !TextUtils.isEmpty(cs.defaultColor)) {
            color = CommonUtils.colorWithHexString(cs.defaultColor);
            if (CommonUtils.arrayContains(caption_colors, color)) {
                Log.i(TAG, " template  id = " +templateId + " slotName " + slot + "  color  " + CommonUtils.hexStringForColor(color));
                return color;
            }
        }
        // fall back to the first allowed caption color
        Log.i(TAG, " template  id = " +templateId + " slotName " + slot + "  color  " + CommonUtils.hexStringForColor(caption_colors[0]));
        // Assumes getDefaultCaptionColors returned a non-null, non-empty array.
        return caption_colors[0];
    }

    @Override
    public int[] getDefaultCaptionColors(String slot) {
        int[] caption_colors = null;
        // The book is only used to choose between the template-based lists and the fallback below.
        // With no parent, the current book from CALPhotoBookManager stands in.
        CALPhotoBook book = parent;
        if (parent == null) {
            book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        } else {
            book = getParent();
        }
        if (book != null) {
            CALLayoutTemplate layoutTemplate = getLayoutTemplate();
            CALCaptionSlot cs = null;
            if (layoutTemplate != null) {
                ArrayList<CALPage.LayoutMode> layoutModes = layoutTemplate.getLayoutModes();
                // Only the first layout mode's slots are searched, whatever the page's current
                // layout is.
                List<CALCaptionSlot> slots = layoutTemplate.getLayoutTemplateCaptionSlots(layoutModes.get(0));
                if (slots != null) {
                    for (int i = 0; i < slots.size(); i++) {
                        if (slots.get(i).pslotName.equals(slot)) {
                            cs = slots.get(i);
                            break;
                        }
                    }
                }
            }
            // Order of precedence: a non-overlapping slot with its own background key, on a
            // non-overlap layout, uses that key's colors. Otherwise any overlap on the layout or
            // slot, or a disabled background menu, uses the no-PNG cover list. Otherwise the list
            // follows the page's pattern or background color.
            if (cs != null && cs.hasBackgroundKey() && !cs.isOverlapOnPhoto() && !layoutTemplate.isLayoutOverlap()) {
                caption_colors = CALDeveloperPreferences.getCatptionColors(cs.backgroundColorKey);
            } else if (layoutTemplate != null && (layoutTemplate.isLayoutOverlap() || (cs != null && cs.isOverlapOnPhoto()) || layoutTemplate.isBgMenuDisable())) {
                caption_colors = CALDeveloperPreferences.getCaptionColorsForNoPngCover();
            } else {
                if (isBgPattern()) {
                    caption_colors = CALDeveloperPreferences.getPatternCatptionColors(getBgPatternName());
                } else {
                    caption_colors = CALDeveloperPreferences.getCatptionColors(CommonUtils.hexStringForColor(getBgColor()));
                }
            }
        } else {
            // With no book at all, the list for color int -1 (all bits set) is returned.
            caption_colors = CALDeveloperPreferences.getCatptionColors(CommonUtils.hexStringForColor(-1));
        }
        return caption_colors;
    }

    @Override
    public boolean hasOverlappedRasterColor() {
        // True only when the map exists and holds at least one entry.
        return overlappedRasterColors != null && !overlappedRasterColors.isEmpty();
    }

    // fits the text into the caption slot and returns the resulting text and font size
    protected CALTextFontSizeCalculator.TextFontParam refreshCaptionContentAndFontSize(Activity activity, CALCaptionSlot slot, String text) {
        CALTextFontSizeCalculator.TextFontParam result = null;
        // Returns null and logs an error when slot or text is null.
        if (slot != null && text != null) {
            CALTextFontSizeCalculator calculator = new CALTextFontSizeCalculator();
            // Screen size comes from the application context's default display, not from the
            // passed activity, and becomes the calculator's screenBounds.
            WindowManager wm = (WindowManager) (AppInfo.getApplication().getApplicationContext()).getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            calculator.activity = activity;
            calculator.slotKey = slot.pslotName;
            calculator.pageView = null;
            calculator.page = this;
            calculator.textContent = text;
            // isCover is true only for CoverFront pages, so any other page type passes false.
            calculator.isCover = this.getPageType() == CALPage.PageType.CoverFront;
            calculator.screenBounds = new RectF(0, 0, width, height);
            calculator.isInEditTextScreen = true;
            // The returned text holds what fits. Callers such as hasExceededCaption compare its
            // length with the input to detect overflow.
            result = calculator.run();
        } else {
            Log.e(TAG, "refreshCaptionFontSize--->slot==null || editText==null!");
        }
        return result;
    }
}
