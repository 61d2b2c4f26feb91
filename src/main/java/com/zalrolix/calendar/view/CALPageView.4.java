package com.zalrolix.calendar.view;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALCoverSpine;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.mode.CALSpineSlot;
import com.zalrolix.calendar.tools.CALMyTextView;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALTextFontSizeCalculator;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import java.util.HashMap;
import java.util.Map;

public class CALPageView extends FrameLayout implements CALImageTouchView.OnImageTappedListener, CALImageTouchView.ImageChangedListener,
        CALImageTouchView.PhotoEditListener {
    protected static final String TAG;
    protected CALPage page;//原始数据
    protected WDPageViewFlag mFlag;
    protected TextView spineSlotView;
    protected boolean isCaptionEditable = true;
    /**
     * All slot view maps are keyed by slot name.
     */
    protected HashMap<String, ImageView> photoSlotViews = new HashMap<>();
    protected HashMap<String, ImageView> graphicSlotViews = new HashMap<>();
    protected HashMap<String, TextView> captionSlotViews = new HashMap<>();
    protected HashMap<String, TextView> spineSlotViews = new HashMap<>();

    protected HashMap<String, LinearLayout> captionWraperViews = new HashMap<>();

    /**
     * Scale for the spine slot's normalised positions, such as xslot.
     */
    protected int halfHeight;

    protected boolean needShowAdd = true;
    protected boolean needDeleteMode = false;
    protected boolean needGrayPhotoSlotBg;
    protected boolean needShowDebugTextBorder;
    protected boolean needShowTextBorder;

    /**
     * The focused slot gets a dashed border. Other slots get a solid border only when both border
     * flags are set, and are transparent otherwise. An empty name clears focus from every slot.
     */
    public void refreshTextFocusBorderPartially(String currentSlotName) {
        if (captionWraperViews == null || captionWraperViews.size() <= 0) {
            Log.e(TAG, "refreshTextFocusBorderPartially--->captionWraperViews == null!");
            return;
        }
        for (String slotName : captionWraperViews.keySet()) {
            LinearLayout textWrapperView = captionWraperViews.get(slotName);
            // Slot names are matched ignoring case.
            if (!TextUtils.isEmpty(currentSlotName) && slotName.equalsIgnoreCase(currentSlotName)) {//先处理focus状态，再处理非focus状态
                textWrapperView.setBackgroundResource(R.drawable.cal_border_dash_text_slot);
            } else {
                if (needShowTextBorder && needShowDebugTextBorder) {
                    textWrapperView.setBackgroundResource(R.drawable.cal_border_text_slot);
                } else {
                    textWrapperView.setBackgroundResource(android.R.color.transparent);
                }
            }
        }
    }

    public void refreshBackGroundColorPartially() {
        refreshBackGroundColorPartially(page,false);
    }

    /** coverGraphicUseCurrenPage: true to look up the slot photos on the current page instead of m_page */
    public void refreshBackGroundColorPartially(final CALPage m_page,boolean coverGraphicUseCurrenPage) {
        // On the rear cover, the logo and dedication are refreshed before the background.
        if (m_page.isCover()){
            if (m_page.isCoverRear()) {
                refreshRearLogoAnDedication();
            }
            if (m_page.getParent() != null) {
                if (m_page.isBgPattern()){
                    final String pattern = m_page.getPatternFile();
                    loadImageByPath(pattern, null, new FPImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The pattern path is captured when the load starts and compared with
                            // the page's current one, so a load that finishes after the user
                            // picked another pattern cannot overwrite the newer background.
                            if (!TextUtils.equals(pattern, m_page.getPatternFile())) {
                                Log.e(TAG, "onLoadingComplete: pageview pattern bg loaded too late");
                                return;
                            }
                            // setBackground right after replaces this colour with the pattern
                            // bitmap.
                            CALPageView.this.setBackgroundColor(m_page.getBgColor());
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(CALPageView.this.getResources(), loadedImage);
                            CALPageView.this.setBackground(bitmapDrawable);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });

                    //处理背面、正面、asymetric TL and BR的图片处理
                    for (Map.Entry<String, ImageView> entry : graphicSlotViews.entrySet()) {
                        final ImageView v = entry.getValue();
                        final CALGraphicSlot graphicSlot = getGraphicSlotBySlotName(entry.getKey());
                        String url = "templatethumbnail:\\" + graphicSlot.png;
                        FPImageLoadingListener imageLoadingListener = new FPImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // Pattern, colour and page are read when the graphic finishes
                                // loading, not when it was requested.
                                refreshPngBackground(m_page, m_page.isBgPattern(), m_page.getPatternFile(), m_page.getBgColor(), loadedImage, graphicSlot, v);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                Log.d(TAG, "refreshBackGroundColorPartially onLoadingCancelled: ");
                            }
                        };
                        loadImageByPath(url, entry.getValue(), imageLoadingListener, graphicSlot.useHighResImage());
                    }

                } else {
                    for (Map.Entry<String, ImageView> entry : graphicSlotViews.entrySet()) {
                        final ImageView v = entry.getValue();
                        final CALGraphicSlot graphicSlot = getGraphicSlotBySlotName(entry.getKey());
                        String url = "templatethumbnail:\\" + graphicSlot.png;
                        FPImageLoadingListener imageLoadingListener = new FPImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                v.setImageBitmap(loadedImage);
                                // The cover png is re-tinted to the page colour after every
                                // graphic finishes loading.
                                CALPageView.this.setCoverPngColor(m_page.getBgColor());
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        };
                        loadImageByPath(url, entry.getValue(), imageLoadingListener, graphicSlot.useHighResImage());
                    }
                    // Without a pattern, the colour is applied at once rather than waiting for the
                    // graphics to load.
                    CALPageView.this.setBackgroundColor(m_page.getBgColor());
                }
            }

        } else if (m_page.getPageType() == CALPage.PageType.Page && page.getLayoutTemplate().isMask()) {
            if (m_page.getParent() != null) {
                if (m_page.isBgPattern()){
                    final String pattern = m_page.getPatternFile();
                    FPImageLoadingListener listener = new FPImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (!TextUtils.equals(pattern, m_page.getPatternFile())) {
                                    Log.e(TAG, "onLoadingComplete: pageview pattern bg loaded too late");
                                    return;
                                }
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(CALPageView.this.getResources(), loadedImage);
                                CALPageView.this.setBackground(bitmapDrawable);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        };
                    loadImageByPath(m_page.getPatternFile(), null, listener);
                    //处理背面、正面、asymetric TL and BR的图片处理
                    setCoverPngColor(Color.WHITE);
                    for (Map.Entry<String, ImageView> entry : graphicSlotViews.entrySet()) {
                        final ImageView v = entry.getValue();
                        final CALGraphicSlot graphicSlot = getGraphicSlotBySlotName(entry.getKey());
                        String url = "templatethumbnail:\\" + graphicSlot.png;

                        FPImageLoadingListener imageLoadingListener = new FPImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                Log.d(TAG, "onLoadingComplete: png image = " + imageUri);
                                refreshPngBackground(m_page, m_page.isBgPattern(), m_page.getPatternFile(), m_page.getBgColor(), loadedImage, graphicSlot, v);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                Log.d(TAG, "refreshBackGroundColorPartially onLoadingCancelled: ");
                            }
                        };
                        loadImageByPath(url, entry.getValue(), imageLoadingListener, graphicSlot.useHighResImage());
                    }
                } else {
                    for (Map.Entry<String, ImageView> entry : graphicSlotViews.entrySet()) {
                        final ImageView v = entry.getValue();
                        final CALGraphicSlot graphicSlot = getGraphicSlotBySlotName(entry.getKey());
                        String url = "templatethumbnail:\\" + graphicSlot.png;
                        FPImageLoadingListener imageLoadingListener = new FPImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                v.setImageBitmap(loadedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                Log.d(TAG, "refreshBackGroundColorPartially onLoadingCancelled: ");
                            }
                        };
                        loadImageByPath(url, entry.getValue(), imageLoadingListener, graphicSlot.useHighResImage());
                    }
                    CALPageView.this.setBackgroundColor(m_page.getBgColor());
                    setCoverPngColor(m_page.getBgColor());
                }
            }
        } else if (m_page.isCoverBack()){
            // The inside cover always uses the fixed resource colour and ignores the page's own
            // background.
            CALPageView.this.setBackgroundColor(getResources().getColor(R.color.clr_insidecover));
        } else if (m_page.getParent() != null) {
            if (m_page.isBgPattern()){
                final String pattern = m_page.getPatternFile();
                FPImageLoadingListener listener = new FPImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (!TextUtils.equals(pattern, m_page.getPatternFile())) {
                            Log.e(TAG, "onLoadingComplete: pageview pattern bg loaded too late");
                            return;
                        }
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(CALPageView.this.getResources(), loadedImage);
                        CALPageView.this.setBackground(bitmapDrawable);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                };
                // The bitmap reaches the page only through the listener; the new ImageView is
                // never added to the layout.
                loadImageByPath(m_page.getPatternFile(), new ImageView(getContext()), listener);
            } else {
                CALPageView.this.setBackgroundColor(m_page.getBgColor());
            }
        }
        // The photo-slot pass runs after every branch above, the inside cover included.
        if (photoSlotViews == null) {
            return;
        }
        for (Map.Entry<String, ImageView> entry : photoSlotViews.entrySet()) {
            if (entry == null || TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            final String slotName = entry.getKey();
            CALPhotoSlot photoSlot = getPhotoSlotBySlotName(slotName);
            ImageView imageView = entry.getValue();
            if (imageView instanceof CALImageTouchView) {
                CALImageTouchView touchView = (CALImageTouchView) imageView;
                CALPhoto photo = null;
                // Chooses which page supplies the photo that decides whether a slot counts as
                // filled. The icon colour choice below always reads this view's page.
                if (coverGraphicUseCurrenPage) {
                    photo = page.getPhoto(slotName);
                } else {
                    photo = m_page.getPhoto(slotName);
                }
                // A slot that already holds a photo only gets its background refreshed. The icon,
                // padding and gray background steps are skipped.
                if (photo != null && photo.getSelectedPhoto() != null) {
                    updatePhotoSlotBackgroundColor((CALImageTouchView) imageView);
                    continue;
                } else if (needShowAdd && (mFlag == null || !mFlag.isSpineView())) {
                    FrameLayout.LayoutParams photoLelLp = getLayoutParamsBySlot(photoSlot);
                    BitmapDrawable bp;
                    //addPhoto(gray) icon for deleteMode
                    if (needDeleteMode) {
                        // These casts require each add-photo resource to load as a BitmapDrawable;
                        // any other drawable type throws ClassCastException.
                        bp = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.cal_ic_action_add_photo_gray);

                    } else if (page.isBgLight() && (!needGrayPhotoSlotBg || (!isMultiPhotoSlot()))) {//black addphoto icon
                        bp = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.cal_ic_action_add_photo);
                    } else {//white addphoto icon
                        bp = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.cal_ic_action_add_photo_white);
                    }
                    Rect rect = new Rect();
                    // icon at half the slot height, never larger than its intrinsic size, aspect kept
                    rect.right = photoLelLp.height / 2;
                    rect.right = rect.right > bp.getIntrinsicWidth() ? bp.getIntrinsicWidth() : rect.right;
                    rect.bottom = rect.right * bp.getIntrinsicHeight() / bp.getIntrinsicWidth();

                    bp.setBounds(rect);
                    touchView.setImageDrawable(bp);
                } else {
                    touchView.setImageDrawable(null);
                }
                int m_padding = CALUtils.dipToPixels(2);
                touchView.setPadding(m_padding, m_padding, m_padding, m_padding);
                // For multi-photo slots the gray background takes precedence over the slot's own
                // background colour.
                if (needGrayPhotoSlotBg && isMultiPhotoSlot()) {
                    touchView.setBackgroundColor(getGrayBg());
                } else {
                    updatePhotoSlotBackgroundColor((CALImageTouchView) imageView);
                }
            }
        }

    }

    protected void setCaptionTracking(TextView textView, CALCaptionSlot captionSlot, CALCaption caption) {
        if (CALUtils.compareBookVersion(CALPhotoBookManager.getBookVersion(page), "1.6") < 0) {
            // not applied to books older than version 1.6
            return;
        }
        if (textView == null || captionSlot == null || caption == null) {
            return;
        }
        // Tracking is in thousandths of an em; letter spacing takes ems, so 50 becomes 0.05.
        float tracking = CALTextFontSizeCalculator.initCaptionTracking(page, captionSlot.pslotName);
        tracking = tracking * caption.getTextTrackingScaleForDisplay(caption.getFont());
        if (textView instanceof CALMyTextView) {
            ((CALMyTextView) textView).setTracking(tracking / 1000);
        } else {
            textView.setLetterSpacing(tracking / 1000);
        }
    }

    protected void refreshSpine(CALSpineSlot captionSlot) {
        // 2dp in pixels. It widens the text view on every side so bordered text is not clipped.
        float offset = CommonUtils.dipToPixels(AppInfo.getApplication(), 2);
        FrameLayout.LayoutParams lp = getLayoutParamsBySpineSlot(captionSlot);
        // The layout fields are ints, so each compound assignment truncates the float offset. At
        // an offset of 5.25px, a left margin of 10 becomes 4, not 4.75.
        lp.leftMargin -= offset;//side gap for border text;
        lp.topMargin -= offset;//side gap for border text;
        lp.width += offset * 2;//side gap for border text;
        lp.height += offset * 2;//side gap for border text;
        TextView textView = spineSlotViews.get(captionSlot.pslotName);
        LinearLayout textWrapper = captionWraperViews.get(captionSlot.pslotName);
        // drop the existing view when its kind does not match the slot, so a new one is created below
        if (page.isPageInnerTemplateTextOnly() ||
                (captionSlot.captionType == CALCaptionSlot.CaptionType.Comments ||
                captionSlot.captionType == CALCaptionSlot.CaptionType.Date ||
                captionSlot.captionType == CALCaptionSlot.CaptionType.Like ||
                captionSlot.captionType == CALCaptionSlot.CaptionType.Location)) {
            // A CALMyTextView does not suit these caption kinds. It is dropped, together with its
            // wrapper when borders are shown, so fresh views are created below.
            if (textView instanceof CALMyTextView) {
                captionSlotViews.remove(captionSlot.pslotName);
                if (!needShowTextBorder) {
                    textView = null;
                } else {
                    captionWraperViews.remove(captionSlot.pslotName);
                    textView = null;
                    textWrapper = null;
                }
            }
        } else if (!(textView instanceof CALMyTextView)) {
            // The other kinds need a CALMyTextView, so a plain TextView is dropped for recreation
            // in the same way.
            captionSlotViews.remove(captionSlot.pslotName);
            if (!needShowTextBorder) {
                textView = null;
            } else {
                captionWraperViews.remove(captionSlot.pslotName);
                textView = null;
                textWrapper = null;
            }
        }
        if (textView != null) {
            updateViewLayout(textView, lp);
        } else {
            textView = new TextView(getContext());
            // Holds only the most recently created spine text view.
            spineSlotView = textView;
            addView(textView, lp);
            spineSlotViews.put(captionSlot.pslotName, textView);
        }

        // setup text wrapper according to the config
        if (needShowTextBorder) {
            if (textWrapper == null) {
                textWrapper = new LinearLayout(getContext());
                textWrapper.setContentDescription("m_captionWraperView");
                textWrapper.setVisibility(VISIBLE);
                // The wrapper takes the un-enlarged slot layout, so the text view overhangs it by
                // the offset on every side.
                LayoutParams layoutParamsBySpineSlot = getLayoutParamsBySpineSlot(captionSlot);
                addView(textWrapper, layoutParamsBySpineSlot);
            } else {
                textWrapper.setVisibility(VISIBLE);
                LayoutParams layoutParamsBySpineSlot = getLayoutParamsBySpineSlot(captionSlot);
                updateViewLayout(textWrapper, layoutParamsBySpineSlot);
            }
            textWrapper.setGravity(Gravity.TOP | Gravity.LEFT);
            if (needShowDebugTextBorder) {
                textWrapper.setBackgroundResource(R.drawable.cal_border_text_slot);
            }
            // Stored again even when reused, so the map always points at the wrapper now in use.
            captionWraperViews.put(captionSlot.pslotName, textWrapper);
        }

        ///////////////////////////////////////////////////////////////////
        //caption View
        textView.setEnabled(isCaptionEditable);
        textView.setBackground(null);
        // The wrapper is added after the text view. Without this, the wrapper would draw over the
        // text.
        textView.bringToFront();
        CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        // With no current book, the text, font size and spine rotation are all left unset.
        if (book == null) {
            Log.e(TAG, "book is null");
            return;
        }
        CALCoverSpine coverSpine = book.getCoverSpine();
        if (coverSpine != null) {
            textView.setText(coverSpine.getText());
            textView.setTypeface(coverSpine.getFont().getTypeface());
            textView.setTextColor(CommonUtils.colorWithHexString(coverSpine.getColor()));
            // A 1px black shadow offset by 1px right and down.
            textView.setShadowLayer(1f, 1f, 1f, Color.parseColor("#000000"));
        }
        // Only Normal captions replace the spine text and set a computed font size.
        if (captionSlot.captionType == CALCaptionSlot.CaptionType.Normal) {
            CALTextFontSizeCalculator.TextFontParam param = refreshCaptionContentAndFontSize(captionSlot, textView);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, param.fontSize);

            String sn = null;
            if (null != coverSpine) sn = coverSpine.getReferText();
            String pn = param.text;
            // A non-empty refer text that differs from the computed text, ignoring case, wins over
            // the computed text.
            if(!TextUtils.isEmpty(pn)&&!TextUtils.isEmpty(sn)&&!pn.equalsIgnoreCase(sn)){
                textView.setText(sn);
            }else{
                textView.setText(pn);
            }
        }
        ///////////////////////////////////////////////////////////////////
        if (mFlag != null && mFlag.isSpineView()) {
            // The view rotates 90 degrees about its top-left corner. That puts it at negative x,
            // from -height to 0, and the text runs down the spine. The translations below move it
            // back into view.
            textView.setPivotX(0);
            textView.setPivotY(0);
            textView.setRotation(90);
            //caption分4部分计算后成图：1,计算X,Y的translate       2,计算第一部分的width,height    3,计算旋转后的translate.X            4,计算旋转后的translate.Y
            int cpageHalfHeight = halfHeight;
            float cpageSpineHeightLittle = captionSlot.ratio;
            // The spine width is taken from halfHeight and the default ratio, not from
            // captionSlot.ratio. With halfHeight 1000 and a ratio of 0.05 it is 50px.
            cpageSpineHeightLittle = cpageHalfHeight * CALConstants.getBookSpineRatioDefault(page != null && page.isSquare());//这里归一化了
            // offset is also 2dp, so it cancels the added 2dp, leaving round(halfHeight * xslot).
            // With halfHeight 1000 and xslot 0.3 this is 300. After rotation the position along
            // the spine is vertical, so it becomes translationY.
            float x = CommonUtils.mathRound2Int(cpageHalfHeight * captionSlot.xslot) - offset + CommonUtils.dipToPixels(AppInfo.getApplication(), 2);
            // t2 centres the text view across the spine. With a spine of 50px and an enlarged
            // height of 28px, t2 is 11, so TranslationX is 28 + 11 + 2dp.
            float t2 = (cpageSpineHeightLittle - lp.height) / 2;
            float TranslationX = lp.height + t2+ CommonUtils.dipToPixels(AppInfo.getApplication(),2);
            textView.setTranslationY(x);
            textView.setTranslationX(TranslationX);

            //textView wrapper
            //caption分4部分计算后成图：1,计算X,Y的translate       2,计算第一部分的width,height    3,计算旋转后的translate.X            4,计算旋转后的translate.Y
            if (needShowTextBorder) {
                textWrapper.setPivotX(0);
                textWrapper.setPivotY(0);
                textWrapper.setRotation(90);
                LayoutParams layoutParamsBySpineSlot = getLayoutParamsBySpineSlot(captionSlot);
                // The wrapper uses the slot's own layout without the 2dp shift or enlargement, so
                // it outlines the slot while the text sits slightly inside it.
                x = CommonUtils.mathRound2Int(cpageHalfHeight * captionSlot.xslot) - offset;
                t2 = (cpageSpineHeightLittle - layoutParamsBySpineSlot.height) / 2;
                TranslationX = layoutParamsBySpineSlot.height + t2;
                textWrapper.setTranslationY(x);
                textWrapper.setTranslationX(TranslationX);
            }
        }
    }

    /**
     * Delegates with the second argument false.
     */
    protected void refreshCaption(CALCaptionSlot captionSlot) {
        refreshCaption(captionSlot, false);
    }

}
