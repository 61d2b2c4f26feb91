/*
 * Shared constants for the calendar editor: print size limits, feature switches, menu actions and
 * groups, request codes, intent keys, display modes, and two lookups that depend on a shape flag
 * or the current locale.
 */
package com.zalrolix.calendar.mode;

import com.zalrolix.calendar.CALFPLocalize;

public class CALConstants {


    /**
     * Upper bounds for a printed page, with width as the larger side: 11.5 against 8.5.
     */
    public static final float PRINT_PAGE_WIDTH_MAX = 11.5f;
    public static final float PRINT_PAGE_HEIGHT_MAX = 8.5f;

    // ************* STATIC TEMP SETTINGS **********************
    public static final float RATIO_COVER_BG = 0.795F;
    public static final float RATIO_FRONT_BG = 0.88F;
    public static final boolean SEPIA = false;

    public static final boolean FUNC_COVER_SPINE_ENABLE = false;    // Cover Spine Feature Enable or disable.
    public static final boolean FUNC_COVER_SELECT_WORKFLOW_ENABLE = false;

    public static final boolean FUNC_ADD_MULTI_PAGES = true;

    public static final int MIN_PAGE_COUNT = 20;        // config min page counts.

    // Quick Editor Actions
    public final static float minCaptionHeightRatio = 5.0f / 7.0f;

    // For trigger uses.
    public final static String LAYOUTTMEPLATE_DELETE_NOTIFICATION = "LAYOUTTEMPLATE_DELETE_FROM_SERVER";

    public final static int MENU_BAR_ANIMATION_DURATION = 300;
    public static final int TRANSPARENCY_PAGE_DRAGGING = 75;

    //Editor menu related constants
    public static enum MenuType {
        MENU_PAGE_ADD,
        MENU_PAGE_REMOVE,
        MENU_PAGE_ENLARGE,
        MENU_PAGE_SHRINK,
        MENU_PAGE_LAYOUT_CHANGE,
        MENU_PAGE_CAPTION_ADD,
        MENU_PAGE_CAPTION_EDIT,
        MENU_PHOTO_ADD,
        MENU_PHOTO_EDIT,
        MENU_REAR_LOGO_SHOW,
        MENU_REAR_LOGO_HIDE,
        MENU_REAR_PROFILE_SHOW,
        MENU_REAR_PROFILE_HIDE
    }

    public static final int MenuGroupIdCommon = 1;  //Common menu for other views except page view
    public static final int MenuGroupIdEdit = 2;    //Editable menu in page view

    //request Code
    public static final int REQUEST_CODE_LANDSCAPE_ARRANGE_PAGE = 1001;
    /**
     * Request codes run from 1001 to 1014 with no repeats, so each returning result can be told
     * apart.
     */
    public static final int REQUEST_CODE_PAGEVIEW_SELECT_PHOTO = 1002;
    public static final int REQUEST_CODE_PAGEVIEW_EDIT_PHOTO = 1003;
    public static final int REQUEST_CODE_PAGEVIEW_SELECT_COVER = 1004;
    public static final int REQUEST_CODE_EDITOR_SELECT_PHOTO = 1005;
    public static final int REQUEST_CODE_SELECTCOVER_EDIT_CAPTION = 1006;
    public static final int REQUEST_CODE_EDITTEXT_EDIT_CAPTION = 1007;
    public static final int REQUEST_CODE_ADDDELETE_PAGE = 1008;
    public static final int REQUEST_CODE_EASIER_EDITING = 1009;
    public static final int REQUEST_CODE_METADATA = 1010;
    public static final int REQUEST_CODE_TEXT_ONLY_TEMPLATE_EDIT_CAPTION = 1011;
    public static final int REQUEST_CODE_EDITSPINE = 1012;
    public static final int REQUEST_CODE_MY_CALENDAR = 1013;
    public static final int REQUEST_CODE_SELECT_THEME = 1014;

    //intent param
    public static final String INTENT_PARAM_PAGE_INDEX = "INTENT_PARAM_PAGE_INDEX";
    public static final String INTENT_PARAM_DELETED_SID = "DeletedSID";

    public static final String RECTANGLE = "rectangle";
    public static final String SQUARE = "square";

    //Display Mode related parameters
    public final static int DISPLAY_MODE_SINGLEPAGE = 0;
    public final static int DISPLAY_MODE_DOUBLEPAGE = 1;
    public final static int DISPLAY_MODE_GRID = 2;

    //Calendar new parameters
    public final static int MAX_FACES_NUMBER_ONE_PHOTO = 10;


    private static float BOOK_SPINE_RATIO_DEFAULT = 0.0952381f;     // the ratio of (spaceWidth / bookWidth), default value.
    private static float BOOK_SPINE_RATIO_DEFAULT_SQUARE = 0.07235142f;     // the ratio of (spaceWidth / bookWidth), default value.
    /**
     * Returns the square ratio when isSquare is true and the default ratio otherwise. Both stored
     * ratios are private, so this getter is the only way to read them.
     */
    public static float getBookSpineRatioDefault(boolean isSquare) {
        return isSquare? BOOK_SPINE_RATIO_DEFAULT_SQUARE : BOOK_SPINE_RATIO_DEFAULT;
    }

    public static final boolean FOIL_TEXT_ENABLED = true;   // Foil Text Enable or not.
    public static final boolean FUNC_EDITCOVER_NEWSTYLE = true;   // Edit Cover ui/ux switch.

    private static final String KEY_REAR_COVER_BADGE_CLICKED = "key_rear_cover_badge_clicked";
    /**
     * US and UK share the bare key. Every other locale gets its locale string appended with no
     * separator, so the badge-clicked flag is kept separately per locale; for example, a locale
     * string of fr gives key_rear_cover_badge_clickedfr.
     */
    public static String getKeyRearCoverBadgeClicked(){
        if(CALFPLocalize.isUS() || CALFPLocalize.isUK() ){
            return KEY_REAR_COVER_BADGE_CLICKED;
        }
        else {
            return String.format("%s%s", KEY_REAR_COVER_BADGE_CLICKED, CALFPLocalize.getLocaleString());
        }
    }
}
