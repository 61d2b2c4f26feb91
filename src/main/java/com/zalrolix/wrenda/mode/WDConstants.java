/*
 * Shared constants for the photo-book editor: display mode ids, shape names, activity request
 * codes, menu types and group ids, layout ratios, feature switches and a preference key name.
 * Almost everything is static and fixed. The only logic is the spine ratio lookup by shape and the
 * rear-cover badge key, which depends on the locale reported by FPLocalize.
 */
package com.zalrolix.wrenda.mode;

import com.zalrolix.wrenda.FPLocalize;

public class WDConstants {

    /**
     * The three display mode values 0, 1 and 2 must stay distinct so that a stored mode can be
     * told apart.
     */
    public static final int DISPLAY_MODE_SINGLEPAGE=0;
    public static final int DISPLAY_MODE_DOUBLEPAGE=1;
    public final static int DISPLAY_MODE_GRID=2;
    public final static int TRANSPARENCY_PAGE_DRAGGING = 75;

    public static final String SQUARE = "square";
    public static final String RECTANGLE = "rectangle";

    public static final int MIN_PAGE_COUNT = 20;

    /**
     * Both operands are cast to float before dividing, so the result is about 0.714; plain integer
     * division 10/14 would give 0.
     */
    public static final float minCaptionHeightRatio=(float)10/(float)14;

    public static final int MAX_FACES_NUMBER_ONE_PHOTO = 10;

    /**
     * Request codes run from 1001 to 1012 with one value per request. A new code needs an unused
     * value so that a returned result can be matched to the request that made it.
     */
    public static final int REQUEST_CODE_LANDSCAPE_ARRANGE_PAGE = 1001;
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

    public static final int MENU_BAR_ANIMATION_DURATION =300;

    public static final float PRINT_PAGE_WIDTH_MAX = 11.5f;
    public static final float PRINT_PAGE_HEIGHT_MAX = 8.5f;

    public static final String INTENT_PARAM_PAGE_INDEX = "INTENT_PARAM_PAGE_INDEX";
    public static final String INTENT_PARAM_DELETED_SID = "DeletedSID";

    public static final String LAYOUTTMEPLATE_DELETE_NOTIFICATION = "LAYOUTTEMPLATE_DELETE_FROM_SERVER";

    public enum MenuType{
        MENU_PAGE_ADD, MENU_PAGE_REMOVE, MENU_PAGE_ENLARGE, MENU_PAGE_SHRINK, MENU_PAGE_LAYOUT_CHANGE,
        MENU_PAGE_CAPTION_ADD,MENU_PAGE_CAPTION_EDIT,
        MENU_PHOTO_ADD, MENU_PHOTO_EDIT,
        MENU_REAR_LOGO_SHOW, MENU_REAR_LOGO_HIDE,
        MENU_REAR_PROFILE_SHOW, MENU_REAR_PROFILE_HIDE
    }

    public static final int MenuGroupIdCommon = 1;
    public static final int MenuGroupIdEdit = 2;

    public final static float RATIO_COVER_BG = 0.795f;
    public final static float RATIO_FRONT_BG = 0.88f;
    /**
     * These are private and not final, and they are reached only through getBookSpineRatioDefault.
     */
    private static float BOOK_SPINE_RATIO_DEFAULT_SQUARE = 0.07235142f;
    private static float BOOK_SPINE_RATIO_DEFAULT = 0.0952381f;

    public static final boolean FUNC_COVER_SPINE_ENABLE = true;
    public static final boolean FUNC_ADD_MULTI_PAGES = true;

    public static float getBookSpineRatioDefault(boolean bIsSquare) {
        return bIsSquare ? BOOK_SPINE_RATIO_DEFAULT_SQUARE : BOOK_SPINE_RATIO_DEFAULT;
    }


    private static final String KEY_REAR_COVER_BADGE_CLICKED = "key_rear_cover_badge_clicked";

    public static final boolean FUNC_COVER_SELECT_WORKFLOW_ENABLE = false;

    /**
     * Key for the rear cover badge click state; suffixed with the locale outside the US and UK.
     */
    public static String getKeyRearCoverBadgeClicked(){
        // US and UK share the plain key. Every other locale gets its own key with the locale
        // string appended, so a click recorded under one locale is not seen under another.
        if (FPLocalize.isUS() || FPLocalize.isUK()){
            return KEY_REAR_COVER_BADGE_CLICKED;
        }else {
            return KEY_REAR_COVER_BADGE_CLICKED + FPLocalize.getLocaleString();
        }
    }
}
