/*
 * Lets the user edit one pillow caption in a single-line field while a preview of the front or
 * back of the pillow is shown. Input passes through an InputFilter that rejects inserts containing
 * emoji and strips right-to-left characters. After each change, a TextWatcher asks the font-size
 * calculator how much of the text fits the caption slot. It colours the overflow and stores the
 * valid/invalid split as a TAG_TEXT on the EditText's tag, which the Done, IME-action and
 * save-dialog paths read back. setTemplateId and setPosition must be called before the view is
 * built, because initEditText uses the working copy and position picks the side whose posted
 * runnable sets up the field.
 */
package com.zalrolix.screens.mydeals.upsell.product.pillow.page;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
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
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.MDBaseEditTextFragment;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.McDreamyDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.model.DreamyItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugCaption;
import com.zalrolix.screens.mydeals.upsell.product.pillow.WDPillowTextFontSizeCalculator;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowCaption;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItem;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItemManager;
import com.zalrolix.screens.mydeals.upsell.product.pillow.template.PillowCaptionSlot;
import com.zalrolix.screens.mydeals.upsell.product.pillow.template.PillowTemplate;
import com.zalrolix.screens.mydeals.upsell.product.pillow.view.PillowView;
import com.zalrolix.screens.mydeals.upsell.product.pillow.view.PillowViewManager;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.SpecialEditText;

import java.util.ArrayList;

import org.json.JSONException;

public class PillowTextEditFragment extends MDBaseEditTextFragment{

    /**
     * Checks only the inserted range. An insert that emoji or illegal-character removal would
     * change is dropped whole. Otherwise right-to-left characters are removed. Returning null
     * keeps the source unchanged, as the InputFilter contract allows.
     */
    private class EmojiExcludeFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            String inputSub = source.subSequence(start,end).toString();

            String inputExcludeEmoji = emojExcludeFilter(inputSub);
            if (!inputSub.equals(inputExcludeEmoji)) {
                // An empty return drops the whole insertion, so a paste mixing letters with one
                // emoji inserts nothing at all.
                return "";
            }
            String inputExcludeRTL = RTLExcludeFilter(inputExcludeEmoji);
            if (!inputExcludeEmoji.equals(inputExcludeRTL)) {
                // For example, pasting "a" followed by a Hebrew letter inserts just "a".
                return inputExcludeRTL;
            }
            return null;
        }
    }

    /**
     * Runs after every edit. It re-aligns the field, strips a default caption the user typed
     * around, marks the caption edited, splits the text into a fitting and an overflowing part,
     * and colours them with the spans held in lineSpans[0].
     */
    class InvalidTextWatcher implements TextWatcher {
        /**
         * One TAG_TEXT is reused and re-set as the tag on every change, so the object read by
         * checkAllWarningDialogs and saveCaption is this same mutated instance.
         */
        TAG_TEXT tagObj = new TAG_TEXT();
        EditText editText;
        PillowCaption caption;
        PillowCaptionSlot slot;

        public InvalidTextWatcher(EditText editText, PillowCaption caption,PillowCaptionSlot slot) {
            this.editText = editText;
            this.caption = caption;
            this.slot = slot;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        private ForegroundColorSpan invalidSpanObject;
        private ForegroundColorSpan validSpanObject;
        String currentColor;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Non-empty text follows the caption's alignment; empty text falls back to
            // start-aligned and vertically centred.
            if (editable != null && editable.toString().length() > 0) {
                setEditTextGravity(editText, caption);
            } else {
                editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            }

            String default_caption=slot.default_caption;
            // Applies only while the caption is still unedited. For example, with default "Your
            // text", typing "A" after it gives "Your textA", which is rewritten to "A". Text
            // exactly equal to the default is left alone so it can stay selected as a placeholder.
            if(!caption.isLocalEdited() && editable.toString().contains(default_caption)
                    && !editable.toString().equals(default_caption)){
                // setText re-enters afterTextChanged with the stripped text. That nested pass
                // handles the new text, so this pass stops here.
                editText.setText(editable.toString().replace(default_caption,""));
                // Puts the cursor at the end of the stripped text rather than where setText leaves
                // it.
                editText.setSelection(editable.toString().replace(default_caption,"").length());
                return;
            }

            currentColor = caption.getColor();

            String entireText = editable.toString();

            // Compares against the original item's default caption, which holds the last saved
            // content. Any difference marks the working caption edited and the fragment dirty, so
            // saveCaption will write and alertToSave will prompt. JSONException from the setter is
            // only printed.
            if (!editable.toString().equals(pillowItem_Org.getDefaultCaption().getContent())) {
                try {
                    caption.setIsLocalEdited(true);
                    setDirty(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(editable.toString())) {
                // Resets the shared tag first, so a split from the previous text never survives.
                // If the calculator gives no text, the tag stays cleared: isValid false and both
                // strings empty.
                tagObj.clear();
                String str_valid = null;

                WDPillowTextFontSizeCalculator.TextFontParam sizeResult = null;
                // The calculator's result text is the prefix that fits the slot. A null result
                // happens when the slot, caption or text is null.
                sizeResult = refreshCaptionContentAndFontSize(slot, caption, entireText);
                if (sizeResult != null) {
                    str_valid = sizeResult.text;
                }
                if (!TextUtils.isEmpty(str_valid)) {
                    // For example, "Hello world" with a fitting part of "Hello wo" gives an
                    // overflow of "rld".
                    if (!entireText.equals(str_valid)) {
                        // break it into two parts
                        String str_invalid = entireText.substring(str_valid.length());
                        tagObj.isValid = str_invalid.length() > 0 ? false : true;

                        // keep an emoji pair split at the cut on the valid side
                        char firstCharacterOfInvalidStr = str_invalid.charAt(0);
                        // If the last fitting char and the first overflow char together form an
                        // emoji, such as a surrogate pair cut in half, the second half is moved to
                        // the valid side so the pair is never coloured or saved split.
                        if (CommonUtils.isEmojiString(
                                String.valueOf(new char[]{
                                        str_valid.charAt(str_valid.length() - 1),
                                        firstCharacterOfInvalidStr
                                }))) {
                            // The moved char leaves str_invalid, so an overflow of only that char
                            // counts as valid.
                            str_valid = str_valid + firstCharacterOfInvalidStr;
                            str_invalid = str_invalid.substring(1);
                            tagObj.isValid = str_invalid.length() > 0 ? false : true;
                        }

                        tagObj.str_valid = str_valid;
                        tagObj.str_invalid = str_invalid;
                    } else {
                        // The whole text fits, so nothing is coloured as overflow.
                        tagObj.isValid = true;
                        tagObj.str_valid = entireText;
                    }
                }

                // Set on every non-empty change. The casts in checkAllWarningDialogs and
                // saveCaption rely on a TAG_TEXT being here.
                editText.setTag(tagObj);
            } else {
                //clear exist tag data
                tagObj.isValid = true;
                tagObj.str_valid = "";
                tagObj.str_invalid = "";
                editText.setTag(tagObj);
            }
            // Clears every ForegroundColorSpan before re-applying, so colours do not pile up
            // across edits.
            if (lineSpans[0][0] != null) {
                Object[] spans = editable.getSpans(0, editable.length(), ForegroundColorSpan.class);
                for (Object object : spans) {
                    editable.removeSpan(object);
                }
            }
            if (lineSpans[0][1] != null) {
                Object[] spans = editable.getSpans(0, editable.length(), ForegroundColorSpan.class);
                for (Object object : spans) {
                    editable.removeSpan(object);
                }

            }

            // The black span is created once and reused. Setting an already attached span again
            // moves it rather than adding a second one.
            if (lineSpans[0][0] == null) {
                lineSpans[0][0] = new ForegroundColorSpan(Color.BLACK);
            } else if (lineSpans[0][0].getForegroundColor() != Color.BLACK) {
                Object[] spans = editable.getSpans(0, editable.length(), ForegroundColorSpan.class);
                for (Object object : spans) {
                    editable.removeSpan(object);
                }
                lineSpans[0][0] = new ForegroundColorSpan(Color.BLACK);
            }
            // Black covers [0, valid length). EXCLUSIVE_EXCLUSIVE keeps text typed at either edge
            // from taking the colour until the next pass re-applies it.
            editable.setSpan(lineSpans[0][0], 0, tagObj.str_valid.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // When the tag was left cleared because nothing fit, the valid length is 0, so the
            // whole text gets the invalid colour.
            if (!tagObj.isValid) {
                if (lineSpans[0][1] == null) {
                    lineSpans[0][1] = new ForegroundColorSpan(getResources().getColor(R.color.invalid_caption_color));
                }
                // For example, "Hello world" with 8 valid chars colours chars 8 to 11 ("rld") with
                // the invalid caption colour.
                editable.setSpan(lineSpans[0][1], tagObj.str_valid.length(), editable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
    }

    /**
     * Holds the last split of the edit text. isValid is false when the text overflows the slot,
     * and also in the cleared state.
     */
    public static class TAG_TEXT {
        boolean isValid = false;
        String str_invalid;
        String str_valid;

        public TAG_TEXT() {
            clear();
        }

        public void clear() {
            isValid = false;
            str_invalid = "";
            str_valid = "";
        }
    }

    private final static String TAG = "PillowTextEditFragment";

    /**
     * 0 selects the front preview and 1 selects the back. It also decides which posted runnable in
     * onCreateView sets up the edit field.
     */
    private int position;

    private FrameLayout frontLayout;
    private FrameLayout backLayout;
    private PillowView pillowViewFront;
    private PillowView pillowViewBack;
    private String templateId;
    /**
     * The shared item from the item manager (or the Dreamy manager). saveCaption copies the edited
     * values back into it.
     */
    private PillowItem pillowItem_Org;
    /**
     * Working copy that edits go into, so the shared item changes only when saveCaption runs.
     */
    private PillowItem pillowItem;

    private SpecialEditText editText;
    private ScrollView scrollView;
    private LinearLayout editTextLayout;
    private View layoutTextOptions;

    private View m_rootView;
    /**
     * Reused for each edit; refreshCaptionContentAndFontSize overwrites all of its inputs before
     * each run.
     */
    private WDPillowTextFontSizeCalculator m_textFontSizeCaulator = new WDPillowTextFontSizeCalculator();
    /**
     * [0][0] holds the black span for the fitting text and [0][1] holds the invalid-colour span
     * for the overflow.
     */
    private ForegroundColorSpan[][] lineSpans = new ForegroundColorSpan[4][2];

    /**
     * Preview size in pixels, set by initPillowView and used to scale font size and slot bounds.
     * It stays 0 until a posted runnable in onCreateView has run.
     */
    private int m_width = 0;
    private int m_height = 0;
    private boolean m_isDirtyAfterEdit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * When shown again, resets the dirty flag, re-lays out and refreshes the visible side,
     * rebuilds the edit field, and posts the keyboard popup so it runs after this call returns.
     * When hidden, the watcher is detached so later text changes do not re-run the split.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        try {
            if (!hidden) {
                // Cleared before initEditText. Its setText re-runs the watcher, which sets dirty
                // again if the restored text differs from the saved caption.
                setDirty(false);

                // Uses the same 1*1 size description as initPillowView, so the computed layout
                // params match those used to build the previews.
                PhotoFrameTemplate template = PhotoFrameTemplate.createUpsellTemplate(null,
                        MDSizeTypesHelper.createSizeDescription("1*1", 1, 1, 1, 1f, 1f, 105),
                        MDUpsellManager.getInstance().getProductInfo().getType());
                // Computed from frontLayout even when the back side is shown. As a side effect, it
                // also applies the params to the front's photo_view_layout.
                FrameLayout.LayoutParams params = getOverlayLayoutParams(frontLayout, template);

                switch (position) {
                    case 0:
                        frontLayout.setVisibility(View.VISIBLE);
                        backLayout.setVisibility(View.INVISIBLE);
                        pillowViewFront.refreshAfterScreenRotate(params.width, params.height, templateId);
                        break;
                    case 1:
                        backLayout.setVisibility(View.VISIBLE);
                        frontLayout.setVisibility(View.INVISIBLE);
                        pillowViewBack.refreshAfterScreenRotate(params.width, params.height, templateId);
                        break;
                }

                initEditText();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        popupSoftKeyboard(editText);
                        watchSoftKeyboard();
                    }
                });
            } else {
                if (mTextChangeListener != null) {
                    editText.removeTextChangedListener(mTextChangeListener);
                    mTextChangeListener = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        m_rootView = inflater.inflate(R.layout.md_fragment_upsell_pillow_text, container, false);
        m_rootView.setBackgroundColor(Color.WHITE);

        frontLayout = (FrameLayout) m_rootView.findViewById(R.id.front_layout);
        backLayout = (FrameLayout) m_rootView.findViewById(R.id.back_layout);
        editTextLayout = (LinearLayout) m_rootView.findViewById(R.id.text_caption_layout);
        editText = (SpecialEditText) m_rootView.findViewById(R.id.text_caption);
        layoutTextOptions = m_rootView.findViewById(R.id.layout_text_options);

        scrollView = (ScrollView) m_rootView.findViewById(R.id.scroll_card);
        // Posted so the layout has been measured and getWidth/getHeight are non-zero when the
        // preview is sized. Each side builds its own PillowView, and only the side matching
        // position runs initEditText, so the field is set up once.
        frontLayout.post(new Runnable() {
            @Override
            public void run() {
                pillowViewFront = initPillowView(frontLayout, 0);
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
                pillowViewBack = initPillowView(backLayout, 1);
                if (position == 1) {
                    initEditText();
                    popupSoftKeyboard(editText);
                    watchSoftKeyboard();
                }
            }
        });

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

        AppCompatButton doneButton = (AppCompatButton) m_rootView.findViewById(R.id.button_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns true when the too-long alert was shown, which keeps the user here.
                // Overflow made only of spaces is trimmed away and the save continues.
                boolean showAlert = checkAllWarningDialogs();
                if (showAlert) {
                    return;
                }
                try {
                    // Marks the caption edited and dirty unconditionally, so Done always writes
                    // the current valid text even if unchanged.
                    pillowItem.getDefaultCaption().setIsLocalEdited(true);
                    setDirty(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                saveCaption();
                // Leaves the screen only after saveCaption has copied the text into the shared
                // item and refreshed both previews.
                getActivity().onBackPressed();
            }

        });
        return m_rootView;
    }

    private void popupSoftKeyboard(EditText currentEditText) {
        // Made focusable before requestFocus so the focus request can take effect and the keyboard
        // attaches to this field.
        currentEditText.setFocusable(true);
        currentEditText.requestFocus();
        CommonUtils.showSoftKeyboard(getActivity(), currentEditText);
    }

    /**
     * Kept so a second watchSoftKeyboard call and release can remove it. Otherwise each re-show
     * would add another listener.
     */
    private ViewTreeObserver.OnGlobalLayoutListener listener;

    private void watchSoftKeyboard() {
        // Removes the previous listener before adding a new one, so at most one keyboard watcher
        // is attached.
        if (listener != null) {
            m_rootView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
        listener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                m_rootView.getWindowVisibleDisplayFrame(r);

                int screenHeight = m_rootView.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - (r.bottom - r.top);

                // The 100 dp threshold separates a shown keyboard from the smaller gap left by
                // system bars.
                if (keypadHeight > CommonUtils.dipToPixels(getActivity(), 100)) {
                    // keyboard is opened
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Scroll target is the first caption slot's yslot fraction times
                                // the front layout height; for example, 0.4 × 1000 px = 400. If
                                // the lookup fails or there are no slots, the previous topDistance
                                // (initially 0) is used.
                                PillowTemplate template = PreferencesRepository.getInstance().getPillowTemplate(templateId);
                                ArrayList<PillowCaptionSlot> slots = template.getCaptionSlots();
                                if (slots != null && slots.size() > 0) {
                                    PillowCaptionSlot slot = slots.get(0);
                                    int totalHeight = frontLayout.getHeight();
                                    int top = (int) (slot.yslot * totalHeight);
                                    topDistance = top;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            scrollView.smoothScrollTo(0, topDistance);
                        }
                    });

                    // Text options are hidden while the keyboard is up and shown again once it
                    // closes.
                    layoutTextOptions.setVisibility(View.GONE);
                } else {
                    layoutTextOptions.setVisibility(View.VISIBLE);

                }
            }
        };
        m_rootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    private int topDistance = 0;

    /**
     * Builds the read-only preview for one side. The template container stays hidden behind a
     * progress bar until the overlay bitmap loads. The PillowView is sized from the overlay layout
     * params and replaces whatever the overlay layout held. Returns null when no template is
     * stored for templateId.
     */
    private PillowView initPillowView(ViewGroup rootView, int position) {
        ViewGroup childLayout = (ViewGroup) rootView.findViewById(R.id.item_template_layout);
        PhotoFrameTemplate unifiedTemplate = PhotoFrameTemplate.createUpsellTemplate(null,
                MDSizeTypesHelper.createSizeDescription("1*1", 1, 1, 1, 1f, 1f, 105),
                MDUpsellManager.getInstance().getProductInfo().getType());

        PillowView pillowView = null;
        FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.template_container);
        ProgressBar progressBar = getProgressBar(rootView);
        final ImageView photoOverlay = (ImageView) rootView.findViewById(R.id.photo_overlay);
        RelativeLayout overlayLayout = (RelativeLayout) rootView.findViewById(R.id.photo_view_layout);
        frameLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // The overlay image spans the whole side layout, and FIT_CENTER scales the bitmap into it.
        photoOverlay.getLayoutParams().width = rootView.getWidth();
        photoOverlay.getLayoutParams().height = rootView.getHeight();
        photoOverlay.setImageBitmap(null);
        photoOverlay.setScaleType(ImageView.ScaleType.FIT_CENTER);
        MDResourceHelper.getInstance().loadImage(getOverlayUrl(), new FPImageSize(unifiedTemplate.originalWidth, unifiedTemplate.originalHeight), new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                // A null bitmap leaves the progress bar showing and the container hidden.
                if (loadedBitmap != null) {
                    frameLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    photoOverlay.setImageBitmap(loadedBitmap);
                }

            }
        });
        FrameLayout.LayoutParams params = getOverlayLayoutParams(rootView, unifiedTemplate);


        PillowTemplate pillowTemplate = PreferencesRepository.getInstance().getPillowTemplate(templateId);
        if (pillowTemplate != null) {
            pillowView = PillowViewManager.getInstance().getView(getActivity(),
                    pillowTemplate, params.width, params.height, new PillowView.PillowViewFlag(true, true, false, true), null);

            pillowView.setEditable(false);
            pillowView.enableTouch(false);
            pillowView.setEnabled(false);
            overlayLayout.removeAllViews();
            overlayLayout.addView(pillowView);

            // Whichever side is built last sets these sizes, which the font-size scaling then
            // uses.
            m_width = params.width;
            m_height = params.height;
        }
        return pillowView;
    }

    /**
     * Fits the template's original size into rootView with a fit-center scale and centres it with
     * offsetX/offsetY. It then maps the drawable rect into that space. For full-bleed templates,
     * each axis is enlarged by the given fraction of the drawable size, half on each side. The
     * result is also applied to photo_view_layout.
     */
    private FrameLayout.LayoutParams getOverlayLayoutParams(ViewGroup rootView, PhotoFrameTemplate unifiedTemplate) {
        RelativeLayout rl = (RelativeLayout) rootView.findViewById(R.id.photo_view_layout);
        MDProductFactory.MDSKUInfo sku = MDUpsellManager.getInstance().getProductInfo().getSkus().get(0);


        float fullBleedWidth = 0;
        float fullBleedHeight = 0;

        PillowTemplate pillowTemplate = PreferencesRepository.getInstance().getPillowTemplate(templateId);

        if (pillowTemplate != null) {
            if (pillowTemplate.isFullBleedTemplate()) {
                // For example, a 700 px wide drawable rect adds about 60 px, which is 30 px on
                // each side once the left margin is shifted.
                fullBleedWidth = unifiedTemplate.originalDrawableRect.width() * 0.08571429f;
            }
        }

        if (pillowTemplate != null) {
            if (pillowTemplate.isFullBleedTemplate()) {
                fullBleedHeight = unifiedTemplate.originalDrawableRect.height() * 0.08571429f;
            }
        }

        RectF drawableRect = new RectF(unifiedTemplate.originalDrawableRect);

        float scaleFactor = CommonUtils.getScaleForFitCenter(
                rootView.getWidth(),
                rootView.getHeight(),
                unifiedTemplate.originalWidth,
                unifiedTemplate.originalHeight);
        float offsetX = (rootView.getWidth() - unifiedTemplate.originalWidth * scaleFactor) / 2f;
        float offsetY = (rootView.getHeight() - unifiedTemplate.originalHeight * scaleFactor) / 2f;


        // For example, a 700×700 rect at (100,100), full bleed, scale 0.5 and zero offsets gives a
        // width of (700+60)×0.5 = 380 and a left margin of (100−30)×0.5 = 35. The int casts
        // truncate.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) ((drawableRect.width() + fullBleedWidth) * scaleFactor),
                (int) ((drawableRect.height() + fullBleedHeight) * scaleFactor));
        params.leftMargin = (int) (((drawableRect.left - (fullBleedWidth / 2f)) * scaleFactor) + offsetX);
        params.topMargin = (int) (((drawableRect.top - (fullBleedHeight / 2f)) * scaleFactor) + offsetY);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        rl.setLayoutParams(params);
        return params;
    }

    private String getOverlayUrl() {
        // Builds a URI from the overlay drawable's resource id; it is passed as the image URI to
        // MDResourceHelper.loadImage.
        return "drawable://" + R.drawable.pcu_overlay_pillow;
    }

    /**
     * Must run before the view is created, since initEditText and the watcher read pillowItem.
     * When the Dreamy mode is active, the Dreamy item replaces the pillow item, and the working
     * copy is taken from whichever was chosen.
     */
    public void setTemplateId(String templateId) {
        this.templateId = templateId;
        pillowItem_Org = PillowItemManager.getInstance().getPillowItem(templateId);
        if (McDreamyDataHelper.getInstance().isMcDreamy()){
            pillowItem_Org = DreamyItemManager.getInstance().getDreamyItem(templateId);
        }
        pillowItem = pillowItem_Org.copy();
    }

    /**
     * Must be set before onCreateView's posted runnables run, since they decide from it which side
     * takes the edit field.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected void release() {

        // Removes the keyboard listener and the text watcher, so neither fires after the fragment
        // is released.
        m_rootView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        if (mTextChangeListener != null && editText != null) {
            editText.removeTextChangedListener(mTextChangeListener);
            mTextChangeListener = null;
        }
    }

    private InvalidTextWatcher mTextChangeListener;

    /**
     * Order matters. setText("") runs while any old watcher is still attached, then the old
     * watcher is swapped out. Filters are installed before the stored content is set, and TextView
     * applies input filters in setText too. That last setText runs the new watcher once, which
     * fills the tag before the user types.
     */
    private void initEditText() {

        editText.setText("");
        editText.setTextSize(24);
        editText.setSingleLine(true);
        editText.setHorizontallyScrolling(true);
        // Asks for a Done action and no fullscreen extract editor, so the preview stays visible in
        // landscape.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);

        //From TemplateSlot to Caption Model
        PillowCaption pillowCaption = pillowItem.getDefaultCaption();
        // Returns without a watcher or action listener, so the field stays empty and no tag is
        // set.
        if (pillowCaption == null) {
            Log.e(TAG, "pillowCaption == null");
            return;
        }

        // LEFT and RIGHT map directly and CENTER maps to horizontal centring. Any other alignment
        // keeps Gravity.CENTER.
        int alignGravity = Gravity.CENTER;
        PillowCaption.Algin algin = pillowCaption.getAlgin();
        switch (algin) {
            case LEFT:
                alignGravity = Gravity.LEFT;
                break;
            case RIGHT:
                alignGravity = Gravity.RIGHT;
                break;
            case CENTER:
                alignGravity = Gravity.CENTER_HORIZONTAL;
                break;
        }
        editTextLayout.setGravity(alignGravity | Gravity.CENTER_VERTICAL);

        if (mTextChangeListener != null) {
            editText.removeTextChangedListener(mTextChangeListener);
            mTextChangeListener = null;
        }
        mTextChangeListener = new InvalidTextWatcher(editText, pillowCaption, pillowItem.getLayoutTemplate().getDefaultCaptionSlot());
        editText.addTextChangedListener(mTextChangeListener);
        editText.setFilters(new InputFilter[]{new EmojiExcludeFilter()});
        editText.setTypeface(MDFontCacheManager.getInstance().loadTypeface(pillowItem.getLayoutTemplate().getDefaultCaptionSlot().face_url));
        editText.setTextColor(Color.BLACK);
        editText.setText(pillowCaption.getContent());
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Handles the IME Done action and a hardware Enter key-down the same way as the
                // Done button. It returns false in every case, so the event still reaches default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    boolean showAlert = checkAllWarningDialogs();
                    if (showAlert) {
                        return false;
                    }
                    try {
                        pillowItem.getDefaultCaption().setIsLocalEdited(true);
                        setDirty(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    saveCaption();
                    getActivity().onBackPressed();
                }

                return false;
            }
        });
        initTextSelection(pillowCaption);
    }

    /**
     * Uses the same alignment mapping as initEditText, but applies it to the EditText itself
     * rather than its container.
     */
    private void setEditTextGravity(EditText editText, PillowCaption pillowCaption) {
        int alignGravity = Gravity.CENTER;
        PillowCaption.Algin algin = pillowCaption.getAlgin();
        switch (algin) {
            case LEFT:
                alignGravity = Gravity.LEFT;
                break;
            case RIGHT:
                alignGravity = Gravity.RIGHT;
                break;
            case CENTER:
                alignGravity = Gravity.CENTER_HORIZONTAL;
                break;
        }

        editText.setGravity(alignGravity | Gravity.CENTER_VERTICAL);
    }

    /**
     * Selects all when the caption is unedited and either its content or the field equals the
     * slot's default caption, so the first keystroke replaces the placeholder. Otherwise the
     * cursor goes to the end.
     */
    private void initTextSelection(PillowCaption pillowCaption) {
        String defaultStr = pillowItem.getLayoutTemplate().getDefaultCaptionSlot().default_caption;
        if (!pillowCaption.isLocalEdited() && ((pillowCaption.getContent() != null && pillowCaption.getContent().equals(defaultStr)) ||
                (this.editText.getText() != null && defaultStr.equals(this.editText.getText() + ""))))
            this.editText.selectAll();
        else {
            this.editText.setSelection(this.editText.getText().length());
        }
    }

    /**
     * True when CommonUtils.removeIllegalCharactorEmoji changes the input; empty or null input
     * returns false.
     */
    private boolean hasAsianChar(String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }

        String output = CommonUtils.removeIllegalCharactorEmoji(input, false);
        if (output != null && !output.equals(input)) {
            return true;
        }

        return false;
    }

    /**
     * Drops each char whose directionality is one of the four right-to-left categories and keeps
     * the rest in order. An empty input or an all-RTL input gives "".
     */
    private String RTLExcludeFilter(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char character = text.charAt(i);
            if (Character.getDirectionality(character) == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                    || Character.getDirectionality(character) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
                    || Character.getDirectionality(character) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING
                    || Character.getDirectionality(character) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) {
                continue;
            } else {
                sb.append(character);
            }
        }
        if (sb.length() <= 0) {
            return "";
        }
        return sb.toString();
    }

    /**
     * Removes emoji, then illegal characters from what is left. It runs from inside the
     * InputFilter, so typing can switch the caption font to Arial, reload the slot's typeface and
     * mark the fragment dirty before the text is even inserted.
     */
    private String emojExcludeFilter(String src) {
        String output = CommonUtils.removeEmoji(src);
        if(!TextUtils.isEmpty(output)){
            output = CommonUtils.removeIllegalCharactor(output);
        }

        if (!TextUtils.isEmpty(output) && hasAsianChar(output) && getCaptionFont() != MugCaption.Font.Arial) {
            MugCaption.Font currentFont = MugCaption.Font.Arial;
            String currentFontName =  pillowItem.getLayoutTemplate().getDefaultCaptionSlot().face_url;

            editText.setTypeface(MDFontCacheManager.getInstance().loadTypeface(currentFontName));
            setCaptionFont(currentFont);
            PillowCaption caption = pillowItem.getDefaultCaption();
            try {
                caption.setFont(currentFont);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            setDirty(true);
        }

        return output;
    }

    public String getCaptionColor() {
        String color = "#000000";
        pillowItem.getDefaultCaption().getColor();
        return color;
    }

    public PillowCaption.Algin getCaptionAlgin() {
        PillowCaption.Algin algin = PillowCaption.Algin.CENTER;
        pillowItem.getDefaultCaption().getAlgin();
        return algin;
    }

    public MugCaption.Font getCaptionFont() {
        MugCaption.Font font = MugCaption.Font.Slabo;
        pillowItem.getDefaultCaption().getFont();
        return font;
    }

    public void setCaptionFont(MugCaption.Font font) {
        try {
            pillowItem.getDefaultCaption().setFont(font);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCaptionEdited() {
        try {
            pillowItem.getDefaultCaption().setIsLocalEdited(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDirty(boolean dirty) {
        m_isDirtyAfterEdit = dirty;
    }

    /**
     * Slot bounds are computed in base units from the stored pillow_base_width/height. When no
     * base width is stored, it falls back to m_width with scale 1. Otherwise the font size is
     * scaled by m_width over the base; for example, base 1000 and m_width 500 give scale 0.5, so
     * font 40 becomes 20.
     */
    private WDPillowTextFontSizeCalculator.TextFontParam refreshCaptionContentAndFontSize(
            PillowCaptionSlot slot
            , PillowCaption caption,
            String editContent
    ) {

        WDPillowTextFontSizeCalculator.TextFontParam sizeResult = null;

        // A null return leaves the watcher's tag in its cleared state.
        if (slot == null || caption == null || editContent == null) {
            Log.e(TAG, "refreshCaptionFontSize--->slot==null || caption==null || editText==null!");
            return null;
        }

        if (m_textFontSizeCaulator == null) {
            m_textFontSizeCaulator = new WDPillowTextFontSizeCalculator();
        }

        int standardWidth = PersistData.instance().getInt("pillow_base_width", 0);
        int standardHeight = PersistData.instance().getInt("pillow_base_height", 0);

        float scale = 1;
        // Only the width sets the scale; a missing base height just falls back to m_height for the
        // bounds.
        if (standardWidth == 0) {
            standardWidth = m_width;
        } else {
            scale = (float) m_width / (float) standardWidth;
        }
        if (standardHeight == 0) {
            standardHeight = m_height;
        }

        m_textFontSizeCaulator.slotKey = slot.pslotName;
        m_textFontSizeCaulator.textContent = editContent;
        // For example, a base width of 1000 and a wslot of 0.6 give a 600-unit-wide slot.
        m_textFontSizeCaulator.textSlotBounds = new RectF(0, 0, standardWidth * slot.wslot, standardHeight * slot.hslot);
        m_textFontSizeCaulator.pillowCaptionSlot = slot;
        m_textFontSizeCaulator.pillowCaption = caption;
        m_textFontSizeCaulator.isInEditTextScreen = false;

        sizeResult = m_textFontSizeCaulator.run();

        if (Float.compare(scale, 1.0f) != 0) {
            sizeResult.fontSize *= scale;
        }

        return sizeResult;
    }

    private String removeExtraSpaces(String str_invalid) {
        if (TextUtils.isEmpty(str_invalid)) {
            return str_invalid;
        }
        while (str_invalid.charAt(str_invalid.length() - 1) == ' ') {
            str_invalid = str_invalid.substring(0, str_invalid.length() - 1);
            if (TextUtils.isEmpty(str_invalid))
                break;
        }

        return str_invalid;
    }

    /**
     * Writes only when dirty: the valid part of the tag, trimmed, goes into the working copy,
     * which is then copied into the shared item. Both previews are refreshed and the flag is
     * cleared. For example, a valid part of "  Hi " saves "Hi"; overflow text is never saved.
     */
    private void saveCaption() {

        if (m_isDirtyAfterEdit) {
            try {
                TAG_TEXT tag = (TAG_TEXT) editText.getTag();
                pillowItem.getDefaultCaption().setContent(tag.str_valid.trim());
                pillowItem_Org.copyValue(pillowItem);
                pillowViewFront.refreshCaption();
                pillowViewBack.refreshCaption();
                setDirty(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when the too-long alert is shown. Overflow made only of spaces or no-break
     * spaces is cut off by setting the field to the valid part, which re-runs the watcher and
     * refreshes the tag, and false is returned so the caller saves.
     */
    private boolean checkAllWarningDialogs() {
        TAG_TEXT tag = (TAG_TEXT) editText.getTag();
        boolean isMultiSpace = !TextUtils.isEmpty(tag.str_invalid) && TextUtils.isEmpty(tag.str_invalid.replace('\u00A0', ' ').trim());
        if (!tag.isValid && !isMultiSpace) {
            alertToCaptionTooLong();
            return true;
        } else if (!tag.isValid && isMultiSpace) {
            editText.setText(tag.str_valid);
            return false;
        }

        return false;
    }

    private void alertToEmptyCaption() {

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.TXT_DLG_EMPTY_CAPTION)
                .setMessage(R.string.TXT_DLG_DEFAUKT_CAPTION_MSG)
                .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create().show();

    }

    private void alertToChangeDefaultCaption() {

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.TXT_DLG_DEFAULT_CAPTION)
                .setMessage(R.string.TXT_DLG_DEFAUKT_CAPTION_MSG)
                .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    private void alertToCaptionTooLong() {

        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.TITLE_CAPTION_TOO_LONG).setMessage(R.string.TXT_MSG_CAPTION_TOO_LONG).setPositiveButton(R.string.TXT_OK, (d, which) -> {
            d.dismiss();
        }).create();

        // The button exists only once the dialog is shown, so it is tinted in the show listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        dialog.show();
    }

    /**
     * When nothing is dirty, it goes straight back to the design screen. Otherwise it asks first:
     * Save runs the same checks as Done and leaves only when no alert was shown, and Don't Save
     * leaves without writing.
     */
    public void alertToSave() {

        if (!m_isDirtyAfterEdit) {
            ((MDUpsellTemplateActivity) getActivity()).jumpToDesign(pillowItem.getLayoutTemplate().getTemplateId());
            return;
        }

        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setTitle(getString(R.string.DLG_TITLE_UNSAVED_CHANGES));
        dialog.setMessage(getString(R.string.DLG_TXT_ALERTTOSAVE));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.TXT_SAVE), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean showAlert = checkAllWarningDialogs();
                if (!showAlert) {
                    PillowTextEditFragment.this.saveCaption();
                    ((MDUpsellTemplateActivity) PillowTextEditFragment.this.getActivity()).jumpToDesign(pillowItem.getLayoutTemplate().getTemplateId());
                }
                // The dialog is closed even when the too-long alert was raised, leaving the user
                // on this screen with that alert.
                dialog.cancel();


            }

        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.BTN_DONOT_SAVE), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Restores the dirty flag from the shared item's saved edit state, so the
                // discarded edits in the working copy are not what decides it.
                boolean localEdit = pillowItem_Org.getDefaultCaption().isLocalEdited();
                setDirty(localEdit);
                dialog.cancel();
                ((MDUpsellTemplateActivity) PillowTextEditFragment.this.getActivity()).jumpToDesign(pillowItem.getLayoutTemplate().getTemplateId());
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        dialog.show();
    }

}
