/*
 * Edits the caption of a mask product. A square mask preview sits beside an EditText, with a
 * caption menu for font, color and alignment, and a Done button borrowed from the host activity.
 * onCreateView defers setup until frontLayout is measured, and onHiddenChanged rebuilds the editor
 * each time the fragment is shown again. Typed text passes through EmojiExcludeFilter and then
 * InvalidTextWatcher, which splits it into a fitting part and an overflow part in a TAG_TEXT. That
 * TAG_TEXT is stored as the EditText's tag and is shared with the menu listener,
 * checkAllWarningDialogs and saveCaption. setTemplateId must be called before the posted setup
 * runs, because the mask view, the edit text and the scroll offset all read templateId and
 * maskItem.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.page;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Utils;
import com.zalrolix.common.MDFontCacheManager;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDBaseEditTextFragment;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.menu.ICaptionUpdated;
import com.zalrolix.screens.mydeals.upsell.menu.captionmenu.WDCaptionMenuManager;
import com.zalrolix.screens.mydeals.upsell.menu.captionmenu.WDCaptionMenuTabView;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.mask.MDTextFontSizeCalculator;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskCaption;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskColorBg;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;
import com.zalrolix.screens.mydeals.upsell.product.mask.view.McMaskView;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugCaption;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Changes from the caption menu are applied to the preview at once, but they reach the mask item
 * only when Done calls saveCaption.
 */
public class MaskTextEditFragment extends MDBaseEditTextFragment {

    // UI controls
    private LinearLayout editTextLayout;
    /**
     * The TAG_TEXT produced by the current watcher is attached to this view as its tag.
     */
    private EditText editText;
    /**
     * Its measured width and height set the size of the square preview and the scale for
     * topDistance.
     */
    private FrameLayout frontLayout;
    /**
     * Scrolled so the caption stays visible above the keyboard or the menu.
     */
    private ScrollView scrollView;

    /**
     * This is the host activity's checkout button, relabelled Done; it is assigned only in
     * initDoneButton, which runs from the post in onCreateView.
     */
    private Button mBtnDone;
    /**
     * Created lazily on the first showCaptionMenu and reused afterwards; each later show dismisses
     * it first.
     */
    private WDCaptionMenuManager m_captionMenuManager;
    /**
     * Kept so the watcher can be detached before a new one is attached; otherwise two watchers
     * would validate and colour the same text.
     */
    private InvalidTextWatcher mTextChangeListener;

    // Obtained data
    private String templateId;
    private MaskItem maskItem;
    /**
     * Stays 0 until initTopDistance finds a caption slot, and a value of 0 or less makes every
     * scroll request try again.
     */
    private int topDistance = 0; // caption top offset used to scroll the caption into view
    private View m_rootView;

    private McMaskView mMcMaskView;

    /**
     * Set by menu changes, by Done and by the Arial fallback; saveCaption writes nothing while
     * this is false.
     */
    private boolean m_isDirtyAfterEdit = false;
    /**
     * Written by the global layout listener and read by updateMenuLayout to pick its delay and
     * whether to scroll itself.
     */
    private boolean isKeyBoardShown = false;
    /**
     * The last menu tab index that updateMenuLayout applied; while it is above zero, further
     * non-zero indices are ignored.
     */
    private int menuIndex = 0;
    /**
     * Only one keyboard watcher is kept; watchSoftKeyboard removes the previous one before adding
     * a new one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener  listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * When shown again, the editor is reset from the current mask item and the dirty flag is
     * cleared. When hidden, the watcher is detached so that later text changes do not run
     * validation. Exceptions are printed and swallowed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        try{
            if (!hidden){
                setDirty(false);
                refreshMaskDesignView();
                initEditText();
                // Posting runs the keyboard, watcher and menu steps after the current message,
                // once the fragment is visible; mBtnDone must already exist from the first setup.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        popupSoftKeyboard(editText);
                        watchSoftKeyboard();
                        showCaptionMenu();
                        mBtnDone.setVisibility(View.VISIBLE);
                    }
                });
            }else{
                // Only the watcher is removed here; the input filter and the keyboard listener
                // stay attached while hidden.
                if(mTextChangeListener != null){
                    editText.removeTextChangedListener(mTextChangeListener);
                    mTextChangeListener = null;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

                m_rootView = inflater.inflate(R.layout.md_fragment_upsell_mask_text, container,
                false);
        m_rootView.setBackgroundColor(Color.WHITE);

        findView();

        // Setup waits for layout because getLayoutParams reads frontLayout's width and height,
        // which are zero before measurement. initMaskView must run before initEditText, since
        // initEditText reads the caption from the mask view.
        frontLayout.post(new Runnable() {
            @Override
            public void run() {
                initMaskView(frontLayout);
                initEditText();
                popupSoftKeyboard(editText);
                watchSoftKeyboard();
                showCaptionMenu();
                initDoneButton();
            }
        });

        return m_rootView;
    }

    private void findView() {
        frontLayout = (FrameLayout) m_rootView.findViewById(R.id.front_layout);
        editTextLayout = (LinearLayout) m_rootView.findViewById(R.id.text_caption_layout);
        editText = (EditText) m_rootView.findViewById(R.id.text_caption);
        scrollView = (ScrollView) m_rootView.findViewById(R.id.scroll_card);

        // The mask view is created here but only added to the layout in initMaskView.
        mMcMaskView = new McMaskView(getActivity());
    }

    /**
     * Dismisses the menu and asks the host activity to show the design screen for the same
     * template.
     */
    public void onBackPressed(){
        m_captionMenuManager.dissMiss(false);
        ((MDUpsellTemplateActivity)getActivity()).jumpToDesign(templateId);
    }

    /**
     * If the tag marks the text as invalid, the too-long dialog is shown and nothing is saved.
     * Otherwise the item is flagged edited and the dirty flag is forced so that saveCaption writes
     * even with no menu change.
     */
    private void onDoneClick() {
        if (!checkAllWarningDialogs()) {
            CommonUtils.hideSoftKeyboard(getContext(),getView());
            maskItem.setEdit(true);
            setDirty(true);
            saveCaption();
            onBackPressed();
        }
    }

    private void initDoneButton() {
        // The cast requires the host to be MDUpsellTemplateActivity; the same activity button
        // serves as checkout elsewhere, so its text and click handler are overwritten here.
        mBtnDone = ((MDUpsellTemplateActivity) getActivity()).getCheckoutBtn();
        mBtnDone.setText(R.string.TXT_DONE);
        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDoneClick();
            }
        });
        ((MDUpsellTemplateActivity) getActivity()).checkoutEnable(true);
        mBtnDone.setVisibility(View.VISIBLE);
    }

    private void popupSoftKeyboard(final EditText editText){
        // Focus is requested before showing the keyboard so that the input method attaches to this
        // field.
        editText.setFocusable(true);
        editText.requestFocus();
        CommonUtils.showSoftKeyboard(getActivity(),editText);
    }

    /**
     * The listener fires on every layout pass and treats the keyboard as open when the hidden
     * height is over 100dp. For example, a 2000px root with a visible frame from 0 to 1200 gives
     * 800px, which is above 300px at density 3, so it counts as open. While the keyboard is open,
     * each pass scrolls to 45% of topDistance, so a topDistance of 400 scrolls to 180.
     */
    private void watchSoftKeyboard(){
        if (listener != null) {
            m_rootView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
        listener = new ViewTreeObserver.OnGlobalLayoutListener () {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                m_rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = m_rootView.getRootView().getHeight();
                int heightDiff = screenHeight - (r.bottom - r.top);
                if(heightDiff > Utils.dipToPixels(100)){
                    // Soft keypad shown
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (topDistance<=0) {
                                initTopDistance();
                            }
                            scrollView.smoothScrollTo(0, (int) (topDistance * 0.45f));
                        }
                    });
                    isKeyBoardShown = true;
                }else {
                    isKeyBoardShown = false;
                }
            }
        };
        m_rootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * Only the first caption slot is used, and its yslot is scaled by frontLayout's height; yslot
     * 0.6 with a height of 1000 gives 600. A missing template or an empty slot list leaves
     * topDistance at 0.
     */
    private void initTopDistance() {
        try {
            MaskTemplate maskTemplate = MaskTemplateManager.getMaskTemplate(templateId);
                ArrayList<RichCaptionSlot> captionSlots = maskTemplate.getCaptionSlots();
                if (captionSlots!=null && captionSlots.size() > 0) {
                    topDistance = (int) (captionSlots.get(0).yslot * frontLayout.getHeight());
                }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The view is put in caption-edit mode and sized square before it is attached. With no
     * template for templateId, the previous contents of the layout are left as they are.
     */
    private void initMaskView(ViewGroup layout) {
        mMcMaskView.isEditCaption = true;
        RelativeLayout photoViewLayout = (RelativeLayout) layout.findViewById(R.id.photo_view_layout);
        FrameLayout.LayoutParams params = getLayoutParams(layout.getWidth(), layout.getHeight(), photoViewLayout);
        MaskTemplate maskTemplate = MaskTemplateManager.getMaskTemplate(templateId);
        if (maskTemplate!=null) {
            photoViewLayout.removeAllViews();
            mMcMaskView.mWidth = params.width;
            mMcMaskView.mHeight = params.height;
            photoViewLayout.addView(mMcMaskView);
            refreshMaskDesignView();
        }
    }

    /**
     * The existing layout params of photoViewLayout are changed in place: the side is the smaller
     * of width and height, so 1080 by 900 becomes a 900 by 900 square centered in the frame.
     */
    private FrameLayout.LayoutParams getLayoutParams(int width, int height, ViewGroup photoViewLayout) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)photoViewLayout.getLayoutParams();
        params.gravity = Gravity.CENTER;
        params.width = Math.min(height, width);
        params.height = params.width;
        return params;
    }

    private void refreshMaskDesignView() {
        if (mMcMaskView != null) {
            MaskTemplate maskTemplate = MaskTemplateManager.getMaskTemplate(templateId);
            // Re-reads both the template and the current item from their managers, so the preview
            // follows the manager even if the cached maskItem field is older.
            mMcMaskView.updateData(maskTemplate.getMask_type(), MaskItemManager.getInstance().getCurrentMaskItem(),maskTemplate);
        }
    }

    /**
     * maskItem is captured at this moment and is not re-read until the next call, unlike
     * refreshMaskDesignView.
     */
    public void setTemplateId(String templateId) {
        this.templateId = templateId;
        maskItem = MaskItemManager.getInstance().getCurrentMaskItem();
    }

    @Override
    protected void release() {
        // The keyboard listener and the text watcher are detached so that neither keeps calling
        // into this fragment's views.
        m_rootView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        if(mTextChangeListener != null && editText != null){
            editText.removeTextChangedListener(mTextChangeListener);
            mTextChangeListener = null;
        }
    }

    /**
     * Rebuilds the editor from the caption held by the mask view. With no caption, the method
     * returns after clearing the text, leaving no watcher, filter or touch handling attached by
     * this call.
     */
    private void initEditText() {
        editText.setText("");
        // 20sp is the fallback size when no template font is resolved; resetEditFontSize replaces
        // it otherwise.
        editText.setTextSize(20.0f);//set default text size by default font
        MaskCaption maskCaption = mMcMaskView.getMaskCaption();
        if (maskCaption == null)
            return;
        // Text align
        setEditTextGravity(editText, maskCaption.getAlign());

        if (mTextChangeListener != null) {
            editText.removeTextChangedListener(mTextChangeListener);
            mTextChangeListener = null;
        }

        RichCaptionSlot slot = maskItem.getLayoutTemplate().getDefaultCaptionSlot();
        // A multi-line slot gets a 100dp-tall wrapping field with a Next action. A single-line
        // slot scrolls horizontally and offers Done, which the editor action listener below turns
        // into onDoneClick.
        if (slot.isMultiLine()) {
            // Multi-line caption.
            editText.setSingleLine(false);
            editText.setHorizontallyScrolling(false);
            editText.getLayoutParams().height = Utils.dipToPixels(100);
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI|EditorInfo.IME_ACTION_NEXT);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES| InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        } else {
            editText.setSingleLine();
            editText.setHorizontallyScrolling(true);
            editText.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI|EditorInfo.IME_ACTION_DONE);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        }
        // Text font
        WDFont font = MaskTemplateManager.getFont(maskCaption.getFontName());
        // With no font registered under the caption's name, the typeface is loaded from the slot's
        // face_url and the size stays at the 20sp default.
        if (font == null) {
            String face_url = slot.face_url;

            editText.setTypeface(MDFontCacheManager.getInstance().loadTypeface(face_url));
        } else {
            resetEditFontSize(font);
            editText.setTypeface(font.getTypeface());
        }

        if(maskCaption.isLocalEdited() || !TextUtils.isEmpty(maskCaption.getContent())){// edited or non-empty content is kept, even if empty after editing
            editText.setText(maskCaption.getContent());
        }else{
            editText.setText(slot.default_caption);
        }

        // The editor text is always black; the chosen caption color shows only in the preview.
        editText.setTextColor(Color.BLACK);

        // On finger release, a touch within twice the width of the right compound drawable from
        // the field's right edge clears the text and consumes the event. For example, with right
        // at 1000 and a 40px drawable, x at 920 or more clears. Any other tap selects menu item 0
        // and lets the EditText place the cursor.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (editText.getRight() - editText.getCompoundDrawables()[2].getBounds().width()*2)) {
                        editText.setText("");
                        return true;
                    } else {
                        if (m_captionMenuManager != null)
                            m_captionMenuManager.onItemMenuSelected(null, 0);
                        return false;
                    }
                }
                return false;
            }
        });

        // Returning false leaves the default IME handling in place after onDoneClick.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onDoneClick();
            }
            return false;
        });

        // This must follow setText, since it compares and selects the text now shown.
        initTextSelection(slot.default_caption, maskCaption);

        // Initialize listener and setup listener
        mTextChangeListener = new InvalidTextWatcher(editText, maskCaption, slot);
        editText.addTextChangedListener(mTextChangeListener);
        editText.setFilters(new InputFilter[]{new EmojiExcludeFilter()});

        // Also setup a tag data to store calculated result data.
        editText.setTag(mTextChangeListener.tagObj);
    }

    private void setEditTextGravity(EditText editText, MDBaseCaption.Align align){
        editText.setGravity(MDBaseCaption.Align.getGravity(align));
    }

    /**
     * An untouched default caption is fully selected so the first keystroke replaces it; any other
     * text gets the cursor at its end.
     */
    private void initTextSelection(String defaultCaption, MaskCaption caption) {
        // Select all text if user hasn't modify it yet, and it is default caption
        if (!caption.isLocalEdited() && ((caption.getContent() != null && caption
                .getContent().equals(defaultCaption)) || (editText.getText() != null && defaultCaption
                .equals("" + editText.getText())))) {
            editText.selectAll();
        } else {
            // Put cursor at the end of text
            editText.setSelection(editText.getText().length());
        }
    }
    //Check for Asian characters
    private boolean hasAsianChar(String strInput){
        // The result is true whenever CommonUtils.removeIllegalCharactorEmoji alters the string;
        // which characters count depends on that helper and the Localize.isPL() flag passed to it.
        // Null or empty input gives false.
        if (TextUtils.isEmpty(strInput))
            return false;

        String strRealFiltered = CommonUtils.removeIllegalCharactorEmoji(strInput,Localize.isPL());// only remove emoji and illegal charactors
        if(strRealFiltered!=null && !strRealFiltered.equals(strInput)){
            return true;
        }
        return false;
    }

    //Check,filter RTL character
    private String RTLExcludeFilter(String strInput){
        // Drops each char whose directionality is one of the four right-to-left classes and keeps
        // all others in order, so two Latin letters followed by a Hebrew letter leave only the two
        // Latin letters. The result is never null.
        if (TextUtils.isEmpty(strInput))
            return "";

        StringBuilder noEmojiStringBuilder = new StringBuilder();
        for (int i = 0; i < strInput.length(); i++) {
            char cValue = strInput.charAt(i);
            int direction = Character.getDirectionality(cValue);
            if(direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC || direction ==Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE || direction ==Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING)
                continue;
            noEmojiStringBuilder.append(cValue);
        }

        if (noEmojiStringBuilder.length() <= 0)
            return "";
        return noEmojiStringBuilder.toString();
    }

    private String emojExcludeFilter(String strInput){
        // Emoji are removed first, then illegal characters, and the second pass is skipped when
        // nothing is left.
        String strRealFiltered = CommonUtils.removeEmoji( strInput);// only remove emoji
        if (!TextUtils.isEmpty(strRealFiltered)) {
            strRealFiltered = CommonUtils.removeIllegalCharactor(strRealFiltered);// remove illegal charactors
        }

        MaskCaption defCaption = maskItem.getDefaultCaption();
        String captionFont = defCaption.getFontName();
        // A side effect runs even when the filter later rejects the input: if the cleaned text
        // trips hasAsianChar and the default caption's font is not Arial, the edit typeface
        // switches to the slot's face_url. The default caption is then renamed to Arial and marked
        // dirty.
        if (!TextUtils.isEmpty(strRealFiltered) && hasAsianChar(strRealFiltered) && !captionFont.equalsIgnoreCase(MugCaption.Font.Arial.getValue())) {
            editText.setTypeface(MDFontCacheManager.getInstance().loadTypeface(maskItem.getLayoutTemplate().getDefaultCaptionSlot().face_url));
            try {
                defCaption.setFontName(MugCaption.Font.Arial.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setDirty(true);//need check because font is changed
        }
        return strRealFiltered;
    }
    /**
     * Any insertion that emoji or illegal-character removal would change is rejected whole by
     * returning an empty string, so pasting two letters plus an emoji inserts nothing. If only
     * right-to-left characters are removed, the stripped text is inserted instead. Null, per the
     * InputFilter contract, keeps the source as typed.
     */
    private class EmojiExcludeFilter implements InputFilter{
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            String strInput = source.subSequence(start,end).toString();
            String strEmojiFiltered = emojExcludeFilter(strInput);
            if (!strInput.equals(strEmojiFiltered)){
                return "";
            }
            String strRealFiltered = RTLExcludeFilter(strEmojiFiltered);
            if (!strEmojiFiltered.equals(strRealFiltered)){
                return strRealFiltered;
            }
            return null;
        }
    }
    public void setDirty(boolean isDirty) {
        m_isDirtyAfterEdit = isDirty;
    }

    /**
     * The caption's own font name wins and the slot's face is the fallback; the result is null
     * when neither name is registered.
     */
    private WDFont getCaptionFont(RichCaptionSlot slot, MaskCaption caption) {
        WDFont font = MaskTemplateManager.getFont(caption.getFontName());
        return font != null ? font : MaskTemplateManager.getFont(slot.face);
    }

    /**
     * Only trailing ' ' characters are removed, so "ab  " becomes "ab" and a string of only spaces
     * becomes empty; leading spaces and other whitespace are kept.
     */
    private String removeExtraSpaces(String caption){
        if (TextUtils.isEmpty(caption))
            return caption;

        while(caption.charAt(caption.length()-1) == ' ') {
            caption = caption.substring(0, caption.length()-1);
            if (TextUtils.isEmpty(caption))
                return  caption;
        }
        return caption;
    }

    /**
     * Copies the validated prefix, not the raw editor text, into the caption, so any overflow part
     * is dropped. Align and color are set only if the menu changed them, and font name and URL
     * only if a font was chosen. A JSONException leaves the dirty flag set.
     */
    private void saveCaption() {
        if (!m_isDirtyAfterEdit)
            return;
        try{
            TAG_TEXT tagObj = (TAG_TEXT) editText.getTag();
            MaskCaption currentCaption = mMcMaskView.getMaskCaption();
            if (currentCaption != null && tagObj!=null) {
                currentCaption.setIsLocalEdited(true);
                currentCaption.setContent(tagObj.str_valid);
                if(!TextUtils.isEmpty(tagObj.align))
                    currentCaption.setAlignValue(tagObj.align);
                if(!TextUtils.isEmpty(tagObj.color))
                    currentCaption.setColor(tagObj.color);
                if(tagObj.font!=null) {
                    currentCaption.setFontName(tagObj.font.getFont_name());
                    currentCaption.setFaceUrl(tagObj.font.getFace_url_s());
                }
                maskItem.addCaption(currentCaption);
            }
            setDirty(false);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true, after showing the dialog, only when a tag exists and marks the text invalid. A
     * missing tag counts as valid.
     */
    private boolean checkAllWarningDialogs(){
        TAG_TEXT tagObj = (TAG_TEXT)editText.getTag();
        if(tagObj!=null && !tagObj.isValid) {
            if (!tagObj.isValid) {
                alertToCaptionTooLong();
                return true;
            }
        }
        return false;
    }

    private void alertToCaptionTooLong() {

        final AlertDialog dialog =
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.TITLE_CAPTION_TOO_LONG)
                .setMessage(R.string.TXT_MSG_CAPTION_TOO_LONG)
                .setPositiveButton(R.string.TXT_OK, new AlertDialog.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        // The positive button is recolored in the show listener because AlertDialog creates its
        // buttons only when shown, so getButton would return null before then.
        dialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        dialog.show();
    }

    private class CaptionMenuListener implements ICaptionUpdated {
        @Override
        public void onClickText() {
                        // Shows the keyboard for whatever view holds focus, which after
                        // initEditText is normally the caption field.
                        if (getActivity() != null)
                CommonUtils.showSoftKeyboard(getActivity(), getActivity().getCurrentFocus());
        }

        @Override
        public void onClickTextSize(int textSize) {
            // not used
        }

        @Override
        public void onClickTextSize(MDBaseCaption.Size txtSize) {
            // not used
        }

        /**
         * Setting the text to itself re-runs the watcher, so the fit is recomputed with the new
         * font through tagObj.font, and the cursor is then put back at the end.
         */
        @Override
        public void onClickTextName(WDFont font, WDFont previewFont) {
            mMcMaskView.setCaptionFont(font);
            editText.setTypeface(font.getTypeface());
            resetEditFontSize(font);
            if(mTextChangeListener!=null)
                mTextChangeListener.tagObj.font = font;
            Editable txt = editText.getText();
            if(!TextUtils.isEmpty(txt)){
                editText.setText(editText.getText());
                editText.setSelection(txt.length());
            }
            setDirty(true);
        }

        @Override
        public void onClickTextColor(String color) {
            // Only the preview and the tag get the color; the editor text remains black.
            mMcMaskView.setCaptionColor(color);
            if(mTextChangeListener!=null)
                mTextChangeListener.tagObj.color = color;
            setDirty(true);
        }

        @Override
        public void onClickTextAlign(MDBaseCaption.Align align) {
            // The alignment is mirrored into the editor's gravity so typing matches the preview.
            mMcMaskView.setCaptionAlign(align);
            setEditTextGravity(editText, align);
            if(mTextChangeListener!=null)
            mTextChangeListener.tagObj.align = align.getValue();
            setDirty(true);
        }

        @Override
        public void hideViewSoftKeyboard() {
            CommonUtils.hideSoftKeyboard(getContext(), getView());
        }

        /**
         * Color resolution order is the default caption's color, then the mask background's
         * default_text_color, then the slot color converted to a hex string.
         */
        @Override
        public String getCaptionColor() {
            String color = maskItem.getDefaultCaption().getColor();
            if (!TextUtils.isEmpty(color))
                return color;

            MaskColorBg colorBg = maskItem.getMaskColorBg();
            if (colorBg != null && !TextUtils.isEmpty(colorBg.default_text_color))
                return colorBg.default_text_color;

            RichCaptionSlot captionSlot = maskItem.getLayoutTemplate().getDefaultCaptionSlot();
            return CommonUtils.hexStringForColor(captionSlot.color);
        }

        @Override
        public MDBaseCaption.Align getCaptionAlign() {
            return maskItem.getDefaultCaption().getAlign();
        }

        @Override
        public WDFont getCaptionFont() {
            return MaskTemplateManager.getFont(maskItem.getDefaultCaption().getFontName());
        }

        @Override
        public MDBaseCaption.Size getCaptionSize() {
            return null;
        }
    }

    /**
     * Holds the result of the last validation: str_valid is the prefix that fits, str_invalid is
     * the overflow, and isValid is false when something does not fit. clear() resets only those
     * three fields, so align, color and font chosen in the menu survive every keystroke.
     */
    public static class TAG_TEXT{
        boolean isValid = true;
        String str_invalid;
        String str_valid;

        String align;
        String color;
        WDFont font;
        public TAG_TEXT(){
            clear();
        }
        public void clear(){
            isValid = true;
            str_valid= "";
            str_invalid = "";
        }
    };

    // Validates the caption text and highlights the part that does not fit
  class InvalidTextWatcher implements TextWatcher {

        /**
         * This watcher's tagObj is the object installed as the EditText's tag; the menu listener
         * writes font, color and align into it.
         */
        TAG_TEXT tagObj = new TAG_TEXT();

        EditText editText;
        MaskCaption caption;
        RichCaptionSlot slot;
        /**
         * The default caption is stripped at most once for the life of this watcher.
         */
        boolean defaultTextRemoved = false;

        public InvalidTextWatcher(EditText editText, MaskCaption caption, RichCaptionSlot slot) {
            this.editText = editText;
            this.caption = caption;
            this.slot = slot;
            // Seeds the valid part with the text already shown, so Done without typing saves that
            // text.
            tagObj.str_valid = editText.getText().toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

      /**
       * The span objects are reused across calls and are recreated only when missing or when the
       * valid span is no longer black.
       */
      private ForegroundColorSpan invalidSpanObject,validSpanObject;
      String currentColor;

        @Override
        public void afterTextChanged(Editable editable) {
            String strSource = editable.toString();
            // While the caption is unedited, typing beside the default text removes it: for a
            // default "Your text", typing "A" at the end leaves "A". The watcher is detached
            // during setText to avoid re-entering itself, and strSource carries the stripped text
            // from here on.
            if (!caption.isLocalEdited() && !TextUtils.isEmpty(slot.default_caption) && editable.toString().contains(slot.default_caption) && !editable.toString().equals(slot.default_caption)) {
                if(!defaultTextRemoved) {
                    strSource = editable.toString().replace(slot.default_caption, "");
                    editable = Editable.Factory.getInstance().newEditable(strSource);
                    editText.removeTextChangedListener(this);
                    editText.setText(strSource);
                    editText.setSelection(strSource.length());
                    editText.addTextChangedListener(this);
                    defaultTextRemoved = true;
                }
            }

            currentColor = caption.getColor();
            MDTextFontSizeCalculator.TextFontParam param = null;
            if (!TextUtils.isEmpty(editable.toString())) {

                tagObj.clear();
                String text = strSource;
                String invalidText = "";

                // A max_count of -1 means no character limit, so the fit comes from validString
                // computed by the caption view for the current font.
                int max_count = maskItem.getLayoutTemplate().getDefaultCaptionSlot().max_count;

                String strValid = null;
                if(mMcMaskView.getCaptionView()!=null)
                    param = mMcMaskView.getCaptionView().refreshCaptionContentAndFontSize(caption, strSource, tagObj.font!=null? tagObj.font:getCaptionFont(slot, caption), true);
                else
                    param = null;

                // With a limit of 10 and 13 typed characters, the first 10 are valid, the last 3
                // go to str_invalid and isValid becomes false.
                if (max_count != -1) {
                    // With word count limitation
                    if (text.length()>max_count) {
                        strValid = text.substring(0, max_count);
                    }else {
                        strValid = text;
                    }
                }else{
                    if(param!=null)
                        strValid = param.validString;
                }

                if (!TextUtils.isEmpty(strValid)){
                    if(!text.equals(strValid)){
                        // invalid
                        invalidText = text.substring(strValid.length());
                        tagObj.isValid = invalidText.length()<=0;

                        // If the last valid char and the first overflow char together form an
                        // emoji, that char moves into the valid part so the cut does not split the
                        // pair.
                        char cAdd = invalidText.charAt(0);
                        char cLast = strValid.charAt(strValid.length()-1);
                        String expectedEmo = "" + cLast + cAdd;
                        boolean isEmoji = CommonUtils.isEmojiString(expectedEmo);

                        if(isEmoji){
                            strValid += cAdd;
                            invalidText = invalidText.substring(1);
                            tagObj.isValid = invalidText.length()<=0;
                        }

                        tagObj.str_valid = strValid;
                        tagObj.str_invalid = invalidText;

                    }else{
                        // Text that fits by length can still be invalid in a multi-line slot when
                        // the calculator reports too many lines; in that case nothing is moved to
                        // str_invalid.
                        if(slot.isMultiLine() && param.exceedsMaxLineCount){
                            tagObj.isValid = false;
                        }else
                            tagObj.isValid = true;

                        tagObj.str_valid = strSource;
                    }
                }
            } else {
                // Empty text is always valid, and the preview is then updated with an empty
                // string.
                tagObj.isValid = true;
                tagObj.str_valid = "";
                tagObj.str_invalid = "";
            }


            //Start to process span
            if(validSpanObject!=null){
                ForegroundColorSpan spanList[] = editable.getSpans(0, strSource.length(), ForegroundColorSpan.class);
                for(ForegroundColorSpan o:spanList){
                    editable.removeSpan(o);
                }
            }
            if(invalidSpanObject!=null){
                ForegroundColorSpan spanList[] = editable.getSpans(0, strSource.length(), ForegroundColorSpan.class);
                for(ForegroundColorSpan o:spanList){
                    editable.removeSpan(o);
                }
            }
            if (validSpanObject==null)
                validSpanObject = new ForegroundColorSpan(Color.BLACK);
            else {
                if(validSpanObject.getForegroundColor() != Color.BLACK) {
                    ForegroundColorSpan spanList[] = editable.getSpans(0, strSource.length(), ForegroundColorSpan.class);
                    for(ForegroundColorSpan o:spanList){
                        editable.removeSpan(o);
                    }
                    validSpanObject = new ForegroundColorSpan(Color.BLACK);
                }
            }
            // The valid prefix is painted black and any overflow in the invalid color, and the
            // parent's background is switched to the invalid or the normal color to match.
            editable.setSpan(validSpanObject, 0, tagObj.str_valid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!tagObj.isValid) {
                if (invalidSpanObject==null)
                    invalidSpanObject = new ForegroundColorSpan(getResources().getColor(R.color.invalid_caption_color));
                editable.setSpan(invalidSpanObject, tagObj.str_valid.length(),
                        editable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((View) editText.getParent()).setBackgroundResource(R.color.invalid_caption_color);
            } else {
                ((View) editText.getParent()).setBackgroundResource(R.color.button_light_color);
            }

            //finally, refresh the canvas text again
            mMcMaskView.updateCaption(tagObj.str_valid, param);
        }
    }

    /**
     * On the first call, the color palette comes from the mask background's text_color list when
     * present, otherwise from the template colors, with an empty array if both are missing. The
     * tab delay, font list and layout listener are applied again on every show.
     */
    public void showCaptionMenu() {
        // Captions menu
        if(m_captionMenuManager!=null){
            m_captionMenuManager.dissMiss(false);
        }
        if (m_captionMenuManager == null) {
            int[] defColor = MaskTemplateManager.getTemplateColors();
            MaskItem maskItem = MaskItemManager.getInstance().getCurrentMaskItem();
            MaskColorBg maskColorBg = maskItem.getMaskColorBg();
            if (maskColorBg != null && maskColorBg.text_color != null && maskColorBg.text_color.size() > 0) {
                defColor = new int[maskColorBg.text_color.size()];
                for (int i = 0; i < maskColorBg.text_color.size(); i++) {
                    defColor[i] = CommonUtils.colorWithHexString(maskColorBg.text_color.get(i));
                }
            }
            m_captionMenuManager = new WDCaptionMenuManager(getActivity(), defColor == null ? new int[0] : defColor,  new CaptionMenuListener(), true, false, false,false);
        }
        m_captionMenuManager.setTabAnimDelayMillis(50);
        m_captionMenuManager.updateMenuFontList(MaskTemplateManager.getFonts());
        m_captionMenuManager.setLayoutChangedListener(index -> updateMenuLayout(index));
        m_captionMenuManager.show(getActivity(), false,null);

    }

    /**
     * Index 0 sets a 53dp bottom margin. Another index reserves the menu's content and header
     * height plus 15dp, but only when moving from index 0. It waits 120ms when the keyboard is
     * hidden and then scrolls the caption into view itself, since the keyboard watcher does not
     * scroll in that case.
     */
    private void updateMenuLayout(final int index) {
        if(index==0) {
            editTextLayout.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editTextLayout.getLayoutParams();
                    params.bottomMargin = Utils.dipToPixels(53);
                    editTextLayout.setLayoutParams(params);
                }
            });
        }
        else{
            // This early return also skips the update of menuIndex, so it stays at the first
            // non-zero index until index 0 is reported.
            if (menuIndex > 0)
                return;
            int delayMillis = isKeyBoardShown ? 0:120;
            editTextLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editTextLayout.getLayoutParams();
                    params.bottomMargin = Utils.dipToPixels(WDCaptionMenuTabView.ViewContentHeight_DIP + WDCaptionMenuTabView.ViewHeaderHeight_DIP + 15);
                    editTextLayout.setLayoutParams(params);
                    if (!isKeyBoardShown) {
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (topDistance<=0) {
                                    initTopDistance();
                                }
                                scrollView.smoothScrollTo(0, (int) (topDistance * 0.45f));
                            }
                        });
                    }
                }
            }, delayMillis);
        }
        menuIndex = index;
    }

    /**
     * A font edit size of zero or below falls back to 20sp, matching the default in initEditText.
     */
    private void resetEditFontSize(WDFont font) {
        int editFontSize = font.getEditFontSize() ;
        if (editFontSize <= 0)
            editFontSize = 20;
        editText.setTextSize(editFontSize);
    }
}
