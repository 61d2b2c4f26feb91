package com.zalrolix.wrenda.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDCaption;
import com.zalrolix.wrenda.mode.WDCaptionSlot;
import com.zalrolix.wrenda.mode.WDConstants;
import com.zalrolix.wrenda.mode.WDCoverSpine;
import com.zalrolix.wrenda.mode.WDDedicationCaptionSlot;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDSpineSlot;
import com.zalrolix.wrenda.tools.MultiLineCaptionUtils;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.WDTextFontSizeCalculator;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;
import com.zalrolix.wrenda.workflow.pages.edit.text.FoilPaintStrategy;
import com.zalrolix.wrenda.workflow.pages.edit.text.PageTextView;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Hosts the text views drawn over one page: captions keyed by slot name, the dedication in its own
 * field, and spine text in a separate map. Optional wrapper views share one map for captions and
 * spine.
 */
public class WDPageView extends FrameLayout implements ImageTouchView.OnImageTappedListener,ImageTouchView.ImageChangedListener,ImageTouchView.PhotoEditListener {

    protected static final String TAG;

    protected int height;
    protected int width;
    protected WDPageViewFlag mFlag;
    protected WDPage page;
    protected WDPhotoBook photoBook;

    protected boolean isCaptionEditable = true;
    protected HashMap<String, PageTextView> captionSlotViews = new HashMap<String, PageTextView>();
    protected PageTextView dedicationSlotView = null;
    protected TextView spineSlotView;
    protected HashMap<String, TextView> spineSlotViews = new HashMap<String, TextView>();
    /**
     * Keyed by slot name for both captions and spine slots, so a caption and a spine slot with the
     * same name share one entry.
     */
    protected HashMap<String, LinearLayout> captionWraperViews = new HashMap<>();
    protected boolean needShowDebugTextBorder = false; //show text slot border,debug case
    protected boolean needShowTextBorder = false;//add a wrapper view around each text slot
    protected boolean isEditingCaption = false;//if edit visible caption
    protected boolean isFromSelectCover=false;
    protected int m_SocialCaptionCommentsMaxLineCount = 0;
    protected float m_SocialCaptionCommentsFontSize = 0.0f;


    /**
     * Starting from CENTER and OR-ing works because TOP, LEFT and RIGHT each already contain the
     * centre bit of their axis, so the side value replaces the centre. With no vertical align set,
     * multi-line captions sit at the top and single-line ones are centred.
     */
    private void setCaptionGravity (TextView captionTextView, WDCaption caption, boolean isMultiLine) {
        //default: center
        int gravity = Gravity.CENTER;
        if (caption.getVerticalAlign() == null) {
            gravity |= isMultiLine ? Gravity.TOP :Gravity.CENTER_VERTICAL;
        } else if (caption.getVerticalAlign() == WDCaption.VerticalAlign.CENTER) {
            gravity |= Gravity.CENTER_VERTICAL;
        } else {
            gravity |= Gravity.TOP;
        }

        if (caption.getAlgin() == WDCaption.Algin.LEFT) {
            gravity |= Gravity.LEFT;
        } else if (caption.getAlgin() == WDCaption.Algin.RIGHT) {
            gravity |= Gravity.RIGHT;
        } else {
            gravity |= Gravity.CENTER_HORIZONTAL;
        }


        // Inset on the aligned side only, e.g. 5dp - 1.5dp = 3.5dp (7 px at density 2). This reads
        // the current CAPTION_OFFSET, which refreshCaption rescales on 3x4 tablets.
        int horizontalPaddingOffset = (int)(CAPTION_OFFSET - CAPTION_ADJUST);
        int verticalPaddingOffset = (int)(CAPTION_OFFSET - CAPTION_ADJUST);

        int paddingLeft = 0;
        int paddingTop = 0;
        int paddingRight = 0;
        int paddingBottom = 0;

        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                paddingTop = verticalPaddingOffset;
                break;
            case Gravity.BOTTOM:
                paddingBottom = verticalPaddingOffset;
                break;
            case Gravity.CENTER_VERTICAL:
                break;
            default:
                paddingBottom = paddingTop = verticalPaddingOffset;
                break;

        }

        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                paddingLeft = horizontalPaddingOffset;
                break;
            case Gravity.RIGHT:
                paddingRight = horizontalPaddingOffset;
                break;
            case Gravity.CENTER_HORIZONTAL:
                break;
            default:
                paddingRight = paddingLeft = horizontalPaddingOffset;
                break;
        }


        captionTextView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        captionTextView.setGravity(gravity);
    }

    /**
     * Pixel values taken at construction. CAPTION_OFFSET is also overwritten later in
     * refreshCaption.
     */
    public float CAPTION_OFFSET = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 5f);
    public float CAPTION_ADJUST = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1.5f);
    public float CAPTION_WRAPPER_ADJUST = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2.5f);



    /**
     * setLetterSpacing takes ems, so the product is treated as thousandths of an em, e.g. scale 50
     * × ratio 1.2 = 60 → 0.06 em.
     */
    protected void setCaptionTracking(TextView captionTextView, WDCaptionSlot slot, WDCaption caption) {
        if (captionTextView == null || slot == null || caption == null) return;

        float scale = WDTextFontSizeCalculator.initCaptionTracking(page,slot.pslotName);
        float ratio = caption.getTextTrackingScaleForDisplay(caption.getFont());
        float final_scale = scale * ratio;
        float tracking = final_scale / 1000;
        captionTextView.setLetterSpacing(tracking);
    }


    /**
     * Rebuilds the spine text view from scratch on every call. The view is 2dp larger than the
     * slot on each side (e.g. 6 px at density 3, width +12). Compound assignment into the int
     * fields truncates the float.
     */
    protected void refreshSpine(WDSpineSlot slot) {
        float spineMargin = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2f);
        FrameLayout.LayoutParams spineLayoutParams = getLayoutParamsBySpineSlot(slot);
        spineLayoutParams.leftMargin -= spineMargin;
        spineLayoutParams.topMargin -= spineMargin;
        spineLayoutParams.width += spineMargin * 2;
        spineLayoutParams.height += spineMargin * 2;
        LinearLayout m_spineWraperView = null;
        // Must run before the new view is created and put, or repeated refreshes would stack views
        // on the page.
        clearSpineCaption(slot.pslotName);
        spineSlotView = new TextView(getContext());
        addView(spineSlotView, spineLayoutParams);
        spineSlotViews.put(slot.pslotName, spineSlotView);

        if (needShowTextBorder) {
            m_spineWraperView = new LinearLayout(getContext());
            m_spineWraperView.setContentDescription("m_captionWraperView");
            m_spineWraperView.setVisibility(View.VISIBLE);
            // The wrapper uses the unexpanded slot bounds, so it frames the slot itself.
            addView(m_spineWraperView, getLayoutParamsBySpineSlot(slot));
            m_spineWraperView.setGravity(Gravity.TOP|Gravity.LEFT);
            if (needShowDebugTextBorder) {
                m_spineWraperView.setBackgroundResource(R.drawable.border_text_slot);
            }
            captionWraperViews.put(slot.pslotName, m_spineWraperView);
        }

        spineSlotView.setEnabled(isCaptionEditable);
        spineSlotView.setBackground(null);
        // Added after the wrapper, so it has to be raised to draw above it.
        spineSlotView.bringToFront();


        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        // On this return the view added above stays in place with no text and no rotation.
        if (book == null) {
            Log.e(TAG, "book is null");
            return;
        }

        WDCoverSpine coverSpine = book.getCoverSpine();
        if (coverSpine != null) {
            spineSlotView.setText(coverSpine.getText());
            spineSlotView.setTypeface(coverSpine.getFont().getTypeface());
            spineSlotView.setTextColor(CommonUtils.colorWithHexString(coverSpine.getColor()));
            spineSlotView.setShadowLayer(1, 1, 1, Color.parseColor("#000000"));
        }

        WDTextFontSizeCalculator.TextFontParam textFontParam = null;
        String referText = null;
        // Only Normal captions get a computed font size. A non-empty refer text wins when it
        // differs, ignoring case, from the computed text.
        if (slot.captionType == WDCaptionSlot.CaptionType.Normal) {
            textFontParam = refreshCaptionContentAndFontSize(slot, spineSlotView);
            spineSlotView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontParam.fontSize);
            if(coverSpine != null) {
                referText = coverSpine.getReferText();
            }
            if (!TextUtils.isEmpty(textFontParam.text) && !TextUtils.isEmpty(referText) && !textFontParam.text.equalsIgnoreCase(referText) ) {
                spineSlotView.setText(referText);
            } else {
                spineSlotView.setText(textFontParam.text);
            }
        }



        // Rotating 90° about the top-left swings the view to the left of its origin, so
        // translating by its own height brings it back. The extra (spine width - height) / 2
        // centres it across the spine. E.g. spine 40, view 30 → 30 + 5 + offset. After rotation
        // the slot's x ratio is applied along the page height.
        if (mFlag != null && mFlag.isSpineView()) {
            spineSlotView.setPivotX(0);
            spineSlotView.setPivotY(0);
            spineSlotView.setRotation(90f);
            float offset = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2f);
            float viewHeight = spineLayoutParams.height;
            float bookSpineRatioDefault = WDConstants.getBookSpineRatioDefault(page != null && page.isSquare());
            float bookSpineWidth = height * bookSpineRatioDefault;
            float spineLeft = viewHeight + (bookSpineWidth - viewHeight) / 2 + offset;
            float spineTop = CommonUtils.mathRound2Int(height * slot.xslot) - spineMargin + offset;
            spineSlotView.setTranslationX(spineLeft);
            spineSlotView.setTranslationY(spineTop);
            // The wrapper takes the same placement without the 2dp offset, using its unexpanded
            // height.
            if (needShowTextBorder) {
                m_spineWraperView.setPivotX(0);
                m_spineWraperView.setPivotY(0);
                m_spineWraperView.setRotation(90f);
                FrameLayout.LayoutParams pageReferDynamicViewLayoutParams = getLayoutParamsBySpineSlot(slot);
                viewHeight = pageReferDynamicViewLayoutParams.height;
                spineTop = CommonUtils.mathRound2Int(height * slot.xslot) - spineMargin;
                spineLeft = viewHeight + (bookSpineWidth - viewHeight) / 2;
                m_spineWraperView.setTranslationX(spineLeft);
                m_spineWraperView.setTranslationY(spineTop);
            }
        }
    }

    protected void refreshCaption(WDCaptionSlot slot) {
        refreshCaption(slot, false);
    }


    /**
     * Safe for unknown keys. The map entries are dropped before the views are removed.
     */
    private void clearSpineCaption(String key) {
        TextView view = spineSlotViews.get(key);
        LinearLayout wraper = captionWraperViews.get(key);

        spineSlotViews.remove(key);
        captionWraperViews.remove(key);

        if (view != null)
            removeView(view);

        if (wraper != null)
            removeView(wraper);
    }

    /**
     * The dedication view lives outside captionSlotViews, so it is looked up through its field.
     */
    private void clearCaption(String key) {
        TextView view = null;
        if (TextUtils.equals(key, "dedication")) {
            view = dedicationSlotView;
        } else {
            view = captionSlotViews.get(key);
        }
        LinearLayout wraper = captionWraperViews.get(key);

        captionSlotViews.remove(key);
        captionWraperViews.remove(key);

        if (view != null)
            removeView(view);

        if (wraper != null)
            removeView(wraper);
    }

    private void rotateView (View v, float degree, float pivotX, float pivotY) {
        if (v != null) {
            v.setPivotX(pivotX);
            v.setPivotY(pivotY);
            v.setRotation(degree);
        }
    }

    protected void refreshCaption(WDCaptionSlot slot,boolean isFromInsertFragement) {
        // Scales a 7dp offset by width/839, e.g. 14 px at width 1678 → 28 px. The new value
        // persists for every later caption and for formatCaptionsLayoutParams.
        if (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4) {
            CAPTION_OFFSET = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 7f)/839 * width;
        }

        Log.i(TAG, " CAPTION_OFFSET: "+CAPTION_OFFSET +"  CAPTION_ADJUST: "+CAPTION_ADJUST+" CAPTION_WRAPPER_ADJUST: "+CAPTION_WRAPPER_ADJUST);
        final boolean isDedicationSlot = TextUtils.equals(slot.pslotName, "dedication");

        float sortedCaptionSlotsCenterY = 0f;
        // The centre Y is fetched only when the first two checks pass. While a caption is being
        // edited it keeps its own position.
        boolean isCaptionNeedToCenter = page.isCaptionNeedToCenter() && !isEditingCaption && ((sortedCaptionSlotsCenterY = page.getSortedCaptionSlotsCenterY()) > 0);
        if (isCaptionNeedToCenter) {
            // work on a copy so the original slot keeps its position
            WDCaptionSlot adjustSlot = CommonUtils.copySerializable(slot);
            // If the copy fails, the original slot and its position are used.
            if (adjustSlot != null) {
                float offset = sortedCaptionSlotsCenterY;
                adjustSlot.yslot = offset;
                slot = adjustSlot;
            }
        }
        boolean isMultiLine = page.isCaptionMultiLine(slot.pslotName);//if multi line caption
        final FrameLayout.LayoutParams layoutParams = getLayoutParamsBySlot(slot);
        // Expands by CAPTION_OFFSET per side, truncated to int.
        layoutParams.leftMargin -= CAPTION_OFFSET;
        layoutParams.topMargin -= CAPTION_OFFSET;
        layoutParams.width += CAPTION_OFFSET * 2;
        layoutParams.height += CAPTION_OFFSET * 2;


        PageTextView captionView = null;
        if (isDedicationSlot) {
            captionView = dedicationSlotView;
        } else {
            captionView = captionSlotViews.get(slot.pslotName);
        }
        // Existing views are reused. Foil painting and rotation are applied only when the view is
        // created, so later changes to those slot fields are not picked up here.
        if (captionView == null) {
            captionView = new PageTextView(getContext());
            if(slot.isFoilText){
                FoilPaintStrategy strategy = new FoilPaintStrategy(getContext());
                captionView.setFoilPaintStrategy(strategy);
            }
            // The pivot at CAPTION_OFFSET is the slot's own top-left corner inside the expanded
            // view.
            rotateView(captionView, slot.rotateAngle, CAPTION_OFFSET, CAPTION_OFFSET);
            captionView.setEnabled(isCaptionEditable);
            captionView.setBackground(null);
            captionView.bringToFront();

            addView(captionView, layoutParams);
            if (isDedicationSlot) {
                dedicationSlotView = captionView;
            } else {
                captionSlotViews.put(slot.pslotName, captionView);
            }
        } else {
            updateViewLayout(captionView, layoutParams);
        }


        // The dedication is toggled only on the rear cover.
        if (page.isCoverRear() && TextUtils.equals(slot.pslotName, "dedication")) {
            captionView.setVisibility(page.isShowDediction() ? View.VISIBLE : View.GONE);
        }


        // The wrapper extends 2.5dp beyond the slot and is rotated about its own corner. In debug
        // mode it is reset to the exact slot bounds.
        if (needShowTextBorder) {
            FrameLayout.LayoutParams captionLayoutParams;
            captionLayoutParams = getLayoutParamsBySlot(slot);
            captionLayoutParams.leftMargin -= CAPTION_WRAPPER_ADJUST;
            captionLayoutParams.topMargin -= CAPTION_WRAPPER_ADJUST;
            captionLayoutParams.width += CAPTION_WRAPPER_ADJUST * 2;
            captionLayoutParams.height += CAPTION_WRAPPER_ADJUST * 2;
            LinearLayout m_captionWraperView = captionWraperViews.get(slot.pslotName);
            if (m_captionWraperView == null) {
                m_captionWraperView = new LinearLayout(getContext());
                m_captionWraperView.setContentDescription("m_captionWraperView");
                m_captionWraperView.setVisibility(View.VISIBLE);
                addView(m_captionWraperView, captionLayoutParams);
                m_captionWraperView.setGravity(Gravity.TOP|Gravity.LEFT);
                rotateView(m_captionWraperView, slot.rotateAngle, 0,0);
                if (needShowDebugTextBorder ) {
                    updateViewLayout(m_captionWraperView, getLayoutParamsBySlot(slot));
                    m_captionWraperView.setBackgroundResource(R.drawable.border_text_slot);
                }
                captionWraperViews.put(slot.pslotName, m_captionWraperView);
            } else {
                updateViewLayout(m_captionWraperView, captionLayoutParams);
            }
        }


        WDCaption caption = page.getCaption(slot.pslotName);
        if (caption != null) {
            if (photoBook != null) {
                if (!photoBook.isSocialBook()) {
                    // fill in the default text when the caption has no content yet
                    if (caption.getContent() == null || page.getPageType() == WDPage.PageType.Page && !page.isPageInnerTemplateTextOnly() && caption.getContent().isEmpty()) {
                        String defaultDesc = null;
                        try {
                            defaultDesc = page.getDefaultCaptionText(slot);
                            caption.setContent(defaultDesc);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            captionView.setTypeface(caption.getFont().getTypeface());
            captionView.setText(caption.getContent());
            captionView.setTextColor(CommonUtils.colorWithHexString(caption.getColor()));
            if (TextUtils.equals(slot.pslotName, "dedication") && slot instanceof WDDedicationCaptionSlot) {
                boolean isBgLight = page.isBgLight();

                // Dark dedication text on light backgrounds, light text otherwise.
                captionView.setTextColor(CommonUtils.colorWithHexString(isBgLight ? ((WDDedicationCaptionSlot) slot).getDarkColor() : ((WDDedicationCaptionSlot) slot).getLightColor()));
            }
            setCaptionTracking(captionView, slot, caption);
            // Gravity sets the padding, which the inner-page width check below reads. Without a
            // caption the padding from any earlier call remains.
            setCaptionGravity(captionView, caption, isMultiLine);
        }



        if (isMultiLine) {
            captionView.setSingleLine(false);
            MultiLineCaptionUtils multiLineCaptionUtils = MultiLineCaptionUtils.getInstance();
            WDTextFontSizeCalculator.MultiLineTextParam multiLineTextParam = multiLineCaptionUtils.calcMultiLineCaptionParam(photoBook, page, caption, width, height,true,isEditingCaption);
            captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, multiLineTextParam.fontSize);
            captionView.setLineSpacing(multiLineTextParam.lineSpace, 1.0f);

            //on inner pages, widen the slot when the longest line doesn't fit
            if (page.isInnerPage()) {
                TextPaint p = captionView.getPaint();
                int maxWidth = (int) p.measureText(multiLineTextParam.maxLengthLine);
                int actualWidth = layoutParams.width - captionView.getPaddingLeft() - captionView.getPaddingRight();
                // Grows the slot symmetrically, e.g. needed 320 vs 300 available → 10 px further
                // left and 20 px wider.
                if (maxWidth > actualWidth) {
                    layoutParams.leftMargin -= (maxWidth - actualWidth) / 2;
                    layoutParams.width += maxWidth - actualWidth;
                }
            }
            captionView.setText(multiLineTextParam.stringWithWhiteBlank);
            // Overwritten per slot, so these hold the values of the last multi-line caption
            // refreshed.
            m_SocialCaptionCommentsFontSize = multiLineTextParam.fontSize;
            this.m_SocialCaptionCommentsMaxLineCount = multiLineTextParam.maxLineCount;
        } else {
            captionView.setSingleLine(true);
            WDTextFontSizeCalculator.TextFontParam textFontParam = refreshCaptionContentAndFontSize(slot, captionView);
            captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontParam.fontSize);
            String referContent = null;
            if(caption != null) {
                referContent = caption.getReferContent();
            }
            // When opened from cover selection the computed text is always shown.
            if (!TextUtils.isEmpty(textFontParam.text) && !TextUtils.isEmpty(referContent) && !textFontParam.text.equalsIgnoreCase(referContent) && !isFromSelectCover) {
                captionView.setText(referContent);
            } else {
                captionView.setText(textFontParam.text);
            }
        }
        refreshSocialCaptionVisibility(slot);
    }


    /**
     * textMaxLineCount is used as a character count, and the result is at most that long. E.g.
     * "abcdefgh", 6 → "abc...". If the last two kept characters form an emoji, only they are
     * dropped, giving 7 characters. A count below 2 or past the end of the string yields just
     * "...", and empty input yields "".
     */
    protected String addEllipsize(String source, int textMaxLineCount) {
        if (!TextUtils.isEmpty(source)) {
            String appendString = "...";
            int length = textMaxLineCount;
            String result = new String();
            String lastChar = null;
            try {
                lastChar = String.valueOf(new char[]{source.charAt(length-2),source.charAt(length-1)});
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (length > appendString.length()) {
                if (lastChar != null) {
                    if (!TextUtils.isEmpty(lastChar) && CommonUtils.isEmojiString(lastChar)) {
                        result = source.substring(0, length - 2);
                    } else {
                        result = source.substring(0, length - appendString.length());
                    }

                }

            }
            return result + appendString;
        }
        return "";

    }

    /**
     * Requires photoBook to be set. Social captions must already be in captionSlotViews before
     * this runs.
     */
    public void refreshSocialCaptionVisibility(WDCaptionSlot slot) {
        if (photoBook.isSocialBook()) {
            if (!page.getLayoutTemplate().isSocialTemplate()) {
                    return;
            }
            TextView captionView = captionSlotViews.get(slot.pslotName);
            if (slot.captionType == WDCaptionSlot.CaptionType.Date) {
                captionView.setVisibility(photoBook.isSocialMetaDate() ? View.VISIBLE : View.GONE);
            } else if (slot.captionType == WDCaptionSlot.CaptionType.Like) {
                captionView.setVisibility(photoBook.isSocialMetaLikes() ? View.VISIBLE : View.GONE);
            } else if (slot.captionType == WDCaptionSlot.CaptionType.Location) {
                captionView.setVisibility(photoBook.isSocialMetaLocation() ? View.VISIBLE : View.GONE);
            } else if (slot.captionType == WDCaptionSlot.CaptionType.Comments) {
                captionView.setVisibility(photoBook.isSocialMetaCaption() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Returns a new object with the same CAPTION_OFFSET expansion as refreshCaption, e.g. margin
     * 100 and offset 10.5 → 89, width 200 → 221. Only the size and margins are copied.
     */
    protected FrameLayout.LayoutParams formatCaptionsLayoutParams(FrameLayout.LayoutParams source) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(source.width, source.height);
        params.leftMargin = (int) (source.leftMargin - CAPTION_OFFSET);
        params.topMargin = (int) (source.topMargin - CAPTION_OFFSET);
        params.width = (int) (source.width + CAPTION_OFFSET * 2);
        params.height = (int) (source.height + CAPTION_OFFSET * 2);
        return params;
    }
}
