/*
 * Edits the default caption of the current journal item in a single-line text field shown over a
 * preview of the journal's front or back. Edits go to a copy of the item taken in setTemplateId.
 * On every change, InvalidTextWatcher asks WDJournalTextFontSizeCalculator how much text fits the
 * caption slot, stores the fitting part and the overflow in the edit text's tag, and colours the
 * overflow. The Done button, the keyboard's done action and the save dialog all call
 * checkAllWarningDialogs first, which reads that tag. saveCaption then copies the edit into the
 * original item and refreshes both previews.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.page;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDFontCacheManager;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDBaseEditTextFragment;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.journal.WDJournalTextFontSizeCalculator;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalCaption;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItem;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItemManager;
import com.zalrolix.screens.mydeals.upsell.product.journal.template.JournalTemplate;
import com.zalrolix.screens.mydeals.upsell.product.journal.view.JournalView;
import com.zalrolix.screens.mydeals.upsell.product.journal.view.JournalViewManager;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugCaption;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.SpecialEditText;

import java.util.ArrayList;

import org.json.JSONException;

public class JournalTextEditFragment extends MDBaseEditTextFragment
{
    private static final String TAG = JournalTextEditFragment.class.getSimpleName();
    
    /**
     * Key for TemplateManager lookups of the journal template and its caption slots; also passed
     * to jumpToDesign when going back.
     */
    private String templateId;
    /**
     * 0 shows and edits the front, 1 the back; any other value leaves both layouts as inflated and
     * never starts the editor from onCreateView.
     */
    private int position;
    
    private View  m_rootView;
    private FrameLayout  frontLayout;
    private FrameLayout  backLayout;
    private LinearLayout editTextLayout;
    private SpecialEditText editText;
    private View layoutTextOptions;
    private ScrollView scrollView;
    /**
     * Scroll target in pixels when the keyboard opens; keeps its previous value if the slot lookup
     * throws.
     */
    private int topDistance = 0;
    
    private JournalView journalViewFront;
    private JournalView journalViewBack;
    /**
     * Working copy that all edits go to; initEditText does nothing while this is null, so
     * setTemplateId must run before the view is shown.
     */
    private JournalItem journalItem;
    /**
     * Item taken from JournalItemManager in setTemplateId; it receives the edit via copyValue only
     * in saveCaption, and its caption content is the baseline for deciding whether the text
     * changed.
     */
    private JournalItem journalItem_Org;
    
    /**
     * One calculator reused for every keystroke; refreshCaptionContentAndFontSize overwrites all
     * its input fields before each run.
     */
    private WDJournalTextFontSizeCalculator      m_textFontSizeCaulator = new WDJournalTextFontSizeCalculator();
    /**
     * Only row 0 is used: [0][0] is the black span over the fitting text and [0][1] the
     * invalid-colour span over the overflow. The same span objects are removed and set again on
     * each text change.
     */
    private ForegroundColorSpan[][]              lineSpans              = new ForegroundColorSpan[4][2];
    /**
     * Kept so watchSoftKeyboard and release can detach the current global-layout listener, which
     * keeps at most one attached through watchSoftKeyboard.
     */
    private ViewTreeObserver.OnGlobalLayoutListener listener;

    /**
     * Width and height of the preview's drawable area from the last initJournalView; they stay 0
     * until a preview is built and serve as the slot base size when no base size is persisted.
     */
    private int m_width = 0;
    private int m_height = 0;
    
    /**
     * Gates saveCaption and the unsaved-changes dialog in alertToSave; set when the text differs
     * from the original or a Done path forces a save.
     */
    private boolean m_isDirtyAfterEdit = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }  

    
    /**
     * When shown again, clears the dirty flag and recomputes the preview area for the current
     * container size. It refreshes only the visible side's view with the item from
     * JournalItemManager, rebuilds the editor, then opens the keyboard. When hidden, it detaches
     * the watcher so no fit checks run while the editor is off screen.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        try {
            JournalItem journalItem = JournalItemManager.getInstance().getCurrentJournalItem();
            //get scale parameter here.
            if(!hidden){
                // Cleared before initEditText, whose setText runs the new watcher; that sets the
                // flag again only if the reloaded text differs from the original caption.
                setDirty(false);
                // Uses the same 1*1 frame template as initJournalView, so the refreshed size
                // matches the one the preview was built with.
                PhotoFrameTemplate mFrameTemplate = PhotoFrameTemplate.createUpsellTemplate(null,
                        MDSizeTypesHelper.createSizeDescription("1*1",1,1,1,1,1,105),
                        MDUpsellManager.getInstance().getProductInfo().getType());
                FrameLayout.LayoutParams layoutParams = getOverlayLayoutParams(frontLayout, mFrameTemplate);
                switch (position) {
                    case 0:
                        frontLayout.setVisibility(View.VISIBLE);
                        backLayout.setVisibility(View.INVISIBLE);
                        journalViewFront.refreshAfterScreenRotate(layoutParams.width, layoutParams.height, templateId,journalItem);
                        break;
                    case 1:
                        backLayout.setVisibility(View.VISIBLE);
                        frontLayout.setVisibility(View.INVISIBLE);
                        journalViewBack.refreshAfterScreenRotate( layoutParams.width, layoutParams.height , templateId, journalItem);
                        break;
                }         
                initEditText();
                // Posted to the main looper so the focus and keyboard request run after this
                // callback returns and the visibility changes have been applied.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        popupSoftKeyboard(editText);     
                        watchSoftKeyboard();
                    }
                });            
            } else if(null != mTextChangeListener){
                editText.removeTextChangedListener(mTextChangeListener);
                mTextChangeListener = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up here, but both previews are built in posted runnables, because
        // initJournalView sizes everything from the containers' getWidth and getHeight, which are
        // 0 before layout.
        m_rootView = inflater.inflate(R.layout.md_fragment_upsell_journal_text, container, false);
        m_rootView.setBackgroundColor(Color.WHITE);
        frontLayout = (FrameLayout)m_rootView.findViewById(R.id.front_layout);
        backLayout = (FrameLayout)m_rootView.findViewById(R.id.back_layout);
        editTextLayout = (LinearLayout)m_rootView.findViewById(R.id.text_caption_layout);
        editText = (SpecialEditText)m_rootView.findViewById(R.id.text_caption);
        layoutTextOptions = m_rootView.findViewById(R.id.layout_text_options);
        scrollView = (ScrollView)m_rootView.findViewById(R.id.scroll_card);     
        // Both sides build their preview; only the runnable whose side matches position
        // initialises the editor and keyboard, so initEditText runs once per view creation.
        frontLayout.post(new Runnable() {  
            @Override
            public void run() {
                journalViewFront = initJournalView(frontLayout, 0); 
                if (position == 0) {
                    initEditText();
                    popupSoftKeyboard(editText);     
                    watchSoftKeyboard();
                }
            }
        });

        backLayout.post(new Runnable() {
            @Override
            public void run() {
                journalViewBack = initJournalView(backLayout, 1);                
                if (position == 1) {
                    initEditText();
                    popupSoftKeyboard(editText);     
                    watchSoftKeyboard();
                }
            }
        });
        // Sets the starting visibility directly so the right side shows before the posted preview
        // builds finish.
        switch (position) {
            case 0:
                frontLayout.setVisibility(View.VISIBLE);
                backLayout.setVisibility(View.INVISIBLE);  
                break;
            case 1:
                backLayout.setVisibility(View.VISIBLE);
                frontLayout.setVisibility(View.INVISIBLE);
                break;
        }
        AppCompatButton doneButton = (AppCompatButton)m_rootView.findViewById(R.id.button_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true result means a too-long dialog is showing, so nothing is saved and the
                // screen stays open.
                if (!checkAllWarningDialogs()) {
                    try {
                        // Marking the caption edited and dirty here makes saveCaption store the
                        // text even when it equals the original.
                        journalItem.getDefaultCaption().setIsLocalEdited(true);
                        setDirty(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    saveCaption();
                    // Leaves through the activity's back handling once saveCaption has run.
                    getActivity().onBackPressed();
                }

            }
        });        
        return m_rootView;
    }
    
    /**
     * Returns to the design screen for the same template without saving the working copy.
     */
    public void onBackPressed() {
        MDUpsellTemplateActivity activity = (MDUpsellTemplateActivity)getActivity();
        activity.jumpToDesign(templateId);
    }
    
    /**
     * Focus must be requested before showing the keyboard so the keyboard attaches to this edit
     * text.
     */
    private void popupSoftKeyboard(EditText editText) {
        // Pop up softkeyboard
        editText.setFocusable(true);
        editText.requestFocus();
        CommonUtils.showSoftKeyboard(getActivity(), editText);
    }

    /**
     * Treats a visible window frame more than 100dp shorter than the root view as an open
     * keyboard. For example, a 1920px root with a 1100px visible frame differs by 820px, above
     * 300px at density 3. The view then scrolls to the caption and hides the text options;
     * otherwise they are shown again. Any earlier listener is removed first.
     */
    private void watchSoftKeyboard() {
        if (listener != null) {
            m_rootView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
        listener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                m_rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = m_rootView.getRootView().getHeight();
                int heightDifference = screenHeight - (r.bottom - r.top);
                if (heightDifference > CommonUtils.dipToPixels(getActivity(),100)) {
                    // Posted so the scroll runs after the layout pass that the keyboard triggered.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The scroll offset is the first caption slot's yslot taken as a
                                // fraction of the front layout's height: yslot 0.4 on a 1000px
                                // layout scrolls to 400px.
                                JournalTemplate journalTemplate = (JournalTemplate) TemplateManager.getInstance().getTemplate(templateId);
                                ArrayList<CaptionSlot> slots = journalTemplate.getCaptionSlots();
                                if (slots != null && slots.size() > 0) {
                                    CaptionSlot slot = slots.get(0);
                                    topDistance = (int) (slot.yslot * frontLayout.getHeight());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            scrollView.smoothScrollTo(0, topDistance);
                        }
                    });
                    layoutTextOptions.setVisibility(View.GONE);
                } else {
                    layoutTextOptions.setVisibility(View.VISIBLE);
                }
            }
        };
        m_rootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }
    
    /**
     * Builds one side's preview. The template container stays hidden and a progress bar spins
     * until the overlay bitmap loads. The drawable area is laid out from the container size, and a
     * JournalView for the manager's current item is placed inside it. Records the area size in
     * m_width and m_height. Returns null, leaving the preview empty, when the template id has no
     * JournalTemplate.
     */
    private JournalView initJournalView(final ViewGroup containerLayout, int orientation) {
        ViewGroup itemView = (ViewGroup)containerLayout.findViewById(R.id.item_template_layout);
        PhotoFrameTemplate mFrameTemplate = PhotoFrameTemplate.createUpsellTemplate(null,
                MDSizeTypesHelper.createSizeDescription("1*1",1,1,1,1,1,105),
                MDUpsellManager.getInstance().getProductInfo().getType());
        final FrameLayout templateContainer = (FrameLayout)containerLayout.findViewById(R.id.template_container);
        final ProgressBar progressBar =getProgressBar(containerLayout);
        final ImageView photoOverlay = (ImageView)containerLayout.findViewById(R.id.photo_overlay);
        final RelativeLayout photoViewLayout = (RelativeLayout)containerLayout.findViewById(R.id.photo_view_layout);
        templateContainer.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        
        // The overlay fills the container and is drawn FIT_CENTER, the same fit that
        // getOverlayLayoutParams uses to place the drawable area.
        photoOverlay.getLayoutParams().width = containerLayout.getWidth();
        photoOverlay.getLayoutParams().height = containerLayout.getHeight();
        photoOverlay.setImageBitmap(null);
        photoOverlay.setScaleType( ImageView.ScaleType.FIT_CENTER);
        MDResourceHelper.getInstance().loadImage(getOverlayUrl(orientation), new FPImageSize(mFrameTemplate.originalWidth, mFrameTemplate.originalHeight) , new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUrl, View view, Bitmap loadedImage) {
                // A null bitmap leaves the progress bar showing and the template container hidden.
                if(loadedImage != null) {
                    templateContainer.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    photoOverlay.setImageBitmap(loadedImage);
                }
            }
        });
        FrameLayout.LayoutParams layoutParams = getOverlayLayoutParams(containerLayout, mFrameTemplate);
        JournalTemplate journalTemplate = (JournalTemplate) TemplateManager.getInstance().getTemplate(templateId);
        if (null != journalTemplate)
        {
            JournalItem call_journalItem = JournalItemManager.getInstance().getCurrentJournalItem();
            // The view comes from JournalViewManager for the current item, not the working copy,
            // so it shows saved state until saveCaption refreshes it.
            JournalView journalView = JournalViewManager.getInstance().getView(getActivity(), call_journalItem, journalTemplate,
                    layoutParams.width, layoutParams.height, new JournalView.JournalViewFlag(false, true, true, false, true, 0), null);
            // Cleared first so rebuilding a side never stacks two journal views.
            photoViewLayout.removeAllViews();
            photoViewLayout.addView(journalView);
            m_width = layoutParams.width;
            m_height = layoutParams.height;
            return journalView;
        }
        return null;
    }
    
    /**
     * Maps the frame template's drawable rect from original image coordinates into the container.
     * It scales by the fit-center factor and centres the scaled image with equal margins. For
     * example, a 1000x800 container, a 2000x1000 original and a scale of 0.5 give offsets 0 and
     * 150. A drawable rect at (200,100) sized 1600x800 becomes 800x400 at margins left 100, top
     * 200. The params are also applied to photo_view_layout.
     */
    private FrameLayout.LayoutParams getOverlayLayoutParams(ViewGroup containerLayout,
                                                            PhotoFrameTemplate mFrameTemplate) {

        RelativeLayout photoViewLayout = (RelativeLayout)containerLayout.findViewById(R.id.photo_view_layout);
        MDProductFactory.MDSKUInfo mdSKUInfo = MDUpsellManager.getInstance().getProductInfo().getSkus().get(0);
        JournalTemplate journalTemplate = (JournalTemplate) TemplateManager.getInstance().getTemplate(templateId);
        // Transform the dimension of drawableRect to display size.
        RectF originalDrawableRect = new RectF(mFrameTemplate.originalDrawableRect);
        float hScale = CommonUtils.getScaleForFitCenter(containerLayout.getWidth(), containerLayout.getHeight(), mFrameTemplate.originalWidth, mFrameTemplate.originalHeight);
        float leftOffset = (containerLayout.getWidth() - mFrameTemplate.originalWidth * hScale) / 2;
        float topOffset = (containerLayout.getHeight() - mFrameTemplate.originalHeight * hScale ) / 2;
        float previewWidth = originalDrawableRect.width() + 0;
        float previewHeight = originalDrawableRect.height() + 0;
        previewWidth *= hScale;
        previewHeight *= hScale;
        float previewLeft = (originalDrawableRect.left - 0) * hScale + leftOffset;
        float previewTop = (originalDrawableRect.top - 0) * hScale + topOffset;
        // Casting to int truncates, so sizes and margins can be up to one pixel smaller than the
        // exact float values.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)previewWidth, (int)previewHeight);
        layoutParams.leftMargin = (int)previewLeft;
        layoutParams.topMargin = (int)previewTop;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        photoViewLayout.setLayoutParams(layoutParams);
        return layoutParams;
    }
    
    /**
     * Builds an image-loader URI from the drawable resource id written in decimal; orientation 0
     * gives the front overlay and any other value the back overlay.
     */
    private String getOverlayUrl(int orientation) { 
        String urlSuffix;
        switch (orientation) {
            case 0:
                urlSuffix = String.valueOf(R.drawable.pcu_overlay_journal_front);
                break;
            default:
                urlSuffix = String.valueOf(R.drawable.pcu_overlay_journal_back);
        }
        return "drawable://" + urlSuffix;
    }
    
    /**
     * Takes the manager's current item as the original and edits a copy, so nothing reaches the
     * original until saveCaption. Calling it again replaces both references.
     */
    public void setTemplateId(String templateId) {
        this.templateId = templateId;
        journalItem_Org=JournalItemManager.getInstance().getCurrentJournalItem();
        this.journalItem = journalItem_Org.copy();
    }
    
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Detaches the keyboard listener and the text watcher; m_rootView must already exist when this
     * runs.
     */
    @Override
    protected void release() {
        m_rootView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        if (editText != null && mTextChangeListener != null) {
            editText.removeTextChangedListener(mTextChangeListener);
            mTextChangeListener = null;
        }
    }

    /**
     * On each change it sets alignment and, for an unedited caption, strips the default text when
     * the user types next to it. It marks the caption edited once the text differs from the
     * original. It then splits the text into the part that fits the slot and the overflow, stores
     * both in tagObj and the edit text's tag, and recolours the text with lineSpans.
     */
    class InvalidTextWatcher implements TextWatcher {
        EditText 	 editText;
        JournalCaption caption;
        CaptionSlot    slot;
        private ForegroundColorSpan  invalidSpanObject;
        private ForegroundColorSpan  validSpanObject;
        /**
         * One TAG_TEXT per watcher, reused on every change and set as the edit text's tag, where
         * checkAllWarningDialogs and saveCaption read it.
         */
        TAG_TEXT tagObj = new TAG_TEXT();

        String currentColor;
        public InvalidTextWatcher(EditText editText, JournalCaption caption, CaptionSlot slot) {
            this.editText = editText;
            this.caption = caption;
            this.slot = slot;
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Empty text is aligned to the start and centred vertically; non-empty text follows
            // the caption's alignment.
            if (s != null && s.toString().length() > 0) {
                setEditTextGravity(editText, caption);
            } else {
                editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            }
            
            String defCaption = slot.default_caption;
            
            // With default "Your text" and an unedited caption, typing "A" at the end gives "Your
            // textA". That contains the default but is not equal to it, so the text becomes "A"
            // with the cursor after it. The setText call runs this watcher again with "A", so this
            // pass returns early.
            if (!caption.isLocalEdited()) {
                if (s.toString().contains(defCaption) && !s.toString().equals(defCaption)) {                   
                    editText.setText(s.toString().replace(defCaption, ""));
                    editText.setSelection(s.toString().replace(defCaption, "").length());
                    return;
                }
            }
            currentColor = caption.getColor();
            String content = s.toString();
            // Compares against the original item, not the copy, so any text differing from the
            // saved caption marks the working caption edited and dirty. Typing the original text
            // back does not clear the flag.
            if (!s.toString().equals(journalItem_Org.getDefaultCaption().getContent())) {
            	try {
                    caption.setIsLocalEdited(true);
                    setDirty(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            int startValidText = 0;
            if (!TextUtils.isEmpty(s.toString())) {
                tagObj.clear();
                // The calculator's text is taken as the prefix that fits the slot. If it returns
                // nothing or an empty string, tagObj stays as cleared, with isValid false and both
                // parts empty.
                WDJournalTextFontSizeCalculator.TextFontParam param = refreshCaptionContentAndFontSize(slot, caption, content);
                String validStr = null;
                if(param != null){
                    validStr = param.text;
                }
                if (!TextUtils.isEmpty(validStr)) {
                    if (!content.equals(validStr)) {
                        // Assumes validStr is a prefix of content, so the tail after it is the text
                        // that does not fit the slot. Example: "Hello world" with "Hello wo"
                        // fitting gives "rld" as the overflow.
                        String invalidStr = content.substring(validStr.length());
                        tagObj.isValid = invalidStr.length() > 0 ? false : true;
                        // The last fitting char and the first overflow char are checked together.
                        // If CommonUtils.isEmojiString accepts the pair, the first overflow char
                        // moves to the fitting part so the two are not split across the boundary.
                        char firstChar = invalidStr.charAt(0);
                        char lastChar = validStr.charAt(validStr.length() - 1);
                        char[] chArr = new char[2];
                        chArr[0] = lastChar;
                        chArr[1] = firstChar;
                        String strArr = String.valueOf(chArr);
                        if (CommonUtils.isEmojiString(strArr)) {
                            validStr += firstChar;
                            invalidStr = invalidStr.substring(1);
                            tagObj.isValid = invalidStr.length() > 0 ? false : true;                            
                        }
                        tagObj.str_valid = validStr;
                        tagObj.str_invalid = invalidStr;
                    } else {
                        tagObj.isValid = true;
                        tagObj.str_valid = content;
                    }

                }
                // The tag must be set here: initEditText relies on its own setText to run this
                // watcher so the tag exists before any Done path reads it.
                editText.setTag(tagObj);
            } else {
                tagObj.isValid = true;
                tagObj.str_valid = "";
                tagObj.str_invalid = "";
                editText.setTag(tagObj);
            }
            // Once spans have been created, every ForegroundColorSpan on the text is removed
            // before new ones are set, so colours from the previous check do not pile up.
            if (lineSpans[0][0] != null) {
                ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
                for (ForegroundColorSpan span : spans) {
                    s.removeSpan(span);
                }
            }
            if (lineSpans[0][1] != null) {
                ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
                for (ForegroundColorSpan span : spans) {
                    s.removeSpan(span);
                }
            }                   

            if (lineSpans[0][0] == null) {
                 lineSpans[0][0] = new ForegroundColorSpan(Color.BLACK);
            } else {
                if (lineSpans[0][0].getForegroundColor() != Color.BLACK) {
                    ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
                    for (ForegroundColorSpan span : spans) {
                        s.removeSpan(span);
                    }
                    lineSpans[0][0] = new ForegroundColorSpan(Color.BLACK);
                }
            }
            // startValidText stays 0, so the black span covers the fitting prefix. For "Hello
            // world" with "Hello wo" fitting, black covers 0 to 8 and the invalid colour covers 8
            // to 11.
            s.setSpan(lineSpans[0][0], startValidText, startValidText + tagObj.str_valid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!tagObj.isValid) {
                if (lineSpans[0][1] == null) {
                	// The invalid colour is resolved once and kept in lineSpans for later changes.
                	lineSpans[0][1] = new ForegroundColorSpan(getResources().getColor(R.color.invalid_caption_color));
                }
                s.setSpan(lineSpans[0][1],
                        startValidText + tagObj.str_valid.length(), s.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);     
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }
    /**
     * Current watcher; initEditText removes any earlier one before attaching a new one, so only
     * one is attached at a time.
     */
    private InvalidTextWatcher mTextChangeListener;
    /**
     * Configures the single-line editor for the working caption and attaches a new watcher and the
     * emoji filter. It then loads the caption text, so that text goes through the filter and the
     * watcher, which fills the tag. It also wires the keyboard's done action and sets the initial
     * selection.
     */
    private void initEditText() {
        if(null == journalItem){
            return;
        }
        editText.setText("");
        // A face named "Malisia-Script" (any case) gets size 12; every other face gets 24.
        editText.setTextSize("Malisia-Script".equalsIgnoreCase(
                journalItem.getLayoutTemplate().getDefaultCaptionSlot().face) ? 12 : 24);
        editText.setSingleLine(true);
        editText.setHorizontallyScrolling(true);
        // The done action lets onEditorAction receive IME_ACTION_DONE; no-extract keeps the field
        // visible in landscape rather than in a full-screen editor.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        JournalCaption journalCaption = journalItem.getDefaultCaption();
        if (journalCaption == null) {
            Log.e(TAG, "journalCaption == null");
            return;
        }
        // The same alignment mapping as setEditTextGravity, but applied to the layout that holds
        // the edit text; unknown values fall back to centre.
        int gravity = Gravity.NO_GRAVITY;
        JournalCaption.Algin algn = journalCaption.getAlgin();
        switch (algn) {
            case LEFT:
                gravity = Gravity.LEFT;
                break;
            case CENTER:
                gravity = Gravity.CENTER;
                break;
            case RIGHT:
                gravity = Gravity.RIGHT;
                break;
            default:
                gravity =Gravity.CENTER;                
        }
        gravity |= Gravity.CENTER_VERTICAL;
        editTextLayout.setGravity(gravity);
        if (mTextChangeListener != null) {
            editText.removeTextChangedListener(mTextChangeListener);
            mTextChangeListener = null;
        }
        mTextChangeListener = new InvalidTextWatcher(editText, journalCaption,
                journalItem.getLayoutTemplate().getDefaultCaptionSlot());
        editText.addTextChangedListener(mTextChangeListener);

        // Filters are set before the caption is loaded because setText runs them, so stored
        // content with emoji, illegal chars or right-to-left chars is changed on load.
        editText.setFilters(new InputFilter[] { new EmojiExcludeFilter() });        
        String url = journalItem.getLayoutTemplate().getDefaultCaptionSlot().face_url;
        editText.setTypeface(MDFontCacheManager.getInstance().loadTypeface(url));
        editText.setTextColor(Color.BLACK);       
        editText.setText(journalCaption.getContent());
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Enter key is handled only on ACTION_DOWN so a key press does not save twice
                // on its up event.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (!checkAllWarningDialogs()) {
                        try {
                            journalItem.getDefaultCaption().setIsLocalEdited(true);
                            setDirty(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        saveCaption();
                        getActivity().onBackPressed();
                    }

                }
                // Returns false, leaving the event unconsumed so the platform's default done
                // handling still runs.
                return false;
            }
        });

        initTextSelection(journalCaption);
    }
    
    /**
     * Sets the edit text's own gravity from the caption alignment combined with vertical centring;
     * unknown values become centre.
     */
    private void setEditTextGravity(EditText editText, JournalCaption journalCaption) {
        int gravity = Gravity.NO_GRAVITY;
        JournalCaption.Algin algn = journalCaption.getAlgin();
        switch (algn) {
            case LEFT:
                gravity = Gravity.LEFT;
                break;
            case CENTER:
                gravity = Gravity.CENTER;                
                break;
            case RIGHT:
                gravity = Gravity.RIGHT;
                break;
            default:
                gravity =Gravity.CENTER;                                
        }
        gravity |= Gravity.CENTER_VERTICAL;
        editText.setGravity(gravity);
    }
    
    /**
     * When the caption is unedited and its content or the field's text equals the slot's default
     * caption, all text is selected so the first keystroke replaces it; otherwise the cursor goes
     * to the end.
     */
    private void initTextSelection(JournalCaption journalCaption) {
        String defaultCaption = journalItem.getLayoutTemplate().getDefaultCaptionSlot().default_caption;
        if ((!journalCaption.isLocalEdited()
                        && ((journalCaption.getContent() != null &&  journalCaption.getContent().equals(defaultCaption)) 
                                || (editText.getText()!= null && defaultCaption.equals("" + editText.getText()))))){
            editText.selectAll();
        }
        else
        {
            editText.setSelection(editText.getText().length());   
        }
    }

    /**
     * True only when CommonUtils.removeIllegalCharactorEmoji returns a non-null string that
     * differs from the input; empty or null input gives false.
     */
    private boolean hasAsianChar(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String result = CommonUtils.removeIllegalCharactorEmoji(text, false);
        return result == null || result.equals(text) ? false : true;
    }
    
    /**
     * Keeps each char whose directionality is not one of the four right-to-left classes; text made
     * only of such chars, or empty input, gives "".
     */
    private String RTLExcludeFilter(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            if (Character.getDirectionality(c) != Character.DIRECTIONALITY_RIGHT_TO_LEFT
                    && Character.getDirectionality(c) != Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
                    && Character.getDirectionality(c) != Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING
                    && Character.getDirectionality(c) != Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) {
                sb.append(c);
            }
        }
        return sb.length() > 0 ? sb.toString() : "";
    }
    
    /**
     * Removes emoji, then illegal chars, through CommonUtils. If text remains and hasAsianChar
     * finds chars, and the font is not Arial, it switches the working caption's font to Arial. It
     * also reloads the slot's typeface and marks the edit dirty. Returns the filtered text, which
     * may be empty.
     */
    private String emojExcludeFilter(String text) {
        String result = CommonUtils.removeEmoji(text);
        if (!TextUtils.isEmpty(result)) {
            result = CommonUtils.removeIllegalCharactor(result);
        }
        if (!TextUtils.isEmpty(result)) {
            if(hasAsianChar(result) && getCaptionFont() != MugCaption.Font.Arial ) {
                MugCaption.Font newFont = MugCaption.Font.Arial;
                editText.setTypeface(MDFontCacheManager.getInstance().loadTypeface(journalItem.getLayoutTemplate().getDefaultCaptionSlot().face_url));
                setCaptionFont(newFont);
                JournalCaption caption = journalItem.getDefaultCaption();
                try {
                    caption.setFont(newFont);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setDirty(true);
            }

        }
        return result;    
    }
    
    /**
     * Rejects the whole insertion when emoji or illegal-char filtering would change it; pasting
     * "hi" followed by an emoji inserts nothing. Otherwise it drops right-to-left chars, and
     * returning null keeps the input unchanged.
     */
    private class EmojiExcludeFilter implements InputFilter {       
        @Override
        public CharSequence filter(CharSequence src, int sourceStart, int sourceEnd,
                Spanned dst, int dstart, int dend) {
            String orgText = src.subSequence(sourceStart, sourceEnd).toString();
            String text = emojExcludeFilter(orgText);
            
            if (!orgText.equals(text)) {
                   return "";
               }
            String story = RTLExcludeFilter(text);
            if (!text.equals(story)) {
                return story;
            }
            return null;
        }
        
    }
    
    /**
     * Reads the caption's colour but always returns "#000000".
     */
    public String getCaptionColor() {
        journalItem.getDefaultCaption().getColor();
        return "#000000";
    }
    
    /**
     * Reads the caption's alignment but always returns CENTER.
     */
    public JournalCaption.Algin getCaptionAlgin() {
        journalItem.getDefaultCaption().getAlgin();
        return JournalCaption.Algin.CENTER;
    }
    
    /**
     * Reads the caption's font but always returns Slabo, so emojExcludeFilter's Arial check always
     * passes.
     */
    public MugCaption.Font getCaptionFont() {
        journalItem.getDefaultCaption().getFont();
        return MugCaption.Font.Slabo;
    }
    
    /**
     * Any exception from the caption is printed and the font is left unchanged.
     */
    public void setCaptionFont(MugCaption.Font font) {
        try {
            journalItem.getDefaultCaption().setFont(font);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void setCaptionEdited() {
        try {
            journalItem.getDefaultCaption().setIsLocalEdited(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Only sets the flag; saving and the unsaved-changes dialog read it later.
     */
    public void setDirty(boolean dirty) {
	      m_isDirtyAfterEdit = dirty;
	  }
    
    /**
     * Fills the shared calculator for the slot and runs it. When a base width is persisted, the
     * slot is measured at that size and the font size is scaled by m_width over the base width.
     * With base width 1000 and m_width 500 the scale is 0.5, so 40 becomes 20. A stored 0 means no
     * base, so the preview size is used with scale 1. Returns null on any null argument.
     */
    private WDJournalTextFontSizeCalculator.TextFontParam refreshCaptionContentAndFontSize(CaptionSlot slot, JournalCaption caption, String content) {
        if (slot == null || caption == null || content == null) {
            Log.e(TAG, "refreshCaptionFontSize--->slot==null || caption==null || editText==null!");
            return null;
        }
        if (m_textFontSizeCaulator == null) {
            m_textFontSizeCaulator = new WDJournalTextFontSizeCalculator();
        }
        int w = 0;
        int h = 0;
        int baseW = PersistData.instance().getInt("journal_base_width",0);
        int baseH = PersistData.instance().getInt("journal_base_height",0);
        float scale = 1f;
        if(0 == baseW){
            w = m_width;
        }else{
            w = baseW;
            scale = (float)m_width/(float) w;
        }
        if(0==baseH){
            h = m_height;
        }else{
            h = baseH;
        }
        m_textFontSizeCaulator.slotKey = slot.pslotName;
        m_textFontSizeCaulator.textContent = content;
        // Slot bounds are the base size times the slot's fractions: a 1000px width and wslot 0.8
        // give an 800px-wide slot.
        m_textFontSizeCaulator.textSlotBounds = new RectF(0, 0, w *slot.wslot, h * slot.hslot);
        m_textFontSizeCaulator.captionSlot = slot;
        m_textFontSizeCaulator.journalCaption = caption;
        m_textFontSizeCaulator.isInEditTextScreen = false;
        WDJournalTextFontSizeCalculator.TextFontParam param=null;
        param = m_textFontSizeCaulator.run();
        if(Float.compare(scale,1.0f)!=0){
            param.fontSize = param.fontSize*scale;
        }
        return param;
    }
    /**
     * Strips trailing U+0020 spaces one at a time: "ab  " becomes "ab", "   " becomes "", and null
     * or empty input is returned as is.
     */
    private String removeExtraSpaces(String input){
        if(TextUtils.isEmpty(input)){
            return input;
        }
        String source = input;
        while(true){
            int len = source.length();
            char lastChar = source.charAt(len - 1);
            if (lastChar == 0x20){
                source = source.substring(0, len-1);
            }else
                return source;
            if(TextUtils.isEmpty(source)){
                return source;
            }
        }
    }
    /**
     * Runs only when dirty. It stores the fitting text from the tag, trimmed, in the working
     * caption, copies the whole copy into the original item, refreshes both previews and clears
     * the flag. If any step throws, the remaining steps are skipped and the flag stays set.
     */
    private void saveCaption()
    {
    	if(m_isDirtyAfterEdit)
    	{
    	    try{
                TAG_TEXT tag = (TAG_TEXT)editText.getTag();
                // Only the fitting part is saved and trim drops spaces at both ends, so "  hi " is
                // stored as "hi".
                journalItem.getDefaultCaption().setContent(tag.str_valid.trim());
                journalItem_Org.copyValue(journalItem);
                journalViewFront.refreshCaption();
                journalViewBack.refreshCaption();
    	        setDirty(false);
    	    }catch(Exception e){
                e.printStackTrace();
            }
    	}
    }
    
    /**
     * Result of the last fit check; a new or cleared instance has isValid false and both strings
     * empty.
     */
    public static class TAG_TEXT
    {
      boolean isValid = false;
      String str_invalid;
      String str_valid;
      
      public TAG_TEXT()
      {
        clear();
      }
      
      public void clear()
      {
        this.isValid = false;
        this.str_invalid = "";
        this.str_valid = "";
      }
    }

    /**
     * Returns true, blocking the save, only when the text does not fit and the overflow has
     * something other than spaces after no-break spaces become spaces. A whitespace-only overflow
     * is cut off instead: with "Hello" fitting, "Hello  " becomes "Hello" and the save goes on.
     * The edit text's tag must already hold a TAG_TEXT.
     */
    private boolean checkAllWarningDialogs() {
        TAG_TEXT tag = (TAG_TEXT)editText.getTag();
        boolean isEmptyInvalidString = false;
        if(!TextUtils.isEmpty(tag.str_invalid))
        {
            String afterReplacing_invalidstring = tag.str_invalid.replace("\u00a0", " ").trim();
            if(TextUtils.isEmpty(afterReplacing_invalidstring))
                {
                isEmptyInvalidString = true;
                }
            }
        if(tag.isValid == false)
        {
            if(isEmptyInvalidString == false){
                alertToCaptionTooLong();
                return true;
            }else{
                // This setText reruns the watcher, so the tag is rebuilt from the shortened text
                // before saveCaption reads it.
                editText.setText(tag.str_valid);
                }
        }
        return false;
    }
    /**
     * Shows a one-button dialog whose OK only dismisses it.
     */
    private void alertToEmptyCaption() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.TXT_DLG_EMPTY_CAPTION)
                .setMessage(R.string.TXT_DLG_DEFAUKT_CAPTION_MSG)
                .setPositiveButton(R.string.TXT_OK,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }

                        }).create().show();
    }
    
    /**
     * Shows a one-button dialog whose OK only dismisses it; its message resource is the same one
     * used for the empty-caption dialog.
     */
    private void alertToChangeDefaultCaption() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.TXT_DLG_DEFAULT_CAPTION)
                .setMessage(R.string.TXT_DLG_DEFAUKT_CAPTION_MSG)
                .setPositiveButton(R.string.TXT_OK,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }

                        }).create().show();
    }

    /**
     * The OK button is recoloured in the show listener because the dialog's buttons are only
     * available once it has been shown.
     */
    private void alertToCaptionTooLong() {

    	AlertDialog alert = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.TITLE_CAPTION_TOO_LONG)
                .setMessage(R.string.TXT_MSG_CAPTION_TOO_LONG)
                .setPositiveButton(R.string.TXT_OK,
                        (dialog, which) -> dialog.dismiss()).create();
        alert.setOnShowListener(a -> {
            Button okButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            okButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        });

        alert.show();


    }

    /**
     * When dirty, offers Save or Don't save; otherwise goes straight to the design screen. Save
     * runs the warning checks, then saves and leaves only if they pass, closing this dialog either
     * way. A too-long caption therefore keeps the user here with the too-long dialog. Don't save
     * leaves the working copy uncopied.
     */
    public void alertToSave(){
        if(m_isDirtyAfterEdit){
           AlertDialog dialog=new AlertDialog.Builder(getActivity()).create();
           dialog.setTitle(getString(R.string.DLG_TITLE_UNSAVED_CHANGES));
           dialog.setMessage(getString(R.string.DLG_TXT_ALERTTOSAVE));
           dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.TXT_SAVE),new android.content.DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
              if(!checkAllWarningDialogs()){
                    saveCaption();
                  ((MDUpsellTemplateActivity)getActivity()).jumpToDesign(journalItem.getLayoutTemplate().getTemplateId());
              }
                  dialog.cancel();
                }
              });
           dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.BTN_DONOT_SAVE),new android.content.DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
              // Resets the flag to the original caption's edited state rather than false, before
              // leaving without saving.
              setDirty(journalItem_Org.getDefaultCaption().isLocalEdited());
              dialog.cancel();
              ((MDUpsellTemplateActivity)getActivity()).jumpToDesign(journalItem.getLayoutTemplate().getTemplateId());
          }
        });
        dialog.show();   
         }else{
             ((MDUpsellTemplateActivity)getActivity()).jumpToDesign(journalItem.getLayoutTemplate().getTemplateId());
        }     
    } 
}
