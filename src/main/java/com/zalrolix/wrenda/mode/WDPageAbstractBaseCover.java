/*
 * Shared base for cover pages. It keeps per-slot raster colours for overlapped captions and
 * chooses default caption colours. The allowed colours come from developer preference tables: the
 * slot's own background key is used when neither slot nor layout overlaps a photo, a no-PNG table
 * is used when they overlap or the background menu is disabled, and otherwise the choice follows
 * the page's background pattern or colour. getDefaultCaptionColorForSlot keeps the template's own
 * default colour only when it is in that allowed list. refreshCaptionContentAndFontSize runs a
 * screen-sized font calculator for text being edited.
 */
package com.zalrolix.wrenda.mode;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Parcel;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.WDTextFontSizeCalculator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class WDPageAbstractBaseCover extends WDPage {
    private final static String TAG = "WDPageAbstractBaseCover";

    protected WDPageAbstractBaseCover(Parcel in) {
        super(in);
    }

    protected WDPageAbstractBaseCover(JSONObject jsonObject, WDPhotoBook photoBook) {
        super(jsonObject, photoBook);
    }

    protected WDPageAbstractBaseCover(PageType pageType) {
        super(pageType);
    }

    /**
     * Stores the colour as a hex string under the slot key. Nothing is stored when the map is
     * null. If conversion throws, the no-caption raster colour is cleared instead.
     */
    @Override
    public void setOverlappedRasterColor(String slotKey, int color) {
        try {
            String colorString = CommonUtils.hexStringForColor(color);
            if (overlappedRasterColors != null) {
                overlappedRasterColors.put(slotKey, colorString);
            }
        } catch (Exception e) {
            e.printStackTrace();
            rasterColorForNoCaptionTemplate = null;
        }
    }

    @Override
    public String getOverlappedRasterColor(String slotKey) {
        if (overlappedRasterColors != null) {
            return overlappedRasterColors.get(slotKey);
        }

        return null;
    }

    /**
     * Finds the caption slot in the page's current layout and parses its defaultColor. That colour
     * is returned only if it appears in the allowed list. For example, a white default with an
     * allowed list lacking white falls back to captionColors[0].
     */
    @Override
    public int getDefaultCaptionColorForSlot(final String slotKey) {
        WDLayoutTemplate template = getLayoutTemplate();
        List<WDCaptionSlot> items = template.getLayoutTemplateCaptionSlots(getLayout());
        WDCaptionSlot captionSlot = null;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).pslotName.equals(slotKey)) {
                    captionSlot = items.get(i);
                    break;
                }
            }
        }

        int[] captionColors = getDefaultCaptionColors(slotKey);
        if (captionSlot != null && !TextUtils.isEmpty(captionSlot.defaultColor)) {
            int slotColor = CommonUtils.colorWithHexString(captionSlot.defaultColor);
            if (CommonUtils.arrayContains(captionColors, slotColor)) {
                Log.i(TAG, " template  id = " + templateId + " slotName " + slotKey + "  color  " + CommonUtils.hexStringForColor(slotColor));
                return slotColor;
            }
        }

        Log.i(TAG, " template  id = " + templateId + " slotName " + slotKey + "  color  " + CommonUtils.hexStringForColor(captionColors[0]));
        return captionColors[0];
    }

    @Override
    public int[] getDefaultCaptionColors(final String slotKey) {
        int[] catptionColors = null;
        // The photobook comes from the parent, or from the manager when no parent is set. It only
        // decides which branch below runs.
        WDPhotoBook photoBook = parent;
        if (photoBook == null) {
            photoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        } else {
            photoBook = getParent();
        }

        if (photoBook != null) {
            WDLayoutTemplate coverTemplate = getLayoutTemplate();
            WDCaptionSlot captionSlot = null;
            if (coverTemplate != null) {
                ArrayList<LayoutMode> layoutModes = coverTemplate.getLayoutModes();
                // The slot is looked up in the template's first layout mode, not necessarily the
                // page's current layout.
                List<WDCaptionSlot> items = coverTemplate.getLayoutTemplateCaptionSlots(layoutModes.get(0));
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).pslotName.equals(slotKey)) {
                            captionSlot = items.get(i);
                            break;
                        }
                    }
                }
            }

            // The slot's own background key wins only when neither the slot nor the layout
            // overlaps a photo.
            if (captionSlot != null && captionSlot.hasBackgroundKey() && !captionSlot.isOverlapOnPhoto() && !coverTemplate.isLayoutOverlap()) {
                catptionColors = DeveloperPreferences.getCatptionColors(captionSlot.backgroundColorKey);
            } else {
                if (coverTemplate != null && (coverTemplate.isLayoutOverlap() || (captionSlot != null && captionSlot.isOverlapOnPhoto()) || coverTemplate.isBgMenuDisable())) {
                    catptionColors = DeveloperPreferences.getCaptionColorsForNoPngCover();
                } else {
                    if (isBgPattern()) {
                        catptionColors = DeveloperPreferences.getPatternCatptionColors(getBgPatternName());
                    } else {
                        catptionColors = DeveloperPreferences.getCatptionColors(CommonUtils.hexStringForColor(getBgColor()));
                    }
                }
            }
        } else {
            // Without any photobook, the colours defined for a white background are used.
            catptionColors = DeveloperPreferences.getCatptionColors(CommonUtils.hexStringForColor(Color.WHITE));
        }

        return catptionColors;
    }

    @Override
    public boolean hasOverlappedRasterColor() {
        return overlappedRasterColors != null && !overlappedRasterColors.isEmpty();
    }

    /**
     * Returns null when the slot or the text is null. Otherwise the calculator measures the text
     * against the full screen size in edit-screen mode, with no page view. isCover is true only
     * for a CoverFront page. The result is whatever run returns.
     */
    protected WDTextFontSizeCalculator.TextFontParam refreshCaptionContentAndFontSize(final Activity activity, WDCaptionSlot slot, String editText) {
        if (slot == null || editText == null) {
            Log.e(TAG, "refreshCaptionFontSize--->slot==null || editText==null!");
            return null;
        }

        WDTextFontSizeCalculator calculator = new WDTextFontSizeCalculator();
        int screenW = DeviceUtil.getScreenWidth(activity);
        int screenH = DeviceUtil.getScreenHeight(activity);
        calculator.activity = activity;
        calculator.slotKey = slot.pslotName;
        calculator.page = this;
        calculator.pageView = null;
        calculator.isCover = getPageType() == PageType.CoverFront;
        calculator.screenBounds = new RectF(0, 0, screenW, screenH);
        calculator.textContent = editText;
        calculator.isInEditTextScreen = true;
        return calculator.run();
    }
}
