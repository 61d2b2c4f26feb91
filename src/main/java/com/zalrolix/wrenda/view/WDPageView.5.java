package com.zalrolix.wrenda.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.mode.WDCaption;
import com.zalrolix.wrenda.mode.WDCaptionSlot;
import com.zalrolix.wrenda.mode.WDGraphicSlot;
import com.zalrolix.wrenda.mode.WDLineSlot;
import com.zalrolix.wrenda.mode.WDLogoSlot;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDSlot;
import com.zalrolix.wrenda.mode.WDSpineSlot;
import com.zalrolix.wrenda.view.pageview.BackgroundLoadCallback;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageViewProvider;
import com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage.DragAdapter;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;
import com.zalrolix.wrenda.workflow.pages.edit.text.PageTextView;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Page container. Every slot view sits at absolute margins computed from fractional slot
 * coordinates times the page width and height.
 */
public class WDPageView extends FrameLayout implements ImageTouchView.OnImageTappedListener,ImageTouchView.ImageChangedListener, ImageTouchView.PhotoEditListener {

    protected static final String TAG;

    /**
     * Pixel size of the page. Every slot fraction is scaled by these, so they must be set before
     * any layout params are built.
     */
    protected int width;
    protected int height;

    protected WDPageViewFlag mFlag;

    // data resource
    protected WDPhotoBook photoBook;
    protected WDPage page;
    
    // page slots
    protected HashMap<String, ImageView> photoSlotViews = new HashMap<String, ImageView>();
    protected HashMap<String, PageTextView> captionSlotViews = new HashMap<String, PageTextView>();
    protected HashMap<String, ImageView> lineSlotViews = new HashMap<String, ImageView>();

    // pageview background
    protected ImageView bgView;

    // page border overlay
    protected ImageView foregroundView;
    
    protected HashMap<String, Boolean> photoLoadStates = new HashMap<>();


    protected int m_SocialCaptionCommentsMaxLineCount = 0;
    protected float m_SocialCaptionCommentsFontSize = 0;

    protected void refreshSocialCtrlsPosition() {

        if (photoBook.isSocialBook() && page.getLayoutTemplate().isSocialTemplate()) {

            WDCaption likeCaption = page.getTypedCaption(WDCaptionSlot.CaptionType.Like);
            WDCaption dateCaption = page.getTypedCaption(WDCaptionSlot.CaptionType.Date);
            WDCaption locCaption =  page.getTypedCaption(WDCaptionSlot.CaptionType.Location);
            WDCaption commentsCaption = page.getTypedCaption(WDCaptionSlot.CaptionType.Comments);


            TextView likeLabel = this.captionSlotViews.get(likeCaption.getSlotName());
            TextView dateLabel = this.captionSlotViews.get(dateCaption.getSlotName());
            TextView locLabel =  this.captionSlotViews.get(locCaption.getSlotName());
            TextView commentsLabel = this.captionSlotViews.get(commentsCaption.getSlotName());

            // A field is hidden when its switch is off or its text is empty. All four typed
            // captions and their slots are dereferenced, so a social template must supply them.
            boolean date_hide = ((photoBook.isSocialMetaDate() == false) || (photoBook.isSocialMetaDate() && !TextUtils.isEmpty(dateCaption.getContent()) == false));
            boolean like_hide = ((photoBook.isSocialMetaLikes() == false) || (photoBook.isSocialMetaLikes() && !TextUtils.isEmpty(likeCaption.getContent()) == false));
            boolean loc_hide = ((photoBook.isSocialMetaLocation() == false) || (photoBook.isSocialMetaLocation() && !TextUtils.isEmpty(locCaption.getContent()) == false));
            boolean comments_hide= ((photoBook.isSocialMetaCaption() == false) || (photoBook.isSocialMetaCaption() && !TextUtils.isEmpty(commentsCaption.getContent()) == false));

            WDCaptionSlot dateCaptionSlot = page.getCaptionSlot(dateCaption.getSlotName());
            WDCaptionSlot likeCaptionSlot = page.getCaptionSlot(likeCaption.getSlotName());
            WDCaptionSlot locCaptionSlot = page.getCaptionSlot(locCaption.getSlotName());
            WDCaptionSlot commentsCaptionSlot = page.getCaptionSlot(commentsCaption.getSlotName());

            LayoutParams dateParams = formatCaptionsLayoutParams(getLayoutParamsBySlot(dateCaptionSlot));
            LayoutParams likeParams = formatCaptionsLayoutParams(getLayoutParamsBySlot(likeCaptionSlot));
            LayoutParams locParams = formatCaptionsLayoutParams(getLayoutParamsBySlot(locCaptionSlot));
            LayoutParams commnetsParams = formatCaptionsLayoutParams(getLayoutParamsBySlot(commentsCaptionSlot));

            // Only the first line slot of the layout is moved. It spans |end_x - start_x| of the
            // page width and is 1 dp tall.
            WDLineSlot lineSlot = (WDLineSlot) page.getLayoutTemplate().getLayoutTemplateLineSlots(page.getLayout()).get(0);
            ImageView lineView = this.lineSlotViews.get(lineSlot.pslotName);
            FrameLayout.LayoutParams lineParams = new FrameLayout.LayoutParams((int) (width * Math.abs(lineSlot.end_x - lineSlot.start_x)), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1.0f));
            lineParams.leftMargin = (int) (width * lineSlot.start_x);
            lineParams.topMargin = (int) (height * lineSlot.start_y);

            // Captions stack vertically unless the photo shape is 2. Each hidden field pulls every
            // field below it, and the line, up by the gap from its own slot to the next one. The
            // gaps add up, so with date and like both hidden, location moves up by both.
            if (page.getLayoutTemplate().getPhotoSharp() != 2) {

                float gap = 0;

                if (date_hide) {

                    // Example: date yslot 0.70 and like yslot 0.74 with height 1000 give a 40 px
                    // shift.
                    gap = (likeCaptionSlot.yslot - dateCaptionSlot.yslot) * height;
                    likeParams.topMargin = (int) (likeParams.topMargin - gap);
                    locParams.topMargin = (int)  (locParams.topMargin - gap);
                    commnetsParams.topMargin = (int)  (commnetsParams.topMargin - gap);

                    lineParams.topMargin = (int)  (lineParams.topMargin - gap);
                }

                if (like_hide) {

                    gap = (locCaptionSlot.yslot - likeCaptionSlot.yslot) * height;
                    locParams.topMargin = (int)  (locParams.topMargin - gap);
                    commnetsParams.topMargin = (int)  (commnetsParams.topMargin - gap);
                    lineParams.topMargin = (int)  (lineParams.topMargin - gap);
                }


                if (loc_hide) {
                    // Location is the last meta field, so its gap runs to the line's start_y, not
                    // to another caption.
                    gap = (float) ((lineSlot.start_y -  locCaptionSlot.yslot) * height);
                    commnetsParams.topMargin = (int) (commnetsParams.topMargin - gap);
                    lineParams.topMargin = (int) (lineParams.topMargin - gap);
                }

            } else {

                // With photo shape 2 the meta fields sit in a row, so hidden fields shift later
                // ones left. The comments caption and the line are not moved here.
                float gap = 0;

                if (date_hide) {

                    gap = (likeCaptionSlot.xslot - dateCaptionSlot.xslot) * width;
                    likeParams.leftMargin = (int) (likeParams.leftMargin - gap );
                    locParams.leftMargin = (int) (locParams.leftMargin - gap);

                }

                if (like_hide) {
                    gap = (locCaptionSlot.xslot - likeCaptionSlot.xslot) * width;
                    locParams.leftMargin = (int) (locParams.leftMargin - gap);
                }
            }

            // When only the comments remain, they take the date's top margin directly, replacing
            // the shifts above, and the three meta labels are removed.
            if (comments_hide == false && like_hide && loc_hide && date_hide) {

                commnetsParams.topMargin = dateParams.topMargin;
                likeLabel.setVisibility(View.GONE);
                dateLabel.setVisibility(View.GONE);
                locLabel.setVisibility(View.GONE);

            } else {

                // Visibility here follows only the meta switches. A switched-on label with empty
                // text stays VISIBLE; only the margins above close its space.
                likeLabel.setVisibility((photoBook.isSocialMetaLikes() == false) ? View.GONE : View.VISIBLE);
                dateLabel.setVisibility((photoBook.isSocialMetaDate() == false) ? View.GONE : View.VISIBLE);
                locLabel.setVisibility((photoBook.isSocialMetaLocation() == false) ? View.GONE : View.VISIBLE);

            }

            // Layouts are applied to every label, including GONE ones, so later visibility changes
            // show them at the shifted positions.
            updateViewLayout(likeLabel, likeParams);
            updateViewLayout(dateLabel, dateParams);
            updateViewLayout(locLabel, locParams);
            updateViewLayout(commentsLabel, commnetsParams);
            updateViewLayout(lineView, lineParams);
        }

    }

    protected void refreshLineSlotVisibility() {

        if (photoBook.isSocialBook() && page.getLayoutTemplate().isSocialTemplate() ) {

            WDCaption likeCaption = page.getTypedCaption(WDCaptionSlot.CaptionType.Like);
            WDCaption dateCaption = page.getTypedCaption(WDCaptionSlot.CaptionType.Date);
            WDCaption locCaption =  page.getTypedCaption(WDCaptionSlot.CaptionType.Location);
            WDCaption commentsCaption = page.getTypedCaption(WDCaptionSlot.CaptionType.Comments);

            boolean bHasLike = photoBook.isSocialMetaLikes() && likeCaption != null && TextUtils.isEmpty(likeCaption.getContent()) == false ;
            boolean bHasDate = photoBook.isSocialMetaDate() && dateCaption != null && TextUtils.isEmpty(dateCaption.getContent()) == false;
            boolean bHasLocation = photoBook.isSocialMetaLocation() && locCaption != null && TextUtils.isEmpty(locCaption.getContent()) == false;
            boolean bHasCaption = photoBook.isSocialMetaCaption() && commentsCaption != null && TextUtils.isEmpty(commentsCaption.getContent()) == false;

            // the line is shown only between visible meta info and a visible caption
            boolean bInvisiblelineView = (bHasLike || bHasDate || bHasLocation) && bHasCaption;

            if(lineSlotViews != null && lineSlotViews.size() > 0) {
                Set<String> keys = lineSlotViews.keySet();
                for(Iterator<String> i = keys.iterator(); i.hasNext();) {
                    String key = i.next();
                    // All line views get the same visibility; a true flag shows them.
                    lineSlotViews.get(key).setVisibility(bInvisiblelineView ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    public int getSocialCaptionCommentsMaxLineCount() {
        return  m_SocialCaptionCommentsMaxLineCount;
    }

    public float getSocialCaptionCommentsFontSize() {
        return  m_SocialCaptionCommentsFontSize;
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////////////
    // load pageview helper

    public LayoutParams getDefaultImageLayoutParam() {
        LayoutParams param = null;
        if (page != null && page.getPhotoSlotList() != null) {
            int photoSlotCount = page.getPhotoSlotList().size();
            if (photoSlotCount > 0) {
                Iterator<Map.Entry<String, ImageView>> iter = photoSlotViews.entrySet().iterator();
                // HashMap order is not defined, so "first" means any one photo slot. Returns null
                // for no page, no photo slots or no slot views.
                while (iter.hasNext()) { // only get the first one
                    Map.Entry<String, ImageView> entry = iter.next();
                    param = getLayoutParamsBySlot(page.getPhotoSlot(entry.getKey()));
                    break;
                }

            }
        }
        return param;
    }

    protected LayoutParams getLayoutParamsBySpineSlot(WDSpineSlot spineSlot) {

        // The spine width scales with the page height, not the width. Its height scales with the
        // cover height. Example: height 1000, ratio 0.9, hslot 0.5 give a cover of 900 and a spine
        // 450 tall.
        int coverHeight = (int) (height * spineSlot.ratio);

        int spineWidth = CommonUtils.mathRound2Int(height * spineSlot.wslot);
        int spineHeight = CommonUtils.mathRound2Int(coverHeight *  spineSlot.hslot);

        LayoutParams params = new LayoutParams(spineWidth, spineHeight);

        params.leftMargin = 0;
        params.topMargin = 0;

        return params;
    }

    protected LayoutParams getLayoutParamsBySlot(WDSlot slot) {

        // width/height
        float gFWidth = slot.wslot * width;
        int gWidth = CommonUtils.mathRound2Int(gFWidth);
        float gFLeft = slot.xslot * width;
        int gLeft = CommonUtils.mathRound2Int(gFLeft);

        // 四舍五入
        if (gFWidth - gWidth + (gFLeft - gLeft) >= 0.5f) {
            gWidth++;
        }

        float gFheight = slot.hslot * height;
        int gHeight = CommonUtils.mathRound2Int(gFheight);
        float gFTop = slot.yslot * height;
        int gTop = CommonUtils.mathRound2Int(gFTop);

        // 四舍五入
        if (gFheight - gHeight + (gFTop - gTop) >= 0.5f) {
            gHeight++;
        }

        LayoutParams cptlp = new LayoutParams(gWidth, gHeight);

        cptlp.leftMargin = gLeft;
        cptlp.topMargin = gTop;

        // For the dedication caption only, the top becomes the midpoint of the logo and dedication
        // yslot. Example: 0.8 and 0.6 give 0.7 * height. If either slot is missing, the normal top
        // stays.
        if ((page.isLogoShown() == false) && page.isCoverRear() && (slot instanceof WDCaptionSlot) && TextUtils.equals(((WDCaptionSlot) slot).pslotName, "dedication")) {
            // iBook封底, 文本上移到 logo 和文本之间
            WDLogoSlot ivItem = page.getLogoSlot();
            WDCaptionSlot captionSlot = page.getDedicationSlot();
            if (ivItem != null && captionSlot != null) {
                float newY = (ivItem.yslot + captionSlot.yslot) * 1.0f / 2;
                cptlp.topMargin = CommonUtils.mathRound2Int(newY * height);
            }

        } else if (page.isCoverFront() && mFlag != null && mFlag.isSpineView && slot instanceof WDCaptionSlot) {
            // iBook封面透出的位置
            cptlp.leftMargin = (int) (cptlp.leftMargin + width * DragAdapter.COVER_SPINE_WIDTH_RATIO);
        }
        return cptlp;
    }

    /**
     * Each value is rounded alone here, without the edge correction used for other slots.
     */
    protected LayoutParams getLayoutParamsGraphicBySlot(WDGraphicSlot slot) {
        int gFWidth = CommonUtils.mathRound2Int(slot.wslot * width);
        int gFheight = CommonUtils.mathRound2Int(slot.hslot * height);

        LayoutParams cptlp = new LayoutParams(gFWidth, gFheight);

        cptlp.leftMargin = CommonUtils.mathRound2Int(slot.xslot * width);

        if (mFlag != null && mFlag.isSpineView) {
            cptlp.leftMargin += (int) (width * (page.isSquare() ? DragAdapter.COVER_SPINE_WIDTH_RATIO_SQUARE : DragAdapter.COVER_SPINE_WIDTH_RATIO));
        }
        cptlp.topMargin = CommonUtils.mathRound2Int(slot.yslot * height);

        return cptlp;
    }

    protected void addBgView() {

        int pageIndex = photoBook.getPageIndex(page);

        // Spine views get no background view; the page index is still looked up first.
        if (mFlag != null && mFlag.isSpineView()) return;

        if (bgView == null) {
            bgView = new ImageView(getContext());

            // The last index is checked before 0, so a one-page book gets the rear cover drawable.
            // Inner pages alternate: even indices are right pages and odd ones left.
            if (pageIndex == (WDPageViewProvider.instance().getPageCount() - 1)) {// 封底
                CommonUtils.setBackgroundResource(getContext(), bgView, DimensionHelper.getInstance().getDrawableID(getContext(), "page_cover_rear", width, page.isSquare()));
            } else if (pageIndex == 0) {// 封面
                CommonUtils.setBackgroundResource(getContext(), bgView, DimensionHelper.getInstance().getDrawableID(getContext(), "page_cover_front", width, page.isSquare()));
            } else {// 内页
                if (pageIndex % 2 == 0) {
                    CommonUtils.setBackgroundResource(getContext(), bgView, DimensionHelper.getInstance().getDrawableID(getContext(), "page_front_right", width, page.isSquare()));
                } else {
                    CommonUtils.setBackgroundResource(getContext(), bgView, DimensionHelper.getInstance().getDrawableID(getContext(), "page_front_left", width, page.isSquare()));
                }
            }
            LayoutParams params = new LayoutParams(width, height);
            params.leftMargin = 0;
            params.topMargin = 0;
            addView(bgView, params);
        } else {
            // On reuse only inner pages change drawable, because a page can move between left and
            // right. Covers keep theirs, and the size is still refreshed.
            if (pageIndex == 0 || pageIndex == (WDPageViewProvider.instance().getPageCount() - 1)) {
                // 封面, 封底不变
            } else {

                if (pageIndex % 2 == 0) {
                    CommonUtils.setBackgroundResource(getContext(), bgView, DimensionHelper.getInstance().getDrawableID(getContext(), "page_front_right", width, page.isSquare()));
                } else {
                    CommonUtils.setBackgroundResource(getContext(), bgView, DimensionHelper.getInstance().getDrawableID(getContext(), "page_front_left", width, page.isSquare()));
                }

            }
            LayoutParams params = new LayoutParams(width, height);
            params.leftMargin = 0;
            params.topMargin = 0;
            updateViewLayout(bgView, params);
        }
    }

    protected void addForegroundView() {

        int pageIndex = photoBook.getPageIndex(page);
        if (foregroundView == null) {
            foregroundView = new ImageView(getContext());
            // Covers get no border drawable, but the view is still added so later calls take the
            // update path.
            if (pageIndex == (WDPageViewProvider.instance().getPageCount() - 1) || pageIndex == 0) {
                // 封面/封底不变
            } else {

                if (pageIndex % 2 == 0) {
                    foregroundView.setBackgroundResource(isSquare() ? R.drawable.page_border_right_square : R.drawable.page_border_right);
                } else {
                    foregroundView.setBackgroundResource(isSquare() ? R.drawable.page_border_left_square : R.drawable.page_border_left);
                }
            }
            LayoutParams params = new LayoutParams(width, height);
            params.leftMargin = 0;
            params.topMargin = 0;
            addView(foregroundView, params);
        } else {
            if (pageIndex == 0 || pageIndex == (WDPageViewProvider.instance().getPageCount() - 1)) {
                // 封面, 封底不变
            } else {

                if (pageIndex % 2 == 0) {
                    foregroundView.setBackgroundResource(R.drawable.page_border_right);
                } else {
                    foregroundView.setBackgroundResource(R.drawable.page_border_left);
                }

            }
            LayoutParams params = new LayoutParams(width, height);
            params.leftMargin = 0;
            params.topMargin = 0;
            updateViewLayout(foregroundView, params);
        }
    }

    protected void updatePageLayoutParams() {
        // Existing params are reused so that fields of the parent's own params type are kept. A
        // plain ViewGroup.LayoutParams is made only when the view has none yet.
        ViewGroup.LayoutParams rootViewlp = getLayoutParams();
        if (rootViewlp == null) {
            rootViewlp = new ViewGroup.LayoutParams(width, height);
        } else {
            rootViewlp.width = width;
            rootViewlp.height = height;
        }
        setLayoutParams(rootViewlp);
    }

    // page 刷新
    protected void refreshPageBackground() {
    	// Marks the background as pending. onPhotoLoadComplete with the same key ends it once the
    	// background is set.
    	photoLoadStates.put("page_background", false);
        loadBackground(page, new BackgroundLoadCallback() {
            @Override
            public void onComplete(boolean isLoadImage, int pageColor, Bitmap bitmap) {
                // An image result uses the loaded bitmap. Otherwise the page color is set, not the
                // color passed in.
                if (isLoadImage) {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    setBackground(drawable);
                } else {
                    setBackgroundColor(page.getBgColor());
                }

                onPhotoLoadComplete("page_background");
            }
        });
    }

    private void loadBackground(final WDPage page, final BackgroundLoadCallback callback) {
        if (page.isBgPattern()) {
            final String patternFile = page.getPatternFile();
            // No target view is given, so the bitmap arrives only through the listener.
            this.loadImageByPath(page.getPatternFile(), (ImageView) null, new FPSimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A pattern that finishes after the page switched to another file is dropped,
                    // so it cannot replace the newer background. The callback is then not called
                    // for that request.
                    if (!TextUtils.equals(imageUri, page.getPatternFile())) {
                        Log.e(TAG, "onLoadingComplete: pageview pattern bg loaded too late");
                        return;
                    }
                    Log.i(TAG, "refreshPageBackground setBackground use patternFile :" + patternFile);
                    if (null != callback) {
                        callback.onComplete(true, page.getBgColor(), loadedImage);
                    }
                }
            });
        } else {
            // Plain color pages complete at once, on the calling thread.
            Log.i(TAG, "refreshPageBackground setBackgroundColor use color :" + ColorUtil.hexStringForColor(page.getBgColor()));
            if (null != callback) {
                callback.onComplete(false, page.getBgColor(), null);
            }
        }
    }
}
