/*
 * Models an AddPage page, which never picks a template from a photo: both photo-based template
 * lookups return null. A newly built page takes the default layout template for its square or
 * non-square format, while the Parcel and JSON constructors restore state through CALPage.
 * setPageBg resolves a theme background to one of its items by this page's theme index, then
 * saves.
 */
package com.zalrolix.calendar.mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;

import java.util.List;

import org.json.JSONObject;

public class CALPageAddPage extends CALPage {
    /**
     * The log tag is taken from CALPageCoverFront's class name.
     */
    private static final String TAG = CALPageCoverFront.class.getSimpleName();

    public static final Parcelable.Creator<CALPageAddPage> CREATOR = new Parcelable.Creator<CALPageAddPage>() {
        @Override
        public CALPageAddPage createFromParcel(Parcel in) {
            return new CALPageAddPage(in);
        }

        @Override
        public CALPageAddPage[] newArray(int size) {
            return new CALPageAddPage[size];
        }
    };

    public CALPageAddPage(Parcel in) {
        super(in);
    }

    public CALPageAddPage(JSONObject jsonObject, CALPhotoBook parent) {
        super(jsonObject, parent);
    }

    public CALPageAddPage(boolean isSquare) {
        super(PageType.AddPage);
        this.mIsSquare = isSquare;
        CALLayoutTemplateManager layoutTemplateManager = CALLayoutTemplateManager.getInstance();
        CALLayoutTemplate template = layoutTemplateManager.getDefaultLayoutTemplate(isSquare);
        // If no default template exists, templateId keeps whatever CALPage's constructor set.
        if(template != null) {
            this.templateId = template.getTemplateUID();
        }
    }

    @Override
    public void setPageBg(CALBackgroundBase bg) {
        if (bg.getType() == CALBackgroundBase.Type.THEME) {
            List<CALBackgroundBase> items = ((CALBackgroundTheme)bg).getItems();
            int size = items.size();
            // Theme items cycle by page index. With 3 items, index 4 picks item 4 % 3 = 1. This
            // needs a non-null parent and a non-empty item list.
            int index = parent.getPageThemeIndex(this);
            pageBg = items.get(index % size);
        } else {
            pageBg = bg;
        }
        // Saving after every change persists the chosen background, whether it came from a theme
        // item or directly.
        this.doSave();
    }

    /**
     *  AddPage no need photos and template
     * @param photo photo
     * @return null
     */
    @Override
    public CALLayoutTemplate getNormalTemplateByPhoto(CALPhotoItem photo) {
        return null;
    }

    @Override
    public CALLayoutTemplate getSocialTemplateByPhoto(CALPhotoItem photo) {
        return null;
    }
}
