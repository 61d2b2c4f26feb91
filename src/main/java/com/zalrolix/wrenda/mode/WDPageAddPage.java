/*
 * A photobook page of the AddPage type. Creating it for a given shape picks the manager's default
 * layout template for that shape. setPageBg resolves a theme to one of its items by this page's
 * theme index, then saves the page. Photo-based template lookups return null for this page.
 */
package com.zalrolix.wrenda.mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundBase;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundTheme;

import java.util.List;

import org.json.JSONObject;

public class WDPageAddPage extends WDPage {
    static private final String TAG = "WDPageCoverFront";

    public WDPageAddPage(Parcel in) {
        super(in);
    }

    public WDPageAddPage(JSONObject jsonObject, WDPhotoBook photoBook) {
        super(jsonObject, photoBook);
    }

    /**
     * If the manager has no default template for the shape, templateId keeps the value set by the
     * WDPage constructor.
     */
    public WDPageAddPage(boolean isSquare) {
        super(PageType.AddPage);
        mIsSquare = isSquare;
        WDLayoutTemplateManager manager = WDLayoutTemplateManager.getInstance();
        WDLayoutTemplate defaultTemplate = manager.getDefaultLayoutTemplate(isSquare);
        if (null != defaultTemplate) {
            templateId = defaultTemplate.getTemplateUID();
        }
    }

    @Override
    public void setPageBg(WDBackgroundBase mPageBg) {
        // A theme is resolved to one item by this page's theme index, wrapping around. For
        // example, index 4 with 3 items selects items.get(1). Other background types are stored as
        // given.
        if (mPageBg.getType() == WDBackgroundBase.Type.THEME) {
            List<WDBackgroundBase> items = ((WDBackgroundTheme) mPageBg).getItems();
            int sizeItem = items.size();
            int index = parent.getPageThemeIndex(this);
            this.pageBg = items.get(index % sizeItem);
        } else {
            this.pageBg = mPageBg;
        }
        // Saves after every change, whichever branch ran.
        doSave();
    }

    /**
     * Returns null, so no normal template is chosen from a photo for this page type.
     */
    @Override
    public WDLayoutTemplate getNormalTemplateByPhoto(WDPhotoItem photoItem) {
        return null;
    }

    @Override
    public WDLayoutTemplate getSocialTemplateByPhoto(WDPhotoItem photoItem) {
        return null;
    }

    public static final Parcelable.Creator<WDPageAddPage> CREATOR = new Parcelable.Creator<WDPageAddPage>() {
        @Override
        public WDPageAddPage createFromParcel(Parcel in) {
            return new WDPageAddPage(in);
        }

        @Override
        public WDPageAddPage[] newArray(int size) {
            return new WDPageAddPage[size];
        }
    };
}
