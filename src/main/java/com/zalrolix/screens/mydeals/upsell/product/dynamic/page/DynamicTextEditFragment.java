/*
 * Runs the caption-editing screen for a dynamic template. The top half shows a live PCUView
 * preview, and below it sits one EditText row per caption, with an optional caption menu for font,
 * color and alignment. setTemplateId, and optionally setSelectSlotName, must be called before the
 * view is built, because refreshViews uses templateId to build the preview and then builds the
 * rows from the preview's caption map. Each row has an InvalidTextWatcher whose TAG_TEXT, stored
 * as the EditText's tag, holds the valid and overflowing text plus any menu picks; menu actions go
 * to the watcher of the focused slot. Done is refused while any TAG_TEXT is invalid; otherwise
 * saveCaption writes every TAG_TEXT into its DynamicCaption and the DynamicItem before returning
 * to the design screen.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Utils;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.common.MDFontCacheManager;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDBaseEditTextFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.menu.ICaptionUpdated;
import com.zalrolix.screens.mydeals.upsell.menu.captionmenu.WDCaptionMenuManager;
import com.zalrolix.screens.mydeals.upsell.menu.captionmenu.WDCaptionMenuTabView;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicViewManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicCaption;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicBackground;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell;
import com.zalrolix.screens.mydeals.upsell.product.mask.MDTextFontSizeCalculator;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugCaption;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.TextTouchView;
import com.zalrolix.views.pcuview.PCUTextView;
import com.zalrolix.views.pcuview.PCUView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;

/**
 * The host activity must be an MDUpsellTemplateActivity, because onBackPressed and initDoneButton
 * cast getActivity() to it.
 */
public class DynamicTextEditFragment extends MDBaseEditTextFragment {

    private View m_rootView;
    private FrameLayout layoutContent;
    private LinearLayout editTextLayout;
    private Button mBtnDone;

    private ScrollView scrollView;
    private WDCaptionMenuManager m_captionMenuManager;

    private String templateId;
    /**
     * Cached by setTemplateId. saveCaption, showCaptionMenu and the menu getters read this field,
     * while initPCUView looks the item up again locally.
     */
    private DynamicItem dynamicItem;
    /**
     * Starts as an empty placeholder from findView and is replaced by the view that initPCUView
     * builds. initEditText reads its caption map, so rows exist only after a real preview has been
     * built.
     */
    private PCUView mPCUView;
    /**
     * Maps each caption slot's pslotName to the watcher of its row. The map is cleared and
     * refilled by every initEditText call, and saveCaption and checkAllWarningDialogs walk it to
     * save and validate.
     */
    protected HashMap<String, InvalidTextWatcher> textWatchers = new HashMap<>();
    /**
     * Watcher of the row that caption-menu actions apply to and that receives keyboard focus. It
     * is set by slot-name match, by focus change, or falls back to the first row.
     */
    private InvalidTextWatcher curTextChangeListener;
    /**
     * Slot name of the caption being edited. It is matched against each slot's pslotName in
     * initEditText and used by the menu getters to read the stored caption.
     */
    private String curSlotName;
    /**
     * Gate for saveCaption. Nothing is written unless a menu action, a font switch in the input
     * filter or onDoneClick has set it.
     */
    private boolean m_isDirtyAfterEdit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again, the dirty flag is reset and the whole screen is
        // rebuilt. When it is hidden, every watcher detaches from its EditText so later text
        // changes do not reach the preview; the map itself is kept until release or the next
        // initEditText.
        super.onHiddenChanged(hidden);
        try {
            if (!hidden) {
                setDirty(false);
                refreshViews();
            } else {
                if (textWatchers.size() > 0) {
                    for (InvalidTextWatcher tw : textWatchers.values()) {
                        tw.removeTextWatcher();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in m_rootView because padding for the caption menu is applied
        // to it later.
        m_rootView = inflater.inflate(R.layout.md_fragment_upsell_dynamic_text,container, false);
        m_rootView.setBackgroundColor(Color.WHITE);

        findView();
        // refreshViews defers its work to posted runnables, so the layout can be measured before
        // the preview is sized.
        refreshViews();
        return m_rootView;
    }

    private void findView() {
        layoutContent = (FrameLayout) m_rootView.findViewById(R.id.content_layout);
        editTextLayout = (LinearLayout) m_rootView.findViewById(R.id.text_caption_layout);
        scrollView = (ScrollView) m_rootView.findViewById(R.id.scroll_card);
        // Placeholder so that mPCUView is never null before initPCUView replaces it.
        mPCUView = new PCUView(getContext());
    }

    public void onBackPressed() {
        // Dismisses the caption menu first. After a 200 ms delay the activity switches back to the
        // design page for the same templateId.
        if (m_captionMenuManager != null) {
            m_captionMenuManager.dissMiss(false);
        }

        Handler mHandler = new Handler();
        mHandler.postDelayed(() -> ((MDUpsellTemplateActivity) getActivity()).jumpToDesign(templateId),200);
    }


    /**
     * Any row still over its limit opens the "caption too long" dialog and keeps the user here.
     * Otherwise the dirty flag is forced on, because saveCaption does nothing without it, the
     * captions are saved and the fragment navigates back.
     */
    private void onDoneClick() {
        if (checkAllWarningDialogs()) {
            return;
        }
        CommonUtils.hideSoftKeyboard(getContext(), getView());

        setDirty(true);
        saveCaption();
        onBackPressed();
    }

    /**
     * Reuses the activity's checkout button as this screen's Done button by relabelling it and
     * redirecting its click to onDoneClick. Text color comes from the "designer" cell's CTA color
     * only for FG-style PCUs with a non-empty color; every other case uses white. Short-circuit
     * order keeps uiCell.ctaButton unread unless the PCU check passes.
     */
    private void initDoneButton(DynamicPCUManager.DynamicPCU dynamicPCU) {
        mBtnDone = ((MDUpsellTemplateActivity) getActivity()).getCheckoutBtn();
        mBtnDone.setText(R.string.TXT_DONE);
        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDoneClick();
            }
        });
        mBtnDone.setEnabled(true);
        DynamicUiCell uiCell = DynamicPCUManager.getInstance().getUiCell("designer");
        if (dynamicPCU != null && dynamicPCU.isFGStyle && !TextUtils.isEmpty(uiCell.ctaButton.color)) {
            mBtnDone.setTextColor(ColorUtil.colorWithHexString(uiCell.ctaButton.color));
        } else {
            mBtnDone.setTextColor(Color.WHITE);
        }
        mBtnDone.setVisibility(View.VISIBLE);
    }

    /**
     * Gives focus to the current row's EditText and opens the keyboard. Nothing happens until
     * initEditText has chosen a current watcher.
     */
    private void popupSoftKeyboard() {
        if (curTextChangeListener != null) {
            if (curTextChangeListener.editText != null) {
                curTextChangeListener.editText.setFocusable(true);
                curTextChangeListener.editText.requestFocus();
                DeviceUtil.showSoftKeyboard(getActivity(), curTextChangeListener.editText);
            }
        }
    }

    /**
     * The outer Handler post and the inner layoutContent.post both defer the work, so that
     * layoutContent.getWidth() returns a measured width. Returning zero would make initPCUView
     * skip building. The preview height is half the screen height; for example, a 2400 px screen
     * gives a 1200 px preview.
     */
    private void refreshViews() {
        Handler mHandler = new Handler();
        mHandler.post(() -> {
            layoutContent.post(() -> {
                int contentHeight = DeviceUtil.getScreenHeight(getActivity()) / 2;
                setContentLayoutHeight(contentHeight);
                // The selected slot is handed to DynamicViewManager before initPCUView builds the
                // view.
                DynamicViewManager.getInstance().setSelectCaptionSlotName(curSlotName);
                initPCUView(layoutContent.getWidth(), contentHeight);

                // Rows are built from the preview's caption map right after the view is created.
                // onLoadingComplete builds them later if this call produced none.
                initEditText();
                popupSoftKeyboard();

                DynamicPCUManager.DynamicPCU dynamicPCU = DynamicPCUManager.getInstance().getDynamicPCU();
                DynamicTemplate dynamicTemplate = DynamicPCUManager.getInstance().getTemplate(templateId);

                // No caption menu for FG templates or templates with at most one font and one color,
                // as long as there are no menu fonts
                boolean isExperienceCard = dynamicPCU != null && dynamicPCU.templateType == DynamicTemplateManager.TemplateType.FGTemplate;
                // && binds tighter than ||, so the menu is hidden when the template is FG or has
                // at most one font and one color, and in both cases only if getFonts returns no
                // menu fonts. For example, a non-FG template with one font, three colors and no
                // menu fonts gets the menu. showCaptionMenu can still decline on its own.
                if ((isExperienceCard
                        || dynamicTemplate.getFontList().size() <= 1 && dynamicTemplate.getTextColors().length <= 1)
                        &&  DynamicPCUManager.getInstance().getFonts(dynamicTemplate).isEmpty()) {
                    m_rootView.setPadding(0, 0, 0, 0);
                } else {
                    showCaptionMenu();
                }

                initDoneButton(dynamicPCU);
            });
        });
    }

    private void initPCUView(int width, int height) {

        // A width or height of zero means layoutContent has not been measured yet, so nothing is
        // built.
        if (width <= 0 || height <= 0)
            return;

        layoutContent.getLayoutParams().width = width;
        layoutContent.getLayoutParams().height = height;
        // Old preview views are removed so a refresh does not stack a second PCUView.
        layoutContent.removeAllViews();

        DynamicItem dynamicItem = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId);
        DynamicTemplate dynamicTemplate = DynamicPCUManager.getInstance().getTemplate(templateId);
        DynamicLayout dynamicLayout = DynamicPCUManager.getInstance().getLayout(dynamicItem.getTemplateId(), dynamicItem.getLayoutId());
        // Without a template or a layout there is nothing to draw, so the empty content area is
        // left as it is.
        if (dynamicTemplate == null || dynamicLayout == null) {
            return;
        }
        int designSliderImageMaxWidth = dynamicTemplate.getWidth();
        int designSliderImageMaxHeight = dynamicTemplate.getHeight();

        DynamicOverlay dynamicOverlay;
        // When the layout names no overlay, the overlay is chosen by the template's width and
        // height; otherwise it is looked up by the layout's overlay id.
        if (TextUtils.isEmpty(dynamicLayout.getOverlay())) {
            // Get overlay by template size
            dynamicOverlay = DynamicPCUManager.getInstance().getOverlay(designSliderImageMaxWidth, designSliderImageMaxHeight, dynamicTemplate);
        } else {
            // Get overlay by the layout's overlay id
            dynamicOverlay = DynamicPCUManager.getInstance().getOverlay(dynamicLayout.getOverlay(), dynamicTemplate);
        }
        String overlayUrl = dynamicOverlay.url;
        // Copies the overlay's size, drawable rectangle, margins and free-transform list into a
        // PhotoFrameTemplate, which getViewParamsMap uses to place each slot inside width by
        // height.
        PhotoFrameTemplate photoFrameTemplate = new PhotoFrameTemplate();
        photoFrameTemplate.originalWidth = (int) dynamicOverlay.width;
        photoFrameTemplate.originalHeight = (int) dynamicOverlay.height;
        photoFrameTemplate.originalDrawableRect = new RectF(dynamicOverlay.left, dynamicOverlay.top, dynamicOverlay.right, dynamicOverlay.bottom);
        photoFrameTemplate.originalMargins = dynamicOverlay.margins;
        photoFrameTemplate.marginsList = new ArrayList<>(dynamicOverlay.freeTransforms);
        HashMap<String, PCUView.ViewParams> viewParamsMap = DynamicViewManager.getInstance().getViewParamsMap(templateId, overlayUrl, width, height, photoFrameTemplate);
        ArrayList<String> mPhotoSlotIdList = DynamicViewManager.getInstance().getPhotoSlotIdList(dynamicItem.getTemplateId(), dynamicItem.getLayoutId());
        ArrayList<String> mCaptionSlotIdList = DynamicViewManager.getInstance().getCaptionSlotIdList(dynamicItem.getTemplateId(), dynamicItem.getLayoutId());
        PCUView.ViewFlag mViewFlag = new PCUView.ViewFlag(true, true, false, false);
        mPCUView = DynamicViewManager.getInstance().initView(getActivity(), templateId, viewParamsMap, mPhotoSlotIdList, mCaptionSlotIdList, mViewFlag, new PCUView.IPageListener() {
            @Override
            public void onLoadingComplete(PCUView view) {

                // Rows are built here only when neither rows nor watchers exist yet, so the rows
                // that refreshViews already built are not duplicated.
                if (editTextLayout.getChildCount() <= 0 && textWatchers.isEmpty()) {
                    initEditText();
                    popupSoftKeyboard();
                }

            }

            @Override
            public void onLoadingFailed(PCUView view) {

            }

            @Override
            public void onLoadingStarted(PCUView view) {
                // Preview captions stay editable and enabled, but touch is turned off so that
                // photos in the preview cannot be moved.
                view.setEditable(true);
                view.setEnabled(true);
                view.enableTouch(false); // photos are not draggable here
            }

            @Override
            public void onImageChanged(PCUView view, String slotid, MDPhotoEditHelper info) {

            }

            @Override
            public void onClickPhoto(PCUView view, String slotid) {

            }

            @Override
            public void onClickCaption(PCUView view, String slotid) {

            }
        });

        // When the preview reports a caption color, the menu is updated with it as a hex string so
        // the menu reflects the current color.
        mPCUView.setRefreshCaptionColorCallBack(new PCUView.RefreshCaptionColorCallBack() {
            @Override
            public void onCaptionColorRefresh(int color) {
                if (m_captionMenuManager != null) {
                    m_captionMenuManager.onTextColorChanged(CommonUtils.hexStringForColor(color));
                }
            }
        });
        layoutContent.addView(mPCUView);
    }

    private void setContentLayoutHeight(int contentHeight) {
        ViewGroup.LayoutParams params = layoutContent.getLayoutParams();
        params.height = contentHeight;
        layoutContent.setLayoutParams(params);
    }

    /**
     * Must be called before the fragment is shown. It also caches the matching DynamicItem that
     * saving and the caption menu use.
     */
    public void setTemplateId(String templateId) {
        this.templateId = templateId;
        this.dynamicItem = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId);
    }

    public void setSelectSlotName(String slotName) {
        this.curSlotName = slotName;
    }

    /**
     * Detaches every watcher before clearing the map so that no EditText keeps a reference to a
     * dropped watcher, then removes all rows.
     */
    @Override
    protected void release() {
        if (textWatchers.size() > 0) {
            for (InvalidTextWatcher tw : textWatchers.values()) {
                tw.removeTextWatcher();
            }
        }
        textWatchers.clear();
        editTextLayout.removeAllViews();
    }

    /**
     * Rebuilds one row per caption in the preview's caption map, in the map's iteration order.
     * Null views and views without a DynamicCaption are skipped. For each row it configures the
     * EditText, fills in the text, attaches listeners, and registers a watcher and input filter
     * keyed by the slot's pslotName.
     */
    private void initEditText() {
        editTextLayout.removeAllViews();
        textWatchers.clear();
        InvalidTextWatcher firstTextChangeListener = null;
        Iterator<PCUTextView> iterator = mPCUView.getCaptionMap().values().iterator();
        while (iterator.hasNext()) {
            PCUTextView textView = iterator.next();

            if (textView == null) continue;
            DynamicCaption dc = textView.dynamicCaption;
            if (dc == null) continue;

            LinearLayout itemLayout =
                    (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.md_upsell_dynamic_edit_text,
                            editTextLayout, false);
            // The layout md_upsell_dynamic_edit_text must have the EditText as its first child.
            final EditText editText = (EditText) itemLayout.getChildAt(0);
            editText.setTextSize(20);
            RichCaptionSlot captionSlot = textView.captionSlot;
            // Flex-text slots are always centered in the field; other slots follow the caption's
            // stored alignment.
            setEditTextGravity(editText, captionSlot.isFlexText ? MDBaseCaption.Align.CENTER : dc.getAlign());
            // Multi-line slots get a fixed 100 dp box and a Next action. In single-line slots the
            // keyboard offers Done on the only caption or on the last one in iteration order, and
            // Next on the others.
            if (captionSlot.isMultiLine()) {
                editText.setSingleLine(false);
                editText.setHorizontallyScrolling(false); // Without this, Multiline which takes width of the parent node will be displayed in only one line.
                editText.getLayoutParams().height = Utils.dipToPixels(100);
                editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            } else {
                editText.setSingleLine();
                editText.setHorizontallyScrolling(true);
                editText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (mPCUView.getCaptionMap().size() == 1 || !iterator.hasNext()) {
                    editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
                } else {
                    editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
                }
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            }

            // Set font
            WDFont font = DynamicPCUManager.getInstance().getFont(dc.getFontName(), DynamicPCUManager.getInstance().getTemplate(templateId));
            // When the caption's font name is not among the template fonts, the slot's own
            // face_url typeface is used and the default 20 size set above is kept.
            if(font == null){
                String url = captionSlot.face_url;
                Typeface typeFace = MDFontCacheManager.getInstance().loadTypeface(url);
                editText.setTypeface(typeFace);
            }else{
                resetEditFontSize(editText, font);
                editText.setTypeface(font.getTypeface());
            }


            // A caption that was never edited and has no content shows the slot's default caption;
            // otherwise its stored content is shown, even if empty.
            if (!dc.isLocalEdited() && TextUtils.isEmpty(dc.getContent())) {
                editText.setText(captionSlot.default_caption);
            } else {
                editText.setText(dc.getContent());
            }

            // The field text is always black, whatever the caption color; the chosen color appears
            // only in the preview.
            editText.setTextColor(Color.BLACK);

            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Stops the ScrollView from taking over the gesture while the field is
                    // touched.
                    scrollView.requestDisallowInterceptTouchEvent(true);

                    // A release near the right edge clears the field. The threshold is right minus
                    // twice the right drawable's width plus 5 dp; for example, right 1000,
                    // drawable width 40 and 5 dp = 15 px give 935. Returning true consumes that
                    // tap. Any other release forwards a null item at index 0 to the menu's
                    // onItemMenuSelected and lets the ScrollView intercept again.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Touch on the right-hand drawable clears the text
                        if (event.getRawX() >= (editText.getRight() - ((editText.getCompoundDrawables()[2].getBounds().width()) * 2) + DeviceUtil.dp2px(5))) {

                            editText.setText("");
                            return true;
                        } else {
                            if (m_captionMenuManager != null) {
                                m_captionMenuManager.onItemMenuSelected(null, 0);
                            }
                            scrollView.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    return false;
                }
            });

            // Done on the keyboard acts like the Done button. Returning false lets the default IME
            // handling run as well.
            editText.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onDoneClick();
                }
                return false;
            });


            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Only gaining focus matters. The focused row becomes the target of menu
                    // actions by resolving its tag's slotName to the registered watcher.
                    if (!hasFocus) return;

                    if (v.getTag() == null || !(v.getTag() instanceof TAG_TEXT)) {
                        return;
                    }

                    TAG_TEXT tagText = (TAG_TEXT) v.getTag();

                    InvalidTextWatcher current = textWatchers.get(tagText.slotName);
                    if (current != null && current != curTextChangeListener) {
                        curTextChangeListener = current;
                        curSlotName = tagText.slotName;
                    }
                }
            });

            // Runs after setText so the selection is applied to the text just set.
            initTextSelection(editText, captionSlot.default_caption, dc);
            editTextLayout.addView(itemLayout);

            // The watcher is created after setText, so its initial str_valid equals the shown
            // text, and it is added afterwards so that this initial text does not trigger
            // afterTextChanged.
            InvalidTextWatcher iw =
                    new InvalidTextWatcher(textView, editText, dc, captionSlot);
            textWatchers.put(captionSlot.pslotName, iw);
            editText.addTextChangedListener(iw);
            // setFilters replaces the field's whole filter array with this single filter, which
            // strips emoji, illegal and right-to-left characters from typed or pasted input.
            editText.setFilters(new InputFilter[]{new EmojiExcludeFilter(editText, dc, captionSlot)});
            editText.setTag(iw.tagObj);

            if (firstTextChangeListener == null) {
                firstTextChangeListener = iw;
            }
            if (TextUtils.equals(curSlotName, captionSlot.pslotName)) {
                curTextChangeListener = iw;
            }

        }
        // When no row matched curSlotName and no current watcher exists, the first row built
        // becomes the target for focus and menu actions.
        if (curTextChangeListener == null && firstTextChangeListener != null) {
            curTextChangeListener = firstTextChangeListener;
        }


    }

    private void setEditTextGravity(EditText editText, MDBaseCaption.Align align) {

        // Converts the caption alignment to an Android gravity through
        // MDBaseCaption.Align.getGravity.
        editText.setGravity(MDBaseCaption.Align.getGravity(align));
    }

    private void initTextSelection(EditText editText, String defaultStr, DynamicCaption dc) {
        // Selects the whole text when the caption has never been edited and either the stored
        // content or the field text equals the default caption, so the first keystroke replaces
        // the default. Otherwise the caret goes to the end of the text.
        if (!dc.isLocalEdited()
                && (dc.getContent() != null && dc.getContent().equals(defaultStr)
                || editText.getText() != null && defaultStr.equals(editText.getText() + ""))) {
            editText.selectAll(); // Select the whole default text
        } else {
            editText.setSelection(editText.getText().length());// Put the caret at the bottom
        }
    }

    /**
     * Returns true only when removeIllegalCharactorEmoji, with the Localize.isPL() flag, changes
     * the text. An empty or null text returns false.
     */
    private boolean hasAsianChar(String text) {
        boolean result = false;

        if (TextUtils.isEmpty(text)) {
            return result;
        }
        String nText = CommonUtils.removeIllegalCharactorEmoji(text, Localize.isPL());
        if (nText != null && !nText.equals(text)) {
            result = true;
        }
        return result;
    }


    /**
     * Drops every character whose directionality is one of the four right-to-left classes and
     * keeps the rest in order. For example, "ab" followed by a Hebrew letter becomes "ab". An
     * empty or null input, or one made only of right-to-left characters, returns "".
     */
    private String RTLExcludeFilter(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (Character.getDirectionality(ch) == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                    || Character.getDirectionality(ch) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
                    || Character.getDirectionality(ch) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING
                    || Character.getDirectionality(ch) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) {
            } else {
                builder.append(ch);
            }
        }
        if(builder.length() <= 0){
            return "";
        }
        return builder.toString();
    }

    /**
     * Removes emoji, then illegal characters, and returns the cleaned text. As a side effect, when
     * the cleaned text still contains characters that hasAsianChar detects and the caption font is
     * not Arial, the field switches to the slot's face_url typeface, the caption's font name is
     * set to Arial and the screen is marked dirty.
     */
    private String emojExcludeFilter(EditText editText, String input, DynamicCaption dc, RichCaptionSlot captionSlot) {
        String text = CommonUtils.removeEmoji(input);
        if(!TextUtils.isEmpty(text)){
            // remove illegal characters
            text = CommonUtils.removeIllegalCharactor(text);
        }
        
        String fontName = dc.getFontName();
        if (!TextUtils.isEmpty(text) && hasAsianChar(text)) {
            if(!fontName.equalsIgnoreCase(MugCaption.Font.Arial.getValue())){
                if(captionSlot != null){
                    Typeface typeFace = MDFontCacheManager.getInstance().loadTypeface(captionSlot.face_url);
                    editText.setTypeface(typeFace);
                }
                try {
                    // setFontName can throw JSONException. The failure is only printed, and the
                    // typeface already switched above stays in place.
                    dc.setFontName(MugCaption.Font.Arial.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setDirty(true);
            }
        }
        return text;
    }

    public void setDirty(boolean dirty) {
        m_isDirtyAfterEdit = dirty;
    }


    /**
     * Looks up the caption's font name among the template fonts first, then the slot's face. The
     * result can be null if neither is found.
     */
    private WDFont getCaptionFont(RichCaptionSlot mSlot, DynamicCaption dc) {
        WDFont font = DynamicPCUManager.getInstance().getFont(dc.getFontName(), DynamicPCUManager.getInstance().getTemplate(templateId));
        if(font != null) return font;

        font = DynamicPCUManager.getInstance().getFont(mSlot.face, DynamicPCUManager.getInstance().getTemplate(templateId));
        return font;
    }

    /**
     * Strips trailing ASCII spaces (char 32) only; other whitespace and leading spaces stay. For
     * example, "ab  " becomes "ab" and "   " becomes "".
     */
    private String removeExtraSpaces(String oldString) {
        if (TextUtils.isEmpty(oldString)) return oldString;

        while (oldString.charAt(oldString.length() - 1) == (char) 32) { // 32 is the space character
            oldString = oldString.substring(0, oldString.length() - 1);
            if (TextUtils.isEmpty(oldString)) break;
        }

        return oldString;
    }


    /**
     * Writes each row's TAG_TEXT into its DynamicCaption. The caption is marked locally edited,
     * its content set to the valid part only, and alignment, font name and face URL are set when
     * the menu picked them. Each caption is then added to dynamicItem. A JSONException stops the
     * loop and leaves the dirty flag set.
     */
    private void saveCaption() {

        if (!m_isDirtyAfterEdit) return;

        try {
            Iterator<InvalidTextWatcher> iter = textWatchers.values().iterator();
            while (iter.hasNext()) {
                InvalidTextWatcher tw = iter.next();
                TAG_TEXT tagText = (TAG_TEXT) tw.editText.getTag();
                if(tw.textView == null) continue;
                DynamicCaption dc = tw.textView.dynamicCaption;
                if (dc == null || tagText == null) continue;

                dc.setIsLocalEdited(true);
                dc.setContent(tagText.str_valid);
                if(!TextUtils.isEmpty(tagText.align)){
                    dc.setAlignValue(tagText.align);
                }
                // A non-empty tag color only signals that a color was chosen. The saved value is
                // read back from the preview caption's actual text color.
                if(!TextUtils.isEmpty(tagText.color)){
                    TextTouchView captionView = tw.textView.getCaptionView();
                    if (captionView != null) {
                        try {
                            String textColor = CommonUtils.hexStringForColor(captionView.getTextColor());
                            dc.setColor(textColor);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if(tagText.font != null){
                    dc.setFontName(tagText.font.getFont_name());
                    dc.setFaceUrl(tagText.font.getFace_url_s());
                }
                dynamicItem.addCaption(dc);
            }
            setDirty(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Input filter that rejects the whole inserted chunk when emoji or illegal characters are
     * removed from it, and otherwise strips right-to-left characters. For example, pasting "hi"
     * plus an emoji inserts nothing, while "ab" plus a Hebrew letter inserts "ab".
     */
    private class EmojiExcludeFilter implements InputFilter {
        private EditText editText;
        private DynamicCaption caption;
        private RichCaptionSlot captionSlot;

        public EmojiExcludeFilter(EditText editText, DynamicCaption caption, RichCaptionSlot captionSlot) {
            this.editText = editText;
            this.caption = caption;
            this.captionSlot = captionSlot;
        }

        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            String input = source.subSequence(start, end).toString();
            String emojiFilterText = emojExcludeFilter(editText, input, caption, captionSlot);

            /*
             * emoji exclude
             */
            if (!input.equals(emojiFilterText)) {
                return "";
            }

            /*
             * RTL exclude
             */
            String RTLFilterText = RTLExcludeFilter(emojiFilterText);
            if (!emojiFilterText.equals(RTLFilterText)) {
                return RTLFilterText;
            }

            // Returning null keeps the source unchanged, per the InputFilter contract.
            return null;

        }
    }

    /**
     * A helper class, the textwatcher for checking text length.
     */
    class InvalidTextWatcher implements TextWatcher {

        /**
         * One-shot flag. The default caption is stripped from mixed input at most once per
         * watcher.
         */
        boolean defaultTextRemoved = false;
        PCUTextView textView;
        EditText editText;
        DynamicCaption caption;
        RichCaptionSlot slot;
        String currentColor;
        /**
         * This object is also the EditText's tag. saveCaption, checkAllWarningDialogs and the
         * focus listener read it from there.
         */
        TAG_TEXT tagObj = new TAG_TEXT();

        public InvalidTextWatcher(PCUTextView t, EditText e, DynamicCaption c, RichCaptionSlot slot) {
            super();
            this.textView = t;
            this.editText = e;
            this.caption = c;
            this.slot = slot;
            tagObj.slotName = slot.pslotName;
            tagObj.str_valid = editText.getText().toString();
        }


        public void removeTextWatcher() {
            this.editText.removeTextChangedListener(this);
        }

        private ForegroundColorSpan invalidSpanObject;
        private ForegroundColorSpan validSpanObject;

        /**
         * Recomputes the caption's valid and overflowing parts on every edit, colors the two parts
         * and the row background, and pushes the valid part to the preview.
         */
        public void afterTextChanged(Editable s) {

            String content = s.toString();

            // If the caption was never edited and the text contains the default caption plus other
            // input, the default is removed once. For example, with default "Your text", typing
            // "A" after it leaves "A". The watcher is detached around setText to avoid re-entering
            // itself, and the caret is placed at the end.
            if (!caption.isLocalEdited() && !TextUtils.isEmpty(slot.default_caption)) {
                if (s.toString().contains(slot.default_caption) && !(s.toString().equals(slot.default_caption))) {
                    if (!defaultTextRemoved) {
                        content = s.toString().replace(slot.default_caption, "");
                        s = Editable.Factory.getInstance().newEditable(content);
                        editText.removeTextChangedListener(this);
                        editText.setText(content);
                        editText.setSelection(content.length());
                        editText.addTextChangedListener(this);
                        defaultTextRemoved = true;
                    }
                }
            }

            currentColor = caption.getColor();
            String effectText = "";
            MDTextFontSizeCalculator.TextFontParam fontParam = null;
            if (!TextUtils.isEmpty(content)) {
                // clear resets only validity and the text parts. The font, color and alignment
                // chosen in the menu are kept.
                tagObj.clear();
                if(textView.getCaptionView() != null){
                    WDFont captionFont = null;
                    if(tagObj.font != null){
                        captionFont = tagObj.font;
                    }else{
                        captionFont = getCaptionFont(slot, caption);
                    }
                    // The preview caption recomputes its font size for this text, using the menu
                    // font if one was picked, otherwise the caption's or the slot's font. The
                    // returned parameters carry the fitting text and line overflow.
                    fontParam = textView.getCaptionView().refreshCaptionContentAndFontSize(caption, content, captionFont, true);
                }
                // A max_count other than -1 is a hard character limit; for example, a limit of 10
                // with 13 typed characters gives a 10-character valid part. With -1 the limit is
                // whatever text fits, as reported by the font calculator.
                int slotLimit = slot.max_count;
                if (slotLimit != -1) {
                    if (content.length() > slotLimit) {
                        effectText = content.substring(0, slotLimit);
                    } else {
                        effectText = content;
                    }
                } else if (fontParam != null) {
                    effectText = fontParam.validString;
                }

                // If effectText stays empty, the tag keeps its cleared state: valid, with empty
                // parts.
                if (!TextUtils.isEmpty(effectText)) {
                    if (!content.equals(effectText)) {
                        String invalidText = content.substring(effectText.length());
                        tagObj.isValid = invalidText.length() <= 0;
                        char invalidFirstChar = invalidText.charAt(0);

                        // If the cut falls inside an emoji, so that the last valid char and the
                        // first overflow char form one emoji, the first overflow char is moved
                        // into the valid part and validity is recomputed from what remains.
                        char temp[] = {effectText.charAt(effectText.length() - 1), invalidFirstChar};
                        String invalidCharAfterEffectChar = String.valueOf(temp);
                        if (CommonUtils.isEmojiString(invalidCharAfterEffectChar)) {
                            effectText += invalidFirstChar;
                            invalidText = invalidText.substring(1);
                            tagObj.isValid = invalidText.length() <= 0;
                        }

                        tagObj.str_valid = effectText;
                        tagObj.str_invalid = invalidText;
                    } else {
                        // Text within the limit is still invalid when a multi-line slot needs more
                        // lines than allowed.
                        if(slot.isMultiLine() && fontParam != null && fontParam.exceedsMaxLineCount){
                            tagObj.isValid = false;
                        }else{
                            tagObj.isValid = true;
                        }
                        tagObj.str_valid = content;
                    }
                }
            } else {
                // Empty content is always valid and saves as an empty caption.
                tagObj.isValid = true;
                tagObj.str_valid = "";
                tagObj.str_invalid = "";
            }


            // Remove the existing color spans before applying new ones.
            if (validSpanObject != null) {
                ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
                for (int i = 0; i < spans.length; i++) {
                    ForegroundColorSpan temp = spans[i];
                    s.removeSpan(temp);
                }
            }

            if (invalidSpanObject != null) {
                ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
                for (int i = 0; i < spans.length; i++) {
                    ForegroundColorSpan temp = spans[i];
                    s.removeSpan(temp);
                }
            }

            if (validSpanObject == null) {
                validSpanObject = new ForegroundColorSpan(Color.BLACK);
            } else {
                if (validSpanObject.getForegroundColor() != Color.BLACK) {
                    // Remove the spans and recreate the valid span in black.
                    ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
                    for (int i = 0; i < spans.length; i++) {
                        ForegroundColorSpan temp = spans[i];
                        s.removeSpan(temp);
                    }

                    validSpanObject = new ForegroundColorSpan(Color.BLACK);
                }
            }

            // The valid part is colored black. Any overflow from the end of the valid part to the
            // end of the text gets the invalid color, and the row background changes to match
            // until the text is valid again.
            s.setSpan(validSpanObject, 0, tagObj.str_valid.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!tagObj.isValid) {
                if (invalidSpanObject == null) {
                    invalidSpanObject =
                            new ForegroundColorSpan(getResources().getColor(R.color.invalid_caption_color));
                }
                s.setSpan(invalidSpanObject, tagObj.str_valid.length(), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((View) editText.getParent()).setBackgroundResource(R.color.invalid_caption_color);
            } else {
                ((View) editText.getParent()).setBackgroundResource(R.color.button_light_color);
            }
            // Only the valid part reaches the preview, so the preview never shows overflowing
            // text.
            textView.updateCaption(tagObj.str_valid, fontParam);
        }


        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }


        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Per-caption edit state held as the EditText's tag. font, color and align stay null until the
     * caption menu sets them, and clear never resets them.
     */
    public static class TAG_TEXT {
        String slotName;
        String str_valid;
        String str_invalid;
        boolean isValid = true;
        WDFont font;
        String color;
        String align;

        public TAG_TEXT() {
            clear();
        }

        public void clear() {
            isValid = true;
            str_valid = str_invalid = "";
        }

    }

    /**
     * Stops at the first row whose tag is invalid, shows the "caption too long" dialog and returns
     * true. With no invalid rows, or no rows at all, it returns false.
     */
    private boolean checkAllWarningDialogs() {
        Iterator<InvalidTextWatcher> iter = textWatchers.values().iterator();
        while (iter.hasNext()) {
            InvalidTextWatcher tw = iter.next();
            TAG_TEXT tagText = (TAG_TEXT) tw.editText.getTag();

            if (tagText != null && !tagText.isValid) {
                alertToCaptionTooLong();
                return true;
            }
        }

        return false;
    }

    private void alertToCaptionTooLong() {
        new AlertDialog.Builder(getActivity()).setTitle(R.string.TITLE_CAPTION_TOO_LONG)
                .setMessage(R.string.TXT_MSG_CAPTION_TOO_LONG)
                .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /*
     * CaptionMenu
     * */
    public void showCaptionMenu() {


        // The menu is skipped for UTD templates that have menu fonts unless the "edit_text" cell's
        // font_menu parameter is set to show.
        DynamicTemplate template = DynamicPCUManager.getInstance().getTemplate(templateId);
        DynamicUiCell uiCell = DynamicPCUManager.getInstance().getUiCell("edit_text");
        DynamicUiCell.ViewParam fontMenuParam = null;
        if (uiCell != null) {
            fontMenuParam = uiCell.viewParams.get("font_menu");
        }

        // UTD templates with fonts only show the menu when font_menu is set to show
        if (!(fontMenuParam != null && fontMenuParam.show)
                && !DynamicPCUManager.getInstance().getFonts(template).isEmpty()
                && template.getTemplateType() == DynamicTemplateManager.TemplateType.UTDTemplate) {
            return;
        }
        if (m_captionMenuManager != null) {
            m_captionMenuManager.dissMiss(false);
        }

        // The manager is created once and reused. Its colors come from the template, but a
        // non-empty text_color list on the current background replaces them; for example, two hex
        // entries give a two-entry int array. A null color list becomes an empty array.
        if (m_captionMenuManager == null) {
            int[] color = DynamicPCUManager.getInstance().getColors(template);
            DynamicBackground tempBackground = DynamicPCUManager.getInstance().getLayout(dynamicItem.getTemplateId(),dynamicItem.getLayoutId()).getBackground(dynamicItem.getBackgroundId());
            if (tempBackground != null && tempBackground.text_color != null && tempBackground.text_color.size() > 0) {
                color = new int[tempBackground.text_color.size()];
                for (int i = 0; i < tempBackground.text_color.size(); i++) {
                    color[i] = CommonUtils.colorWithHexString(tempBackground.text_color.get(i));
                }
            }
            m_captionMenuManager = new WDCaptionMenuManager(getActivity(), color != null ? color : new int[0], new CaptionMenuListener(), true, false, false, false);
        }

        m_captionMenuManager.setTabAnimDelayMillis(50);
        m_captionMenuManager.updateMenuFontList(DynamicPCUManager.getInstance().getFonts(template));
        m_captionMenuManager.show(getActivity(), false, null);
        // Reserves bottom padding equal to the menu's header height on the root view.
        m_rootView.setPadding(0, 0, 0, DeviceUtil.dp2px(WDCaptionMenuTabView.ViewHeaderHeight_DIP));
    }


    /**
     * Routes caption-menu actions to the row held by curTextChangeListener. Each pick is stored in
     * that row's TAG_TEXT for saving and applied to the preview immediately, and every pick marks
     * the screen dirty.
     */
    private class CaptionMenuListener implements ICaptionUpdated{

        @Override
        public void onClickText() {
            if (getActivity() != null) {
                CommonUtils.showSoftKeyboard(getActivity(), (getActivity().getCurrentFocus()));
                m_rootView.setPadding(0, 0, 0, DeviceUtil.dp2px(WDCaptionMenuTabView.ViewHeaderHeight_DIP));

            }
        }

        @Override
        public void onClickTextName(WDFont font, WDFont previewFont) {
            if (curTextChangeListener != null) {
                // After the font is stored for saving and applied to the preview, the field's size
                // and typeface change too. Setting the text to itself reruns afterTextChanged, so
                // the valid and overflow split is recomputed with the new font.
                curTextChangeListener.tagObj.font = font;
                if (curTextChangeListener.textView != null) {
                    curTextChangeListener.textView.setCaptionFont(font);
                }
                if(curTextChangeListener.editText != null){
                    resetEditFontSize(curTextChangeListener.editText, font);
                    curTextChangeListener.editText.setTypeface(font.getTypeface());
                    if (!TextUtils.isEmpty(curTextChangeListener.editText.getText())) {
                        curTextChangeListener.editText.setText(curTextChangeListener.editText.getText());
                        curTextChangeListener.editText.setSelection(curTextChangeListener.editText.getText().length());
                    }
                }

            }
            setDirty(true);
        }

        @Override
        public void onClickTextColor(String color) {
            if (curTextChangeListener != null) {
                curTextChangeListener.tagObj.color = color;
                if (curTextChangeListener.textView != null) {
                    curTextChangeListener.textView.setCaptionColor(ColorUtil.colorWithHexString(color));
                }
            }
            setDirty(true);
        }

        @Override
        public void onClickTextAlign(MDBaseCaption.Align type) {
            if (curTextChangeListener != null) {
                curTextChangeListener.tagObj.align = type.getValue();
                if (curTextChangeListener.textView != null) {
                    curTextChangeListener.textView.setCaptionAlign(type);
                }
                if (curTextChangeListener.editText != null) {
                    setEditTextGravity(curTextChangeListener.editText,type);
                }
            }
            setDirty(true);
        }

        @Override
        public void onClickTextSize(int size) {

        }

        @Override
        public void onClickTextSize(MDBaseCaption.Size size) {

        }

        @Override
        public void hideViewSoftKeyboard() {
            DeviceUtil.hideSoftKeyboard(getContext(), getView());
            m_rootView.setPadding(0, 0, 0, DeviceUtil.dp2px(WDCaptionMenuTabView.ViewHeaderHeight_DIP + WDCaptionMenuTabView.ViewContentHeight_DIP));
        }

        @Override
        public String getCaptionColor() {
            // Resolution order for the color: the stored caption color, then the background's
            // default_text_color, then the layout slot's color as hex. The result is also stored
            // in the current tag, so saveCaption will save a color.
            String color = dynamicItem.getCaption(curSlotName).getColor();
            if (TextUtils.isEmpty(color)) {
                DynamicLayout dynamicLayout = DynamicPCUManager.getInstance().getLayout(dynamicItem.getTemplateId(),dynamicItem.getLayoutId());
                DynamicBackground tempBackground = dynamicLayout.getBackground(dynamicItem.getBackgroundId());
                if (tempBackground != null && !TextUtils.isEmpty(tempBackground.default_text_color)) {
                    color = tempBackground.default_text_color;
                } else {
                    color = CommonUtils.hexStringForColor(dynamicLayout.getCaptionSlot(curSlotName).color);
                }
            }
            if (curTextChangeListener != null) {
                curTextChangeListener.tagObj.color = color;
            }
            return color;

        }

        @Override
        public MDBaseCaption.Align getCaptionAlign() {
            return dynamicItem.getCaption(curSlotName).getAlign();
        }

        @Override
        public WDFont getCaptionFont() {
            DynamicTemplate template = DynamicPCUManager.getInstance().getTemplate(templateId);
            return DynamicPCUManager.getInstance().getFont(dynamicItem.getCaption(curSlotName).getFontName(), template);
        }

        @Override
        public MDBaseCaption.Size getCaptionSize() {
            return null;
        }
    }



    /**
     * Applies the font's edit size through setTextSize(int), which Android reads as sp. A size of
     * zero or less falls back to 20.
     */
    private void resetEditFontSize(EditText editText, WDFont font) {
        int editFontSize = font.getEditFontSize();

        if(editFontSize <= 0){
            editFontSize = 20;
        }

        editText.setTextSize(editFontSize);
    }
}
