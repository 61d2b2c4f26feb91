/*
 * A frame view that draws an envelope address design from a template: a background image, a
 * foreground image and text slots that a server renders as PNG images, placed by scaling template
 * coordinates to the view. init stores the template and bounds, then internalRefresh starts one of
 * two asynchronous chains. One chain loads only the mock-up image. The other loads the background,
 * and on success loads the front image and requests every text slot. Loading a background shrinks
 * envelopeViewWidth/Height to the template's aspect ratio and records backgroundWidth/Height,
 * which the text slot layout divides by. Text slot views are kept by slot type and reused across
 * reloads.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.cardview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.retrofit.MDJallaTorHolidayAPI;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardAddressDesignTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardAddressDesignTextSlot;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;
import com.zalrolix.screens.upload.conn.MDHttpHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvelopeFrameView extends FrameLayout {

    private static final String TAG = EnvelopeFrameView.class.getSimpleName();
    private MDHolidayCardAddressDesignTemplate addressDesignTemplate;
    private Context frameContext;
    /**
     * Target size in pixels. It starts as the bounds given to init or refreshAfterScreenRotate and
     * is narrowed by refreshEnvelopeViewSize to the template's aspect ratio.
     */
    private int envelopeViewWidth;
    private int envelopeViewHeight;
    /**
     * Template size in design units, taken from the template's web size or the loaded bitmap. It
     * is set only when a background loads and is the divisor of the scale factor in
     * getTextSlotLayoutParams.
     */
    private float backgroundWidth;
    private float backgroundHeight;
    private ImageView backgroundView;
    private ImageView frontView;
    private FrameLayout textSlotsContainer;
    private ProgressBar loadingView;
    /**
     * One ImageView per slot type, created by the first successful render and reused afterwards;
     * loadTextSlotsView detaches the views from the container but keeps the entries.
     */
    private HashMap<MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE, ImageView> textSlotImageViewMap = new HashMap<MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE, ImageView>();
    private boolean isShowNoneSampleImage = false;
    /**
     * Options for all three template image loads: disk caching, ARGB_8888 bitmaps, and the view
     * cleared before each load.
     */
    private final FPDisplayImageOptions imageOptions = new FPDisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(FPImageScaleType.NONE_SAFE)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new FPSimpleBitmapDisplayer())
            .build();

    private final FPDisplayImageOptions localImageOptions = new FPDisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .imageScaleType(FPImageScaleType.NONE_SAFE)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new FPSimpleBitmapDisplayer())
            .build();

    /**
     * May be null; every notification checks before calling it.
     */
    private PageLoadingListener pageLoadingListener;

    /**
     * Both constructors inflate the layout right away, so the child views exist before init is
     * called.
     */
    public EnvelopeFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    public EnvelopeFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        initView();
    }

    public EnvelopeFrameView(Context context){
        this(context, null);
    }

    /**
     * Inflates into this frame and keeps the background, foreground, text slot container and
     * progress views for later loads.
     */
    private void initView(){
        LayoutInflater.from( getContext()).inflate(R.layout.md_layout_envelope_view, this, true);
        backgroundView = (ImageView)findViewById(R.id.background_image_view);
        frontView = (ImageView)findViewById(R.id.foreground_image_view);
        textSlotsContainer = (FrameLayout)findViewById(R.id.text_slots_frame);
        loadingView = (ProgressBar)findViewById(R.id.loading_progress);
    }

    /**
     * Call once after construction. It stores the bounds, template, mode and listener, then starts
     * loading at once, so the listener must be ready before this call.
     */
    public void init(Context context, MDHolidayCardAddressDesignTemplate addressDesignTemplate, int maxWidth, int maxHeight, boolean isShowNoneSampleImage, PageLoadingListener pageLoadingListener ){

        frameContext = context;
        this.addressDesignTemplate = addressDesignTemplate;
        envelopeViewWidth = maxWidth;
        envelopeViewHeight = maxHeight;
        this.isShowNoneSampleImage = isShowNoneSampleImage;
        this.pageLoadingListener = pageLoadingListener;
        internalRefresh();
    }

    /**
     * Reloads everything using the current size, which may already be narrowed by an earlier
     * background load.
     */
    public void RefreshAll(){
        internalRefresh();
    }

    /**
     * Sends the slot's styling and filtered text as form fields and passes the server's answer to
     * callBack. A "#" is put before the color, so slot colors are stored without it; size is sent
     * as its decimal string. Touches no view state.
     */
    protected static void getTextImage(MDHolidayCardAddressDesignTextSlot textSlot, MDJallaTorHolidayAPI.MDAPICallBack callBack){

        HashMap<String, String> postDatas = new HashMap<>();
        postDatas.put("align", textSlot.align);
        postDatas.put("font", textSlot.font);
        postDatas.put("kerning", textSlot.kerning);
        postDatas.put("leading", textSlot.leading);
        postDatas.put("text", MDHolidayCardCart.filterText(textSlot.txt));
        postDatas.put("color", "#" + textSlot.color);

        postDatas.put("size", String.valueOf(textSlot.size));

        Log.i(TAG, "fields: " + postDatas.toString());
        MDJallaTorHolidayAPI.getInstance().getTextRenderImage(postDatas,callBack);
    }

    /**
     * Shows a placeholder icon in an existing slot view while its text renders; on the first load
     * there is no view yet, and MATRIX-scaled views are left alone.
     */
    private void beforeUpdateTextImageView(MDHolidayCardAddressDesignTextSlot textSlot){

        if(textSlotImageViewMap.containsKey(textSlot.getType())) {
            ImageView textImageView = textSlotImageViewMap.get(textSlot.getType());
            if(textImageView.getScaleType() != ImageView.ScaleType.MATRIX) {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_action_load_photo_green);
                Rect r = new Rect();
                // Icon width is half the view height, capped at the icon's own width, and its
                // height keeps the icon's ratio with integer math: view height 60 and a 48x32 icon
                // give 30 wide, 30*32/48 = 20 high.
                r.right = textImageView.getHeight() / 2;
                r.right = Math.min(r.right, drawable.getIntrinsicWidth());
                r.bottom = r.right * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
                drawable.setBounds(r);

                textImageView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Places a rendered text bitmap: the slot's view is reused or, on first use, created, tagged
     * with the slot type, added to the text container and recorded in the map.
     */
    private void updateTextImageView(Bitmap textImageBitmap, MDHolidayCardAddressDesignTextSlot textSlot){

        FrameLayout.LayoutParams layoutParams = getTextSlotLayoutParams(textSlot, textImageBitmap);
        ImageView textSlotImageView = null;
        if(textSlotImageViewMap.containsKey(textSlot.getType())){

            textSlotImageView = textSlotImageViewMap.get(textSlot.getType());

        }else{
            textSlotImageView = new ImageView(getContext());
            textSlotImageView.setTag(textSlot.getType());
            textSlotsContainer.addView(textSlotImageView, layoutParams);
            textSlotImageViewMap.put(textSlot.getType(), textSlotImageView);
        }

        // Without params the view is added to this frame at the slot's raw w/h; otherwise the
        // computed params go through updateViewLayoutParams, which may move the view to this
        // frame.
        if(layoutParams == null){
            addView(textSlotImageView, new ViewGroup.LayoutParams((int)textSlot.w, (int)textSlot.h));
        }else{
            updateViewLayoutParams(textSlotImageView, layoutParams);
        }

        textSlotImageView.invalidate();
        // A transparent background lets the envelope image show through around the text.
        textSlotImageView.setBackgroundResource(android.R.color.transparent);
        textSlotImageView.setImageBitmap(textImageBitmap);


    }

    /**
     * Puts the placeholder in place first, then renders on the server. On success the base64 "png"
     * field is decoded and laid out. A missing "png" key raises a JSONException that is only
     * printed, leaving the placeholder.
     */
    private void loadTextImage(final MDHolidayCardAddressDesignTextSlot textSlot){
        beforeUpdateTextImageView(textSlot);
        getTextImage(textSlot, new MDJallaTorHolidayAPI.MDAPICallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    String  textImageBase64 = jsonObject.getString("png");

                    if(!TextUtils.isEmpty(textImageBase64)) {
                        Bitmap textImageBitmap = CommonUtils.decodeBase64Bitmap(textImageBase64);

                        // If decoding fails, the slot keeps its placeholder and nothing else
                        // changes.
                        if(textImageBitmap == null)
                            return;
                        Log.d(TAG, "Real width: " + textImageBitmap.getWidth() + " Real height: " + textImageBitmap.getHeight());
                         // The rendered width is stored on this slot and on the same-type slot of
                         // the returning address template with the same template ID, so both
                         // copies hold the same value.
                         textSlot.finalWidth = textImageBitmap.getWidth();
                        MDHolidayCardAddressDesignTemplate returningAddressTemplate = MDHolidayCardTemplateManager.getReturningAddressTemplate(addressDesignTemplate.getTemplateID());
                        if(returningAddressTemplate != null && returningAddressTemplate.getTextSlotByType(textSlot.getType()) != null){
                            returningAddressTemplate.getTextSlotByType(textSlot.getType()).finalWidth = textImageBitmap.getWidth();

                        }
                        updateTextImageView(textImageBitmap, textSlot);
                    }
                    else{
                        // There is no text available, we just remove the image for text slot
                        if(textSlotImageViewMap.containsKey(textSlot.getType()) && TextUtils.isEmpty(textSlot.txt)){
                            textSlotImageViewMap.get(textSlot.getType()).setImageBitmap(null);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(JSONObject jsonObject) {

                try {
                    // With no message in the body, the network error toast appears.
                    String message = jsonObject.optString(MDHttpHelper.kResponseMessage, null);
                    if (message != null) {
                        // A message that is present but empty shows no toast at all. A null
                        // response object throws inside the try and ends in the catch, so no toast
                        // appears then either.
                        if ( !TextUtils.isEmpty(message)) {
                            SafeToast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        SafeToast.makeText(getContext(), R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR, Toast.LENGTH_LONG).show();
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Loads the URL from getHolidayCardTemplateBackgroundPhotoURL into frontView without resizing.
     * It runs only after loadEnvelopeBackground succeeds, so on that path this load gives the
     * listener its only completion event.
     */
    private void loadEnvelopeFrontImage(){
        doLoadImage(addressDesignTemplate.getHolidayCardTemplateBackgroundPhotoURL(), imageOptions, new FPSimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                setEnvelopeViewWithImage(loadedImage, frontView, false);
                showProgress(false);
                if(null != pageLoadingListener)
                    pageLoadingListener.onImageLoadingComplete(EnvelopeFrameView.this);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                if(null != pageLoadingListener)
                    pageLoadingListener.onImageLoadingFailed(EnvelopeFrameView.this);
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                if(null != pageLoadingListener)
                    pageLoadingListener.onImageLoadingStarted(EnvelopeFrameView.this);
            }

        });

    }

    /**
     * Detaches the old slot views, then requests a render for each slot in the returning address
     * list, in list order. Each response lays out only its own slot, and the map entries survive
     * so later renders reuse the views.
     */
    private void loadTextSlotsView(){

        for( MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE key : textSlotImageViewMap.keySet()){

            textSlotsContainer.removeView(textSlotImageViewMap.get(key));
        }

        for (int i = 0; i < addressDesignTemplate.getReturningAddressTextSlotList().size(); i ++){

            loadTextImage(addressDesignTemplate.getReturningAddressTextSlotList().get(i));
        }

    }

    /**
     * For a background, the size is recomputed first, so the width and height used below are the
     * narrowed ones. The background gets a light fill, while a foreground stays transparent so the
     * background shows through.
     */
    private void setEnvelopeViewWithImage(Bitmap loadedImage, ImageView targetView, boolean isBackground){

        if(isBackground)
            refreshEnvelopeViewSize(loadedImage);

        ViewGroup.LayoutParams layoutParamsBackground = targetView.getLayoutParams();
        if( layoutParamsBackground == null ){
            // A view without layout params is added to this frame at the envelope size; otherwise
            // its existing params are resized.
            addView(targetView, new ViewGroup.LayoutParams(envelopeViewWidth, envelopeViewHeight));
        }else{
            layoutParamsBackground.width = envelopeViewWidth;
            layoutParamsBackground.height = envelopeViewHeight;
            targetView.setLayoutParams(layoutParamsBackground);
        }
        if(isBackground){
            targetView.setBackgroundResource(android.R.color.background_light);
        }else{
            targetView.setBackgroundResource(android.R.color.transparent);
        }
        targetView.setImageBitmap(loadedImage);

    }

    /**
     * Mock-up mode: loads the URL from getHolidayCardTemplatePhotoURL into backgroundView and
     * stops there. No front image or text slots are loaded, and the listener gets started, then
     * complete or failed.
     */
    private void loadEnvelopeMockUpBackground(){

        doLoadImage(addressDesignTemplate.getHolidayCardTemplatePhotoURL(), imageOptions, new FPSimpleImageLoadingListener(){
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                showProgress(true);
                if(null != pageLoadingListener)
                    pageLoadingListener.onImageLoadingStarted(EnvelopeFrameView.this);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                showProgress(false);
                setEnvelopeViewWithImage(loadedImage, backgroundView, true);
                if(null != pageLoadingListener)
                    pageLoadingListener.onImageLoadingComplete(EnvelopeFrameView.this);

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                showProgress(false);
                if(null != pageLoadingListener)
                    pageLoadingListener.onImageLoadingFailed(EnvelopeFrameView.this);
            }
        });
    }

    /**
     * Full mode: loads the URL from getHolidaCardTemplateFrontPhotoURL into backgroundView.
     * Completion does not notify the listener; failure ends the chain with a failed event.
     */
    private void loadEnvelopeBackground(){

        doLoadImage(addressDesignTemplate.getHolidaCardTemplateFrontPhotoURL(), imageOptions, new FPSimpleImageLoadingListener(){

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);

                // Must run before the text slots load, because it sets backgroundWidth/Height and
                // the narrowed size that getTextSlotLayoutParams scales by.
                setEnvelopeViewWithImage(loadedImage, backgroundView, true);

                loadEnvelopeFrontImage();
                loadTextSlotsView();
                showProgress(false);


            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                showProgress(true);
                if(null != pageLoadingListener)
                    pageLoadingListener.onImageLoadingStarted(EnvelopeFrameView.this);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                showProgress(false);
                if(null != pageLoadingListener)
                    pageLoadingListener.onImageLoadingFailed(EnvelopeFrameView.this);
            }
        });

    }

    /**
     * The frame shows dark gray until an image arrives; the mode chosen in init decides which
     * chain runs.
     */
    private void internalRefresh(){

        this.setBackgroundResource(android.R.color.darker_gray);
        if(isShowNoneSampleImage){
            loadEnvelopeBackground();
        }else{
            loadEnvelopeMockUpBackground();
        }

    }

    /**
     * If updateViewLayout throws, for instance when the view is not a direct child of this frame,
     * the fallback re-parents the view here with the given params.
     */
    private void updateViewLayoutParams(View view, ViewGroup.LayoutParams layoutParams) {

        try {
            updateViewLayout(view, layoutParams);
        } catch (Exception e) {
            // View is not attached to parent
            resetViewParentAndLayoutParams(view, layoutParams);

        }
    }

    /**
     * Removes the view from whatever parent holds it and adds it to this frame; any exception is
     * printed and swallowed.
     */
    private void resetViewParentAndLayoutParams(View view, ViewGroup.LayoutParams layoutParams){

        try {
            ViewParent parent = view.getParent();
            if (parent != null) {
                ViewGroup vParent = (ViewGroup) parent;
                vParent.removeView(view);
            }
            addView(view, layoutParams);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts slot coordinates to pixels. multiple is the larger of the view-to-template ratios.
     * For a 1000x500 template narrowed to 600x300, both ratios are 0.6.
     */
    private FrameLayout.LayoutParams getTextSlotLayoutParams(MDHolidayCardAddressDesignTextSlot textSlot, Bitmap textImageBitmap){

        float multiple = Math.max(envelopeViewWidth/backgroundWidth, envelopeViewHeight/backgroundHeight);

        // Slots that fit in the left half (and are not centered), or any slot of a special template, keep their own width
        boolean isSingleLineText = (!(textImageBitmap.getWidth() + textSlot.x > envelopeViewWidth/2.0f) && !textSlot.isCenter()) || isSpecialTemplate();

        // The bitmap's pixel size is treated as template units and scaled by the same factor. Slot
        // x=100, w=200 and a 150-wide bitmap give leftMargin (100+100-75)*0.6 = 75, centering the
        // text on the slot's midpoint; y=50 gives topMargin 30.
        if(isSingleLineText){

            LayoutParams layoutParams = new LayoutParams(
                    (int)(textImageBitmap.getWidth()*multiple),
                    (int)(textSlot.h*multiple)
            );
            layoutParams.leftMargin = (int)((textSlot.x + textSlot.w/2.0f - textImageBitmap.getWidth()/2.0f)*multiple);
            layoutParams.topMargin = (int)(textSlot.y*multiple);
            return layoutParams;

        }else{

            LayoutParams layoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int)(textImageBitmap.getHeight()*multiple)
            );
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = (int)(textSlot.y*multiple);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            return layoutParams;
        }
    }

    /**
     * Copies only the text, not the styling, into the template's slot of the same type and
     * re-renders it. If the template has no such slot, nothing renders, and only an existing
     * ADDRESS2 view is hidden.
     */
    public void refresh(MDHolidayCardAddressDesignTextSlot textSlot){

        MDHolidayCardAddressDesignTextSlot textSlotRef = addressDesignTemplate.getTextSlotByType(textSlot.getType());
        if(textSlotRef != null){
            textSlotRef.txt = textSlot.txt;
            // show address2 again when the template has that slot
            if(textSlot.getType() == MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ADDRESS2 && textSlotImageViewMap.get(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ADDRESS2) != null){
                textSlotImageViewMap.get(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ADDRESS2).setVisibility(View.VISIBLE);
            }
            loadTextImage(textSlotRef);
        }else{
            // hide address2 when the template has no such slot
            if(textSlot.getType() == MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ADDRESS2 && textSlotImageViewMap.get(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ADDRESS2) != null){
                textSlotImageViewMap.get(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ADDRESS2).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the new bounds and reloads from scratch; the next background load narrows them to the
     * template's ratio again.
     */
    public void refreshAfterScreenRotate(int maxWidth, int maxHeight){

        envelopeViewWidth = maxWidth;
        envelopeViewHeight = maxHeight;
        internalRefresh();

    }

    private void doLoadImage(String url, FPDisplayImageOptions options, FPImageLoadingListener loadingListener){

        // A null or empty URL returns with no loader callbacks, so neither progress nor the
        // listener hears about this load.
        if(TextUtils.isEmpty(url)){
            Log.e(TAG, "doLoadImage--->uri==null!");
            return;
        }
        FPImageLoader.getInstance().loadImage(url, options, loadingListener);
    }

    /**
     * On the full path, started can fire twice (background, then front image), and completion
     * comes only from the front load. On the mock-up path, each event comes from the single
     * background load.
     */
    public interface PageLoadingListener{
        void onImageLoadingStarted(EnvelopeFrameView envelopeFrameView);
        void onImageLoadingComplete(EnvelopeFrameView envelopeFrameView);
        void onImageLoadingFailed(EnvelopeFrameView envelopeFrameView);
    }

    public void showProgress( boolean bShow ){
        if(loadingView != null){

            // When shown, the spinner is raised above the children present at that moment.
            loadingView.setVisibility(bShow ? View.VISIBLE : View.GONE);
            if(bShow){
                loadingView.bringToFront();
            }
        }
    }

    /**
     * Uses the template's web width and height. A value below 0.001 counts as unset and is
     * replaced by the bitmap's size when a bitmap exists. The result is stored as the background
     * size, and the envelope is then fitted inside the current box.
     */
    private void refreshEnvelopeViewSize(Bitmap loadedImage){
        float web_w = addressDesignTemplate.getWebW();
        if(web_w < 0.001f && loadedImage != null){
            web_w = loadedImage.getWidth();
            Log.d(TAG, "internalRefresh--->web_w = null, width = " + web_w);
        }
        float web_h = addressDesignTemplate.getWebH();
        if(web_h < 0.001f && loadedImage != null){
            web_h = loadedImage.getHeight();
            Log.d(TAG, "internalRefresh--->web_h = null, height = " + web_h);
        }

        backgroundHeight = web_h;
        backgroundWidth = web_w;
        float templateWHRatio = web_w / web_h;
        float canvasWHRatio = ((float)envelopeViewWidth) / envelopeViewHeight;
        // A 1000x500 template (ratio 2) in 600x400 (ratio 1.5) becomes 600x300. A 500x1000
        // template (ratio 0.5) in the same box becomes 200x400.
        if(templateWHRatio > canvasWHRatio){
            envelopeViewHeight = (int)(web_h / web_w * envelopeViewWidth);
        }else{
            envelopeViewWidth = (int)(templateWHRatio * envelopeViewHeight);
        }

        // The frame's own params are set to the fitted size, and new params are created if none
        // exist yet.
        ViewGroup.LayoutParams layoutParamsBackground = getLayoutParams();
        if (layoutParamsBackground == null) {
            layoutParamsBackground = new ViewGroup.LayoutParams(envelopeViewWidth, envelopeViewHeight);

        } else {
            layoutParamsBackground.width = envelopeViewWidth;
            layoutParamsBackground.height = envelopeViewHeight;

        }

        setLayoutParams(layoutParamsBackground);
    }

    /**
     * Returns the live template object, whose slot texts refresh changes in place.
     */
    public MDHolidayCardAddressDesignTemplate getTemplate(){
        return addressDesignTemplate;
    }

    /**
     * Constant true; getTextSlotLayoutParams ORs it into its single-line test.
     */
    private boolean isSpecialTemplate(){
        return true;
    }
}
