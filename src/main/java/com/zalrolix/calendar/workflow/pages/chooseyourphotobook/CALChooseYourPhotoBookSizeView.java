/*
 * Builds one row of a book-size chooser in one of five modes, picked by the single key of the map
 * given to newInstance. The modes are a pager page of tappable book images with a rendered front
 * cover under each, a page-indicator row with a sticker, or a content row. A content row shows
 * title, size, price, discount and description, plus either a selection mark or a quantity
 * counter. Promo art and colours are applied only when isBookAlreadyUsedPO allows it. Callers
 * respond through the two listener interfaces, and the public setters and getters do nothing
 * unless the row is in the matching mode.
 */
package com.zalrolix.calendar.workflow.pages.chooseyourphotobook;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.info.CALAccount;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALPrice;
import com.zalrolix.calendar.mode.CALPBCart;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBook.PrintType;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;
import com.zalrolix.calendar.utilities.networking.CALPromoOverlayController;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectLayoutViewGroup;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The three constructors only call the superclass, so a row built with one of them directly has
 * viewType 0 and no inflated content; newInstance sets the fields that the init methods read.
 */
public class CALChooseYourPhotoBookSizeView extends LinearLayout {

    public static final String TAG = "CALChooseYourPhotoBookSizeView";

    /**
     * Keys of the single-entry map passed to newInstance. The key picks both viewType and the init
     * method. The value is an int[] of drawable ids for VIEWPAGER_ITEM and a CALBookSizeInfomation
     * for the other keys.
     */
    public static final int VIEWPAGER_ITEM = 1;
    public static final int INDICATOR_ITEM = 2;
    public static final int CONTENT_ITEM = 3;
    public static final int CONTENT_ITEM_ADDMORESIZE = 4;
    public static final int INDICATOR_ITEM_ADDMORESIZE = 5;

    /**
     * Id of the book this row describes; null or empty falls back to the manager's current book
     * through getPhotoBook.
     */
    private String bookID;

    /**
     * Print type per pager image by position, so tapping image i reports printTypes[i].
     * newInstance swaps in the square variants when isSquare is set, keeping the order small soft,
     * small hard, large hard, which also matches the rectangle tables.
     */
    private PrintType printTypes[] = new PrintType[]{PrintType.SmallSoft, PrintType.SmallHard, PrintType.LargeHard};

    /**
     * Set by newInstance before the init call. It stays 0 when the map was null, empty or had an
     * unknown key, and then no layout is inflated.
     */
    private int viewType;
    /**
     * Pager page position. Only page 0 draws the book's real front cover, and pages after 0 in
     * landscape shift their images upward.
     */
    private int index;
    /**
     * Set only by initContentItem; the foil checks and the counter click handler read it.
     */
    private PrintType printType;
    private ImageView selectImageView;
    private TextView tvdesc;
    private CirclePageIndicator indicator;
    private ViewPagerItemListener viewPagerListener;
    private ContentItemListener contentItemListener;
    /**
     * Filled per pager image in initViewPager, index-aligned with the drawable id array.
     */
    private ImageView[] imageViews;
    private FrameLayout[] coverLayouts;
    private boolean isLandscape;
    private Context mContext;
    private TextView tvCount;

    /**
     * Kept by initIndicatorItem so that updateNewSticker can re-pick the sticker later.
     */
    private CALBookSizeInfomation mIndicatorBookSizeInfo;

    private ImageView mNewSticker;

    private boolean isSquare = false;

    public CALChooseYourPhotoBookSizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CALChooseYourPhotoBookSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CALChooseYourPhotoBookSizeView(Context context) {
        super(context);
    }

    /**
     * Shared sizes that initViewPager divides by, so a caller must fill them before building
     * VIEWPAGER_ITEM rows. They are static, so every instance reads the same values. A real size
     * of zero gives infinite or NaN float results rather than an exception.
     */
    public static class ChoosePhotoBookImageParam {
        public static float viewWidth;
        public static float viewHeight;
        public static float realHeight;
        public static float realWidth;
        public static float realHeight_land;
        public static float realWidth_land;
    }

    /**
     * Reference canvas size, with x as width and y as height, in which the rectangles below are
     * measured; initViewPager maps those rectangles to the screen with viewWidth / x.
     */
    private static final PointF sOriginalDrawable = new PointF((float) 935, (float) 875);
    private static final PointF sOriginalDrawableSquare = new PointF((float) 935, (float) 875);
    /**
     * One cover rectangle per pager image, in printTypes order and in reference-canvas units. Left
     * and bottom give the cover's margins, and width gives its size.
     */
    private static final RectF sOriginalDrawableRects[] = new RectF[]{
            new RectF((float) 228, (float) 259, (float) 719, (float) 616),
            new RectF((float) 220, (float) 256, (float) 723, (float) 631),
            new RectF((float) 144, (float) 210, (float) 832, (float) 718)
    };
    private static final RectF sOriginalDrawableRectsSquare[] = new RectF[]{
            new RectF((float) 289, (float) 347, (float) 658, (float) 716),
            new RectF((float) 217, (float) 243, (float) 709, (float) 733),
            new RectF((float) 136, (float) 112, (float) 799, (float) 778)
    };

    /**
     * Landscape counterparts of the reference size and rectangles, used when the device is in
     * landscape.
     */
    private static final PointF sOriginalDrawable_land = new PointF(375, 230);
    private static final PointF sOriginalDrawable_landSquare = new PointF(375, 230);
    private static final RectF sOriginalDrawableRects_land[] = new RectF[]{
            new RectF((float) 88, (float) 47, (float) 283, (float) 191),
            new RectF((float) 74, (float) 25, (float) 297, (float) 192),
            new RectF((float) 57, (float) 12, (float) 332, (float) 218)
    };
    private static final RectF sOriginalDrawableRects_landSquare[] = new RectF[]{
            new RectF(131, 87, 243, 197),
            new RectF(112, 59, 259, 204),
            new RectF(86, 14, 288, 216)
    };

    /**
     * Checks the square flag first and then orientation, so the four combinations map to four
     * constants.
     */
    public static PointF getsOriginalDrawable(boolean landscape, boolean isSquare) {
        if (isSquare) {
            if (landscape) {
                return sOriginalDrawable_landSquare;
            } else {
                return sOriginalDrawableSquare;
            }
        }
        if (landscape) {
            return sOriginalDrawable_land;
        }
        return sOriginalDrawable;
    }

    /**
     * Uses the same selection order as getsOriginalDrawable. The shared static array is returned,
     * so writing into it would change every later layout.
     */
    public static RectF[] getsOriginalDrawableRects(boolean landscape, boolean isSquare) {
        if (isSquare) {
            if (landscape) {
                return sOriginalDrawableRects_landSquare;
            } else {
                return sOriginalDrawableRectsSquare;
            }
        }
        if (landscape) {
            return sOriginalDrawableRects_land;
        }
        return sOriginalDrawableRects;
    }

    /**
     * Only the first key of the map is read; with more than one entry, the choice follows HashMap
     * iteration order. viewType is stored before each init call because getPriceString, the
     * sticker logic and the confetti logic read it during initialisation.
     */
    public static CALChooseYourPhotoBookSizeView newInstance(Context context, HashMap<Integer, Object> item, String bookID, int index, boolean isSquare) {
        CALChooseYourPhotoBookSizeView view = new CALChooseYourPhotoBookSizeView(context);
        view.bookID = bookID;
        view.index = index;
        view.isLandscape = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        view.isSquare = isSquare;
        if (isSquare) {
            view.printTypes = new PrintType[]{PrintType.SquareSmallSoft, PrintType.SquareSmallHard, PrintType.SquareLargeHard};
        }
        // A null or empty map returns a bare view with viewType 0, so getPrintType returns null
        // and every listener setter is ignored.
        if (item != null && item.size() > 0) {
            int key = item.keySet().iterator().next();
            switch (key) {
                case VIEWPAGER_ITEM:
                    view.viewType = VIEWPAGER_ITEM;
                    view.initViewPager(context, (int[]) item.get(key));
                    break;
                case INDICATOR_ITEM:
                    view.viewType = INDICATOR_ITEM;
                    view.initIndicatorItem(context, (CALBookSizeInfomation) item.get(key));
                    break;
                case CONTENT_ITEM:
                    view.viewType = CONTENT_ITEM;
                    view.initContentItem(context, (CALBookSizeInfomation) item.get(key));
                    break;
                case CONTENT_ITEM_ADDMORESIZE:
                    view.viewType = CONTENT_ITEM_ADDMORESIZE;
                    view.initContentItem(context, (CALBookSizeInfomation) item.get(key));
                    break;
                case INDICATOR_ITEM_ADDMORESIZE:
                    view.viewType = INDICATOR_ITEM_ADDMORESIZE;
                    view.initIndicatorItem(context, (CALBookSizeInfomation) item.get(key));
                    break;
            }
        }
        return view;
    }

    /**
     * Resolves the book for an id: null or empty uses the manager's current book, and any other id
     * is looked up in the cart.
     */
    private CALPhotoBook getPhotoBook(String bookId) {
        if (bookId == null || "".equals(bookId)) {
            return CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        } else {
            return CALPBCart.getInstance().getPhotoBook(bookId);
        }
    }

    /**
     * Fills the pager row. For each drawable id it stacks a cover holder, sized and placed from
     * that image's rectangle, under a full-size tappable image. Only as many ids as there are
     * rectangles can be placed; a longer array throws inside the try, which ends the loop and
     * keeps the images already added.
     */
    private void initViewPager(Context context, int[] imgResID) {
        try {
            this.mContext = context;
            View view;
            // With attachToRoot true, inflate returns this view itself, so findViewById on the
            // result searches this row.
            view = LayoutInflater.from(context).inflate(R.layout.cal_item_choose_your_photo_book, this, true);

            imageViews = new ImageView[imgResID.length];
            coverLayouts = new FrameLayout[imgResID.length];
            LinearLayout viewpagerItem = (LinearLayout) view.findViewById(R.id.viewpager_item);
            viewpagerItem.setVisibility(VISIBLE);

            PointF originalDrawable = getsOriginalDrawable(isLandscape, isSquare);
            RectF[] rects = getsOriginalDrawableRects(isLandscape, isSquare);
            // proportion is on-screen view size over real drawn size, and rate is real size over
            // the reference canvas. Their product is viewWidth / originalDrawable.x, so the real
            // sizes cancel out of the cover width and left margin.
            float proportion_x, proportion_y, rate_x, rate_y;
            if (!isLandscape) {
                proportion_x = ChoosePhotoBookImageParam.viewWidth / ChoosePhotoBookImageParam.realWidth;
                proportion_y = ChoosePhotoBookImageParam.viewHeight / ChoosePhotoBookImageParam.realHeight;
                rate_x = ChoosePhotoBookImageParam.realWidth / originalDrawable.x;
                rate_y = ChoosePhotoBookImageParam.realHeight / originalDrawable.y;
            } else {
                proportion_x = ChoosePhotoBookImageParam.viewWidth / ChoosePhotoBookImageParam.realWidth_land;
                proportion_y = ChoosePhotoBookImageParam.viewHeight / ChoosePhotoBookImageParam.realHeight_land;
                rate_x = ChoosePhotoBookImageParam.realWidth_land / originalDrawable.x;
                rate_y = ChoosePhotoBookImageParam.realHeight_land / originalDrawable.y;
            }

            // Upward shift applied to each image; it stays 0 unless the landscape later-page
            // branch below sets it.
            float offset = 0;
            for (int i = 0; i < imgResID.length; i++) {
                final FrameLayout layout = new FrameLayout(mContext);
                LinearLayout.LayoutParams coverParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
                // Example: with viewWidth twice originalDrawable.x, the product of proportion_x
                // and rate_x is 2. A rectangle from 228 to 719 (width 491) then gives a cover 982
                // wide with a left margin of 456.
                float width = rects[i].width() * proportion_x * rate_x;
                // Height comes from the book's page ratio rather than the rectangle's height, so
                // the cover keeps the book's proportions.
                float height = CALDimensionHelper.getInstance().getPageRatio(getPhotoBook(bookID)) * width;
                CALSelectLayoutViewGroup coverView = new CALSelectLayoutViewGroup(mContext);
                FrameLayout.LayoutParams scaleElementParams = new FrameLayout.LayoutParams((int) width, (int) height);
                // Bottom gravity plus a margin measured up from the canvas bottom (y minus the
                // rectangle's bottom) pins the cover's lower edge to the rectangle's lower edge.
                scaleElementParams.gravity = Gravity.BOTTOM;
                scaleElementParams.leftMargin = (int) (rects[i].left * rate_x * proportion_x);
                scaleElementParams.bottomMargin = (int) ((originalDrawable.y - rects[i].bottom) * rate_y * proportion_y);
                // Only the first pager page renders the book's actual front cover into the holder;
                // other pages leave the holder empty. A failure here is logged and the image is
                // still added.
                if (index == 0) {
                    try {
                        CALPhotoBook currentPhotoBook = getPhotoBook(bookID);
                        CALPageView.WDPageViewFlag flag = new CALPageView.WDPageViewFlag();
                        flag.setMultiPreviewMode(false);
                        // Sizes are rounded up here while the holder's sizes were truncated, so
                        // the rendered page is at least as large as its holder.
                        CALPageView coverFront = currentPhotoBook.getPageCoverFront().getPageView(mContext, (int) Math.ceil(width), (int) Math.ceil(height), null, flag);
                        coverFront.enableShowAdd(false);
                        coverFront.refresh();
                        coverView.addView(coverFront);
                    } catch (Exception e) {
                        Log.e(TAG + "_Error", e.getMessage());
                        e.printStackTrace();
                    }
                }
                ImageView photoCoverImgView = new ImageView(mContext);

                Matrix matrix = new Matrix();
                // For later pages in landscape, the proportions are recomputed from the portrait
                // real sizes. offset becomes the amount by which the scaled real height exceeds
                // the view height, and that amount is shifted off the top. These reassignments
                // persist, so later loop iterations also size their covers with the new proportion
                // values.
                if (index > 0 && isLandscape) {
                    proportion_x = ChoosePhotoBookImageParam.viewWidth / ChoosePhotoBookImageParam.realWidth;
                    proportion_y = ChoosePhotoBookImageParam.viewHeight / ChoosePhotoBookImageParam.realHeight;
                    offset = proportion_x * ChoosePhotoBookImageParam.realHeight - ChoosePhotoBookImageParam.viewHeight;
                }
                // The image is scaled uniformly by the horizontal proportion only. The MATRIX
                // scale type is required for setImageMatrix to take effect.
                float scale = proportion_x;
                matrix.postScale(scale, scale);
                matrix.postTranslate(0, -offset);
                photoCoverImgView.setImageMatrix(matrix);
                photoCoverImgView.setScaleType(ImageView.ScaleType.MATRIX);
                photoCoverImgView.setImageResource(imgResID[i]);
                // Captured copy of the loop index. A tap reports the print type at that position
                // and is ignored when no pager listener has been set.
                final int finalI = i;
                photoCoverImgView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewPagerListener != null) {
                            viewPagerListener.onClickImage(printTypes[finalI]);
                        }
                    }
                });
                // The holder is added before the image, so the image draws on top of the rendered
                // cover.
                layout.addView(coverView, scaleElementParams);
                FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layout.addView(photoCoverImgView, imageParams);
                // Zero height with weight 1 gives each image holder an equal share of the pager
                // row's weighted space.
                viewpagerItem.addView(layout, coverParams);
                imageViews[i] = photoCoverImgView;
                coverLayouts[i] = coverView;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the indicator row and picks its sticker, and the first matching case wins. A small
     * hardcover whose price text contains the localised FREE word keeps the layout's sticker
     * image. Next come last purchase, then most popular for small hardcovers, then a downloaded
     * icon for an advertised large hardcover. Other types leave the sticker as the layout sets it.
     */
    private void initIndicatorItem(Context context, CALBookSizeInfomation info) {
        this.mContext = context;
        this.mIndicatorBookSizeInfo = info;
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.cal_item_choose_your_photo_book, this, true);
        FrameLayout indicatorItem = (FrameLayout) view.findViewById(R.id.indicator_item);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        indicatorItem.setVisibility(VISIBLE);

        // The price text depends on viewType, which newInstance has already set.
        String strPrice = getPriceString(info);

        // New Sticker
        mNewSticker = (ImageView) view.findViewById(R.id.free_upgrade_1);
        if ((info.bookType == PrintType.SmallHard || info.bookType == PrintType.SquareSmallHard) && strPrice.contains(AppInfo.getApplication().getString(R.string.strFREE))) {
            mNewSticker.setVisibility(VISIBLE);
        } else if ((info.bookType == PrintType.SmallHard && CALAccount.isLastOrderSmallHard(PrintType.SmallHard)) || (info.bookType == PrintType.SquareSmallHard
                && CALAccount.isLastOrderSmallHard(PrintType.SquareSmallHard))) {
            mNewSticker.setVisibility(VISIBLE);
            mNewSticker.setImageResource(R.drawable.cal_burst_your_last_purchase);
        } else if (info.bookType == PrintType.SmallHard || info.bookType == PrintType.SquareSmallHard) {
            mNewSticker.setVisibility(VISIBLE);
            mNewSticker.setImageResource(R.drawable.cal_burst_most_popular);
        } else if ((info.bookType == PrintType.LargeHard || info.bookType == PrintType.SquareLargeHard) && CALPrice.getPrintBookAdvertise(info.bookType)) {
            mNewSticker.setVisibility(VISIBLE);
            // A free book month picks the getHardCoverUpgrade_Only10 icon and anything else picks
            // the _10Off icon. The add-more-size indicator always uses the _10Off one.
            boolean isFree = CALPrice.isBookMonthFree(bookID);
            if (viewType == INDICATOR_ITEM_ADDMORESIZE) {
                isFree = false;
            }
            displayAdvertiseIcon(mNewSticker, isFree ? CALDeveloperPreferences.getHardCoverUpgrade_Only10() : CALDeveloperPreferences.getHardCoverUpgrade_10Off());
        }

        // When available, the promo burst loads over whichever sticker was chosen above. It is
        // skipped for the add-more-size indicator and when select-book prices are in use.
        if (viewType != INDICATOR_ITEM_ADDMORESIZE && !CALPrice.getUseSelectBookPrice()) // set Dynamic burst.
            updateDynamicBurst(mNewSticker, info);
    }

    /**
     * Re-picks the indicator sticker for returning users only. Not free hides the sticker. Free
     * shows most popular for small hardcovers, or best value for large hardcovers, which also
     * sends a tracking event on every call. Soft covers are left unchanged, and rows that never
     * ran initIndicatorItem return early.
     */
    public void updateNewSticker(boolean isFree) {
        if (!CALAccount.isReturningUser())
            return;

        if (this.mIndicatorBookSizeInfo == null) {
            return;
        }

        if (this.mNewSticker == null) {
            return;
        }

        if (isFree == false) {
            this.mNewSticker.setVisibility(GONE);
            return;
        }

        if (mIndicatorBookSizeInfo.bookType == PrintType.SmallHard || mIndicatorBookSizeInfo.bookType == PrintType.SquareSmallHard) {
            this.mNewSticker.setVisibility(VISIBLE);
            this.mNewSticker.setImageResource(R.drawable.cal_burst_most_popular);
        } else if (mIndicatorBookSizeInfo.bookType == PrintType.LargeHard || mIndicatorBookSizeInfo.bookType == PrintType.SquareLargeHard) {
            this.mNewSticker.setVisibility(VISIBLE);
            this.mNewSticker.setImageResource(R.drawable.cal_burst_bestvalue);
            CALPhotoBookAPI.getsInstance().trackCustomEvent("best_value", null, null);
        }
    }

    /**
     * Fills a content row for one book type: labels, price with its colour, badge and background,
     * description, and struck-through original price. It ends with either the quantity counter for
     * add-more-size rows or the foil check on the selection mark.
     */
    private void initContentItem(Context context, CALBookSizeInfomation info) {
        this.mContext = context;
        View view  = LayoutInflater.from(context).inflate(R.layout.cal_item_choose_your_photo_book, this, true);
        RelativeLayout contentItem = (RelativeLayout) view.findViewById(R.id.content_item);
        final ImageView imgConfetti = (ImageView) view.findViewById(R.id.image_confetti);
        ImageView freeUpgrade = (ImageView) view.findViewById(R.id.free_upgrade);
        ImageView selected = (ImageView) view.findViewById(R.id.selected);
        LinearLayout descLayout = (LinearLayout) view.findViewById(R.id.desclayout);
        LinearLayout countLayout = (LinearLayout) view.findViewById(R.id.countlayout);
        LinearLayout freeupdateLayout = (LinearLayout) view.findViewById(R.id.freeupdatelayout);
        // The layout was inflated into this view, so searching this directly finds the same
        // children as searching the inflated result.
        TextView bookDiscount = (TextView) findViewById(R.id.bookdiscount);
        TextView freeupgradeText = (TextView) view.findViewById(R.id.txt_free_upgrade);
        selectImageView = selected;
        printType = info.bookType;
        contentItem.setVisibility(VISIBLE);

        TextView bookType = (TextView) findViewById(R.id.booktype);
        if (bookType != null) {
            if (info.bookTitle != null) {
                bookType.setText(info.bookTitle);
            }
        }

        TextView bookSize = (TextView) findViewById(R.id.booksize);
        if (bookSize != null) {
            if (info.bookSize != null) {
                bookSize.setText(info.bookSize);
            }
        }

        TextView tvprice = (TextView) findViewById(R.id.bookprice);
        final String strdisplay = getPriceString(info);
        if (tvprice != null) {
            // The badge and background follow the same case order as initIndicatorItem: free small
            // hardcover, last purchase, most popular, then advertised large hardcover.
            if ((info.bookType == PrintType.SmallHard || info.bookType == PrintType.SquareSmallHard) && strdisplay.contains(AppInfo.getApplication().getString(R.string.strFREE))) {
                contentItem.setBackgroundColor(ContextCompat.getColor(mContext, R.color.free_upgrade_background));
            } else if ((info.bookType == PrintType.SmallHard && CALAccount.isLastOrderSmallHard(PrintType.SmallHard)) || (info.bookType == PrintType.SquareSmallHard
                && CALAccount.isLastOrderSmallHard(PrintType.SquareSmallHard))) {
                contentItem.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cal_clr_white_smoke));
                freeUpgrade.setImageResource(R.drawable.cal_burst_your_last_purchase);
            } else if (info.bookType == PrintType.SmallHard || info.bookType == PrintType.SquareSmallHard) {
                contentItem.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cal_clr_white_smoke));
                freeUpgrade.setImageResource(R.drawable.cal_burst_most_popular);
            } else if ((info.bookType == PrintType.LargeHard || info.bookType == PrintType.SquareLargeHard) && CALPrice.getPrintBookAdvertise(info.bookType)) {
                contentItem.setBackgroundColor(ContextCompat.getColor(mContext, R.color.selectbooksize_hardcoverupgrade_color));
                boolean isFree = CALPrice.isBookMonthFree(bookID);
                if (viewType == CONTENT_ITEM_ADDMORESIZE) {
                    isFree = false;
                }
                displayAdvertiseIcon(freeUpgrade, isFree ? CALDeveloperPreferences.getHardCoverUpgrade_Only10() : CALDeveloperPreferences.getHardCoverUpgrade_10Off());
            }

            // The promo burst and background colour may replace the ones set above, except in
            // add-more-size rows or when select-book prices are in use.
            if (viewType != CONTENT_ITEM_ADDMORESIZE && !CALPrice.getUseSelectBookPrice()) // set Dynamic burst.
            {
                updateDynamicBurst(freeUpgrade, info);
                updateDynamicItemBackground(contentItem, info);
            }
            // The confetti is handled outside the promo gate above because displayConfetti does
            // its own mode and promo checks.
            displayConfetti(imgConfetti, info);
            final TextView finaltextview = tvprice;
            // The text is set through post, so it goes onto the view's message queue and is
            // applied after this method returns.
            tvprice.post(new Runnable() {
                @Override
                public void run() {
                    finaltextview.setText(strdisplay);
                }
            });

            // Free price text is red unless both free_text_experiment_v2 and free_text_experiment
            // report the baseline variation; only in that case does it use the normal colour.
            if (strdisplay.contains(AppInfo.getApplication().getString(R.string.strFREE))) {
                if (!CALAccount.isActiveVariationBaseline("free_text_experiment_v2"))
                    tvprice.setTextColor(getResources().getColor(R.color.clrRed));
                else {
                    if (!CALAccount.isActiveVariationBaseline("free_text_experiment")) {
                        tvprice.setTextColor(getResources().getColor(R.color.clrRed));
                    } else {
                        tvprice.setTextColor(getResources().getColor(R.color.select_book_text));
                    }
                }
            } else {
                tvprice.setTextColor(getResources().getColor(R.color.select_book_text));
            }

        }

        tvdesc = (TextView) findViewById(R.id.bookDesc);
        if(tvdesc != null){
            if (info.bookDesc != null) {
                // A free small hardcover shows the free-upgrade strip. Portrait removes every
                // comma from the upgrade text, while landscape removes only a comma followed by CR
                // LF, so plain commas stay.
                if ((info.bookType == PrintType.SmallHard || info.bookType == PrintType.SquareSmallHard) && strdisplay.contains(AppInfo.getApplication().getString(R.string.strFREE))) {
                    tvdesc.setText(info.bookDesc);
                    freeupdateLayout.setVisibility(VISIBLE);
                    freeupgradeText.setVisibility(VISIBLE);
                    if (!TextUtils.isEmpty(info.bookFreeUpgrade)) {
                        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            freeupgradeText.setText(info.bookFreeUpgrade.replace(",", ""));
                        } else {
                            freeupgradeText.setText(info.bookFreeUpgrade.replace(",\r\n", ""));
                        }
                    }
                } else {
                    // For a free-eligible type with a current book, the description becomes the
                    // already-in-cart message once the cart holds at least the free count. For
                    // example, a free count of 1 with one cart item shows the message, and a free
                    // count of 0 never does.
                    if (CALPhotoBookManager.getInstance().getCurrentPhotoBook() != null && CALPrice.isFreeBook(printType)) {
                        if (CALAccount.getFreeCount() > 0 && CALAccount.getFreeCount() <= CALPBCart.getInstance().getBookItemList().size()) {
                            tvdesc.setText(R.string.TXT_FREE_BOOK_ALREADY_IN_CART);
                        } else {
                            tvdesc.setText(info.bookDesc);
                        }
                    } else {
                        tvdesc.setText(info.bookDesc);
                    }

                }
            }
        }

        TextView noSpineSupport = (TextView) findViewById(R.id.noSpineSupport);
        if (noSpineSupport != null) {
            noSpineSupport.setVisibility(View.GONE);
        }

        // Collapses the description block when its text ended up empty.
        if (TextUtils.isEmpty(tvdesc.getText().toString()))
            descLayout.setVisibility(View.GONE);

        // Prices count as different only beyond 0.001, which absorbs float error. For example,
        // 29.99 against 39.99 shows the original price struck through, while equal prices leave
        // the discount label as the layout sets it.
        if (Math.abs(info.bookPrice - info.bookOriginalPrice) > 0.001F && bookDiscount != null) {
            bookDiscount.setVisibility(VISIBLE);
            String originalPrice = info.getOriginalPriceString();
            SpannableString spannable = new SpannableString(originalPrice);
            spannable.setSpan(new StrikethroughSpan(), 0, originalPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            bookDiscount.setText(spannable);
        }

        // Add-more-size rows replace the description and selection mark with a quantity counter.
        // They also set the discount label's visibility again, overriding the setting above.
        if (viewType == CONTENT_ITEM_ADDMORESIZE) {
            descLayout.setVisibility(View.GONE);
            countLayout.setVisibility(VISIBLE);
            selected.setVisibility(View.GONE);
            freeUpgrade.setVisibility(View.GONE);

            if (CALPrice.getUseSelectBookPrice()) {
                bookDiscount.setVisibility(View.VISIBLE);
            } else {
                bookDiscount.setVisibility(((info.bookType == PrintType.LargeHard || info.bookType == PrintType.SquareLargeHard) && CALPrice.getPrintBookAdvertise(info.bookType)) ? View.VISIBLE : View.GONE);
            }

            freeupgradeText.setVisibility(View.GONE);
            freeupdateLayout.setVisibility(View.GONE);
            tvCount = (TextView) findViewById(R.id.bookCount);

            if (tvCount != null) {
                // When the type cannot take foil and the book has a foil cover, the counter is
                // drawn disabled. It still receives clicks, and the handler below routes those to
                // the foil alert.
                if (CALDeveloperPreferences.notSupportFoil(printType)) {
                    CALPhotoBook photo = CALPhotoBookManager.getInstance().getPhotoBook(bookID);
                    if (photo == null)
                        photo = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
                    if (photo != null && photo.isFoilCover()) {
                        tvCount.setBackgroundResource(R.drawable.cal_holidaycard_fontcolor_box_disable);
                    }
                }
                // The counter starts at 0; getQuantity and the click handler read it back by
                // parsing this text.
                tvCount.setText(String.format(Locale.getDefault(), "%d", 0));
            tvCount.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                if (CALDeveloperPreferences.notSupportFoil(printType)) {
                    // The context must be an Activity for the alert. When the alert shows (it
                    // returns true), the click stops there and the listener is not told.
                    if (CALUtils.showFoilAlertDlg((Activity) mContext, printType, getPhotoBook(bookID).getUUID(), false, null, null)) {
                        return;
                    }
                }
                if (contentItemListener != null) {
                    // Reports this row, its print type and the quantity currently shown; nothing
                    // happens without a listener.
                    contentItemListener.onClickCount(CALChooseYourPhotoBookSizeView.this, printType, Integer.parseInt(((TextView) view).getText().toString()));
                    }
                }
            });
        }

            } else {
            // Disable the selection circle for foil covers that are not supported.
            procSelectedinFoil();
        }

        // This check runs after the add-more-size overrides, so the price turns red only when the
        // discount label actually ends up visible.
        if (Math.abs(info.bookPrice - info.bookOriginalPrice) > 0.001F
                && bookDiscount != null
                && bookDiscount.getVisibility() == View.VISIBLE) {
            tvprice.setTextColor(getResources().getColor(R.color.clrRed));
        }
    }

    /**
     * Add-more-size rows without select-book prices show the localised "only" word followed by the
     * region price of the non-free price. Every other case uses the info's own price string.
     */
    private String getPriceString(CALBookSizeInfomation info) {
        String priceString;
        if (viewType == CONTENT_ITEM_ADDMORESIZE && !CALPrice.getUseSelectBookPrice()) {
            priceString = CALFPLocalize.getRegionPrice(info.bookNoFreePrice);
            priceString = String.format("%s %s", AppInfo.getApplication().getString(R.string.only), priceString);
        } else {
            priceString = info.getPriceString();
        }
        return priceString;
    }

    /**
     * Loads a per-type promo burst into imgView. It skips when no price promo is available, when
     * the controller has no select-book data, or when the book cannot use the promo. An empty URL
     * leaves the current image.
     */
    private void updateDynamicBurst(final ImageView imgView, final CALBookSizeInfomation book) {
        if (!CALPrice.hasAvailablePricePO()) {
            return;
        }
        CALPromoOverlayController.SelectBookBK bk = CALPromoOverlayController.getInstance().getSelectBookBK();
        if (bk == null) {
            return;
        }
        if (isBookAlreadyUsedPO(book)) {
            return;
        }
        if (book.bookType == PrintType.SmallSoft || book.bookType == PrintType.SquareSmallSoft) {
            if (!TextUtils.isEmpty(bk.bk_57_burst)) {
                MDResourceHelper.getInstance().loadImage(bk.bk_57_burst, imgView, null);
            }
        } else if (book.bookType == PrintType.SmallHard || book.bookType == PrintType.SquareSmallHard) {
            if (!TextUtils.isEmpty(bk.bk_68_burst)) {
                MDResourceHelper.getInstance().loadImage(bk.bk_68_burst, imgView, null);
            }
        } else if (book.bookType == PrintType.LargeHard || book.bookType == PrintType.SquareLargeHard) {
            if (!TextUtils.isEmpty(bk.bk_811_burst)) {
                MDResourceHelper.getInstance().loadImage(bk.bk_811_burst, imgView, null);
            }
        }
    }

    /**
     * Uses the same gating as updateDynamicBurst but sets the row background from a hex colour
     * string. A colour that throws IllegalArgumentException is logged, and the earlier background
     * stays.
     */
    private void updateDynamicItemBackground(final RelativeLayout view, final CALBookSizeInfomation book) {
        if (!CALPrice.hasAvailablePricePO()) {
            return;
        }
        CALPromoOverlayController.SelectBookBK bk = CALPromoOverlayController.getInstance().getSelectBookBK();
        if (bk == null) {
            return;
        }
        if (isBookAlreadyUsedPO(book)) {
            return;
        }
        if (book.bookType == PrintType.SmallSoft || book.bookType == PrintType.SquareSmallSoft) {
            if (!TextUtils.isEmpty(bk.bk_57_color)) {
                try {
                    view.setBackgroundColor(CommonUtils.colorWithHexString(bk.bk_57_color));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        } else if (book.bookType == PrintType.SmallHard || book.bookType == PrintType.SquareSmallHard) {
            if (!TextUtils.isEmpty(bk.bk_68_color)) {
                try {
                    view.setBackgroundColor(CommonUtils.colorWithHexString(bk.bk_68_color));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        } else if (book.bookType == PrintType.LargeHard || book.bookType == PrintType.SquareLargeHard) {
            if (!TextUtils.isEmpty(bk.bk_811_color)) {
                try {
                    view.setBackgroundColor(CommonUtils.colorWithHexString(bk.bk_811_color));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Keeps the confetti hidden on every early exit and before loading; it becomes visible only
     * after a completed load runs updateConfettiSize. The URL is chosen by book family, using the
     * _h field in landscape and the _v field in portrait.
     */
    private void displayConfetti(final ImageView imgConfetti, CALBookSizeInfomation book) {
        if (book == null) {
            return;
        }
        if (viewType == CONTENT_ITEM_ADDMORESIZE && CALPrice.getUseSelectBookPrice()) {
            imgConfetti.setVisibility(View.INVISIBLE);
            return;
        }

        if (!CALPrice.hasAvailablePricePO()) {
            imgConfetti.setVisibility(View.INVISIBLE);
            return;
        }
        CALPromoOverlayController.SelectBookBK bk = CALPromoOverlayController.getInstance().getSelectBookBK();
        if (bk == null) {
            imgConfetti.setVisibility(View.INVISIBLE);
            return;
        }

        // Hidden here so it stays invisible when the book cannot use the promo and until a load
        // completes.
        imgConfetti.setVisibility(View.INVISIBLE);

        if (isBookAlreadyUsedPO(book)) {
            return;
        }
        if (book.bookType == PrintType.SmallSoft || book.bookType == PrintType.SquareSmallSoft) {
            String url = isLandscape ? bk.bk_57_h : bk.bk_57_v;
            if (!TextUtils.isEmpty(url)) {
                MDResourceHelper.getInstance().loadImage(url, imgConfetti, new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        updateConfettiSize(imgConfetti, loadedImage);
                    }
                });
            }
        } else if (book.bookType == PrintType.SmallHard || book.bookType == PrintType.SquareSmallHard) {
            String url = isLandscape ? bk.bk_68_h : bk.bk_68_v;
            if (!TextUtils.isEmpty(url)) {
                MDResourceHelper.getInstance().loadImage(url, imgConfetti, new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        updateConfettiSize(imgConfetti, loadedImage);
                    }
                });
            }
        } else if (book.bookType == PrintType.LargeHard || book.bookType == PrintType.SquareLargeHard) {
            String url = isLandscape ? bk.bk_811_h : bk.bk_811_v;
            if (!TextUtils.isEmpty(url)) {
                MDResourceHelper.getInstance().loadImage(url, imgConfetti, new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        updateConfettiSize(imgConfetti, loadedImage);
                    }
                });
            }
        }
    }

    /**
     * Waits for one global layout pass, then after 300 ms scales the drawable to the measured
     * width. For example, a view 600 pixels wide and an image 300 wide give scale 2. The view is
     * made visible even when no drawable is set.
     */
    private void updateConfettiSize(final ImageView imgConfetti, Bitmap loadedImage) {
        // once laid out, scale the confetti to the view's width and center it horizontally
        if (imgConfetti != null) {
            ViewTreeObserver vto = imgConfetti.getViewTreeObserver();
            ViewTreeObserver.OnGlobalLayoutListener l = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (imgConfetti != null) {
                        // The layout callback runs on the UI thread, so the Handler is bound to
                        // that thread and the delayed run also executes there.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {

                                int viewWidth = imgConfetti.getMeasuredWidth();
                                int viewHeight = imgConfetti.getMeasuredHeight();

                                Drawable drawable = imgConfetti.getDrawable();
                                if (drawable != null) {
                                    int imageWidth = drawable.getIntrinsicWidth();
                                    int imageHeight = drawable.getIntrinsicHeight();
                                    float scale = ((float) viewWidth / (float) imageWidth);
                                    Matrix matrix = new Matrix();
                                    matrix.setScale(scale, scale);
                                    float dx = ((float) viewWidth - ((float) imageWidth * scale)) / 2f;
                                    matrix.postTranslate(dx, 0);
                                    imgConfetti.setScaleType(ImageView.ScaleType.MATRIX);

                                    imgConfetti.setImageMatrix(matrix);
                                }
                                imgConfetti.setVisibility(View.VISIBLE);
                            }
                        }, 300);
                    }

                    // Removing the listener makes this a one-time adjustment; otherwise every
                    // later layout pass would schedule another delayed rescale.
                    ViewTreeObserver obs = imgConfetti.getViewTreeObserver();
                    obs.removeOnGlobalLayoutListener(this);
                }
            };
            vto.addOnGlobalLayoutListener(l);
        }
    }

    /**
     * Returns true only for a CONTENT_ITEM row that meets three conditions: its type cannot take
     * foil, its book (looked up by id, else the current book) has a foil cover, and its selection
     * mark exists. In that case the mark is switched to its disabled image.
     */
    private boolean procSelectedinFoil() {
        if (CALDeveloperPreferences.notSupportFoil(printType)) {
            CALPhotoBook photo = CALPhotoBookManager.getInstance().getPhotoBook(bookID);
            if (photo == null)
                photo = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
            if (photo != null && photo.isFoilCover() && viewType == CONTENT_ITEM) {
                if (selectImageView != null) {
                    selectImageView.setImageResource(R.drawable.cal_ic_toggle_radio_button_disable);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Acts only on CONTENT_ITEM rows with a selection mark. The disabled foil state takes
     * priority, so a foil-blocked row never shows as selected.
     */
    public void selectedContentView(boolean selected) {

        if (viewType != CONTENT_ITEM || selectImageView == null)
            return;

        if (procSelectedinFoil()) {
            return;
        }

        selectImageView.setImageResource(selected ? R.drawable.cal_ic_checkbox_marked_blue : R.drawable.cal_ic_toggle_radio_button_off);
    }

    /**
     * Binds the indicator to the pager without registering a page-change listener. It returns null
     * for rows that are not indicator rows or that lack the indicator.
     */
    public CirclePageIndicator setIndicator(ViewPager pager) {
        if ((viewType == INDICATOR_ITEM || viewType == INDICATOR_ITEM_ADDMORESIZE) && indicator != null) {
            indicator.setViewPagerWithoutListener(pager);

            return indicator;
        }
        return null;
    }

    /**
     * Returns null for pager and indicator rows, and for any row built without a recognised key.
     */
    public PrintType getPrintType() {
        if (viewType == CONTENT_ITEM || viewType == CONTENT_ITEM_ADDMORESIZE) {
            return printType;
        }
        return null;
    }

    /**
     * Ignored unless this is a pager row, so it must be called on a row already built by
     * newInstance.
     */
    public void setViewPagerListener(ViewPagerItemListener listener) {
        if (viewType == VIEWPAGER_ITEM) {
            this.viewPagerListener = listener;
        }
    }

    /**
     * Only add-more-size rows keep the listener, because only they have a counter that fires it.
     */
    public void setContentItemListener(ContentItemListener listener) {
        if (viewType == CONTENT_ITEM_ADDMORESIZE) {
            this.contentItemListener = listener;
        }
    }

    /**
     * Parses the counter text; returns 0 for other row types or when the counter is missing.
     */
    public int getQuantity() {
        if (viewType == CONTENT_ITEM_ADDMORESIZE) {
            if (tvCount != null) {
                return Integer.parseInt(tvCount.getText().toString());
            }
        }
        return 0;
    }

    /**
     * Has no effect outside add-more-size rows or when the counter is missing.
     */
    public void setQuantity(int quantity) {
        if (viewType == CONTENT_ITEM_ADDMORESIZE) {
            if (tvCount != null) {
                tvCount.setText(String.valueOf(quantity));
            }
        }
    }

    public interface ViewPagerItemListener {
        public void onClickImage(PrintType printType);

    }

    public interface ContentItemListener {
        public void onClickCount(View view, PrintType printtype, int quantity);
    }

    /**
     * Loads an icon URL into imageView with thumbnail display options. An empty URL or a null view
     * leaves the view unchanged, and the overridden callbacks only pass through to the base
     * listener.
     */
    private void displayAdvertiseIcon(final ImageView imageView, String url) {
        if (TextUtils.isEmpty(url) || imageView == null) {

            return;
        }
        FPImageLoader.getInstance().displayImage(url, imageView, ImageUtil.getThumbnailDisplayOptions(false), new FPSimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        });
    }

    /**
     * Decides whether the promo no longer applies to this book. If the cart's first book is a
     * different book, the promo applies only when this id uses the extra price-table entry and the
     * size is supported. If the cart is empty or this is the first book, it applies whenever the
     * size is supported. Example: a second book of supported size without the extra entry returns
     * true.
     */
    private boolean isBookAlreadyUsedPO(CALBookSizeInfomation book) {
        boolean isUsed = false;
        CALPhotoBook first = CALPBCart.getInstance().getFirstPhotoBook();
        if (first != null && !first.getUUID().equals(bookID)) {
            if (CALPrice.useExtraPriceTableEntry(bookID) && isPoSupportSize(book)) {
                isUsed = false;
            } else {
                isUsed = true;
            }
        } else {
            if (!isPoSupportSize(book)) {
                isUsed = true;
            } else {
                isUsed = false;
            }
        }
        return isUsed;
    }

    /**
     * A null size list is treated as no restriction, so every size counts as supported. Otherwise,
     * the print type's string value must appear in the list.
     */
    private boolean isPoSupportSize(CALBookSizeInfomation book) {
        List<String> sizeList = CALPromoOverlayController.getInstance().getSupportSizes();
        if (sizeList == null) {
            return true;
        }
        return sizeList.contains(book.bookType.getValue());
    }


}
