/*
 * Lets the user edit the caption text of a mug design over a front (position 0) or back (position
 * 1) preview, with the back overlay mirrored left to right. Edits go to a working copy of the item
 * taken in setTemplateId, and only saveCaption copies them back into the item held by
 * MugItemManager. The field is bound to the selected caption slot for text-only templates and to
 * the default caption otherwise. On each change InvalidTextWatcher asks WDTextFontSizeCalculator
 * how much of the text fits the slot, stores that split in a TAG_TEXT on the field's tag, and
 * colours the overflow. The Done button, the keyboard action and the save dialog read that tag
 * through checkAllWarningDialogs before saving. setTemplateId and setPosition must be called
 * before the view is created, because layout building and text binding dereference the working
 * item and branch on the position.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug.page;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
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
import com.zalrolix.screens.mydeals.upsell.product.mug.WDTextFontSizeCalculator;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugCaption;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItem;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugCaptionSlot;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mug.view.MugView;
import com.zalrolix.screens.mydeals.upsell.product.mug.view.MugViewManager;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.SpecialEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class MugTextEditFragment extends MDBaseEditTextFragment {

    private static final String TAG = "MugTextEditFragment";

    /**
     * Splits the field's text into the prefix that fits the slot (str_valid) and the rest
     * (str_invalid). isValid is true only when nothing overflows. A fresh or cleared instance has
     * empty strings and isValid false, so it counts as not valid until the watcher fills it in.
     */
    public static class TAG_TEXT {
        String str_invalid;
        String str_valid;
        boolean isValid = false;

        public TAG_TEXT() {
            clear();
        }

        public void clear() {
            isValid = false;
            str_invalid = "";
            str_valid = "";
        }
    }

    private SpecialEditText editText;

    /**
     * Slot name of the caption being edited in text-only templates. Caption clicks set it, and so
     * does the watcher, which assigns its own slot's pslotName on every non-empty change.
     */
    private String selectSlotName;
    /**
     * Working copy that all edits go to. mugItem_Org is the instance owned by MugItemManager and
     * only receives the edits through copyValue in saveCaption.
     */
    private MugItem mugItem;
    private MugItem mugItem_Org;
    private String templateId;

    /**
     * A single calculator is reused, and refreshCaptionContentAndFontSize overwrites its input
     * fields before each run.
     */
    private WDTextFontSizeCalculator m_textFontSizeCaulator = new WDTextFontSizeCalculator();
    /**
     * Entry [0][0] holds the black span for the fitting text and [0][1] the span for the overflow
     * colour. Both are created once and reused for every edit.
     */
    private ForegroundColorSpan[][] lineSpans = new ForegroundColorSpan[4][2];

    /**
     * Pixel size of the mug view, set by each initMugView call, so the later of the two posted
     * runnables decides the value. It serves as the base size and the scale reference in the font
     * calculation.
     */
    private int m_width = 0;
    private int m_height = 0;
    /**
     * Set whenever a caption is marked edited. saveCaption writes only while it is true and clears
     * it afterwards.
     */
    private boolean m_isDirtyAfterEdit = false;

    private MugView mugViewFront;
    private MugView mugViewBack;

    /**
     * 0 selects the front layout and 1 the back layout, whose overlay and drawable rectangle are
     * mirrored.
     */
    private int position;

    private Vibrator vibrator;

    /**
     * Kept so the previous listener can be removed before a new one is added, and again in
     * release, so listeners never stack up.
     */
    private ViewTreeObserver.OnGlobalLayoutListener listener;
    private View m_rootView;
    private ScrollView scrollView;

    private LinearLayout editTextLayout;
    private FrameLayout frontLayout;
    private FrameLayout backLayout;

    private View layoutTextOptions;
    private InvalidTextWatcher mTextChangeListener;

    /**
     * Lower bound for the keyboard scroll offset. It is computed lazily from the first caption
     * slot and reset to 0 on each watchSoftKeyboard call.
     */
    private int topDistance = 0;

    /**
     * Maps slot name to the content at the last lock or save, or to null for slots that were not
     * locally edited. alertToSave uses it to roll the original item back before comparing.
     */
    private HashMap<String, String> orgCaptionContent = new HashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs when the fragment is shown again or hidden. The ordering is that the matching side is
     * shown and refreshed before the field is rebound and the snapshot retaken. Any exception is
     * only printed, and the steps after it are skipped.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        try {
            if (!hidden) {
                // Reopening starts clean, so typing has to set the flag again before saveCaption
                // will write anything.
                setDirty(false);

                switch (position) {
                    case 0:
                        frontLayout.setVisibility(View.VISIBLE);
                        backLayout.setVisibility(View.INVISIBLE);
                        mugViewFront.refreshTemplate(templateId);
                        refreshOverlay(frontLayout, position);
                        break;
                    case 1:
                        backLayout.setVisibility(View.VISIBLE);
                        frontLayout.setVisibility(View.INVISIBLE);
                        mugViewBack.refreshTemplate(templateId);
                        refreshOverlay(backLayout, position);
                        break;
                }

                // The field is shared between slots and sides, so it is rebound to the current
                // caption every time the fragment is shown.
                initEditText();
                popupSoftKeyboard(editText);
                watchSoftKeyboard();

                // Taken after initEditText, so the snapshot reflects the item as it stands when
                // the screen reopens.
                intiOrgCaptionContent();
            } else {
                // Detaching the watcher stops later programmatic changes to the field from
                // altering the caption while the fragment is hidden.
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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_rootView = inflater.inflate(R.layout.md_fragment_upsell_mug_text, container, false);
        m_rootView.setBackgroundColor(Color.WHITE);
        frontLayout = m_rootView.findViewById(R.id.front_layout);
        backLayout = m_rootView.findViewById(R.id.back_layout);

        editTextLayout = m_rootView.findViewById(R.id.text_caption_layout);
        editText = m_rootView.findViewById(R.id.text_caption);

        layoutTextOptions = m_rootView.findViewById(R.id.layout_text_options);

        scrollView = m_rootView.findViewById(R.id.scroll_card);
        // Touching the scroll content hides the keyboard. Returning false leaves the touch
        // unconsumed, so the content still gets it.
        scrollView.getChildAt(0).setOnTouchListener((view, motionEvent) -> {
            if (getActivity() != null) {
                CommonUtils.hideSoftKeyboard(getActivity(), view);
            }
            return false;
        });

        // Both mug views are built inside post because initMugView reads the parent's width and
        // height, which are only known after layout. Only the runnable for the visible side binds
        // the field and opens the keyboard.
        frontLayout.post(new Runnable() {
            @Override
            public void run() {
                mugViewFront = initMugView(frontLayout, 0);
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
                mugViewBack = initMugView(backLayout, 1);
                if (position == 1) {
                    initEditText();
                    popupSoftKeyboard(editText);
                    watchSoftKeyboard();
                }
            }
        });

        // INVISIBLE rather than GONE keeps the hidden side in layout, so its posted initMugView
        // still sees a non-zero size.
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

        AppCompatButton doneBtn = m_rootView.findViewById(R.id.button_done);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when no too-long warning was raised. For text-only templates it marks
                // the selected caption edited, stores the trimmed fitting text, and locks every
                // slot's current content into the snapshot so alertToSave will not revert them.
                // saveCaption then copies everything into the original item before the screen is
                // left through back.
                if(!checkAllWarningDialogs()) {
                    MugTemplate mugTemplate = PreferencesRepository.getInstance().getMugTemplate(templateId);
                    if (mugTemplate != null && mugTemplate.isTextOnly()) {
                        try {
                            mugItem.getCaption(getSelectSlotName()).setIsLocalEdited(true);
                            setDirty(true);
                            TAG_TEXT tag = (TAG_TEXT) editText.getTag();
                            mugItem.getCaption(getSelectSlotName()).setContent(tag.str_valid.trim());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        List<String> slotList = new ArrayList<String>();
                        for (MugCaption caption : mugItem.getTexts()) {
                            slotList.add(caption.getSlotName());
                        }
                        // updateOrgCaptionContent only touches slots that intiOrgCaptionContent
                        // already recorded as keys.
                        updateOrgCaptionContent(slotList.toArray(new String[0]));
                    } else {
                        try {
                            mugItem.getDefaultCaption().setIsLocalEdited(true);
                            setDirty(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    saveCaption();
                    getActivity().onBackPressed();
                }
            }
        });

        intiOrgCaptionContent();

        return m_rootView;
    }

    /**
     * Focus has to be on the field before the keyboard is requested, or the keyboard has no
     * target.
     */
    private void popupSoftKeyboard(final EditText editText) {
        editText.setFocusable(true);
        editText.requestFocus();
        CommonUtils.showSoftKeyboard(getActivity(), editText);
    }

    /**
     * Treats a visible window frame more than 100dp shorter than the root view as an open
     * keyboard. While the keyboard is open it scrolls the preview and hides the text options;
     * otherwise it shows them again.
     */
    private void watchSoftKeyboard() {
        topDistance = 0;
        if (listener != null) {
            m_rootView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
        listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                m_rootView.getWindowVisibleDisplayFrame(r);
                int screenHeightOri = m_rootView.getRootView().getHeight();
                // With a root height of 2000 and a visible frame from 0 to 1200, the difference is
                // 800, which passes the threshold if dp2px(100) is 300.
                int heightDifference = screenHeightOri - (r.bottom - r.top);
                if (heightDifference > DeviceUtil.dp2px(100)) {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (topDistance <= 0) {
                                initTopDistance();
                            }

                            // The offset is the keyboard height minus half the vertical gap around
                            // the front mug view plus 150dp. For a difference of 800, a front
                            // layout of 1000, a mug view of 600 and dp2px(150) of 450, this gives
                            // 800 - (200 + 450) = 150, and the scroll is max(topDistance, 150).
                            // Both sides use the front sizes.
                            int keyOffset = heightDifference - ((frontLayout.getHeight() - mugViewFront.getHeight()) / 2 + DeviceUtil.dp2px(150));
                            int scrollDistance = Math.max(topDistance, keyOffset);

                            scrollView.smoothScrollTo(0, scrollDistance);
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
     * topDistance = yslot × layoutHeight × (1 − yslot) of the first caption slot. For example,
     * yslot 0.3 and height 1000 give 210. If no template is found the exception is caught and
     * topDistance stays 0, so the next keyboard layout tries again.
     */
    private void initTopDistance() {
        try {
            ArrayList<MugCaptionSlot> slots = PreferencesRepository.getInstance().getMugTemplate(templateId).getCaptionSlots();
            if (slots != null && slots.size() > 0) {
                MugCaptionSlot slot = slots.get(0);

                topDistance = (int) (slot.yslot * frontLayout.getHeight() * (1 - slot.yslot));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a 1*1 frame template for the product type to get the overlay's original size and
     * drawable rectangle. It loads the overlay image and places the photo layout over the drawable
     * rectangle in fit-centre coordinates. It then creates the mug view there and records its
     * size. Returns null when no mug template exists for templateId.
     */
    private MugView initMugView(final ViewGroup viewParent, final int position) {
        PhotoFrameTemplate frameTemplate = PhotoFrameTemplate.createUpsellTemplate(
                null, MDSizeTypesHelper.createSizeDescription("1*1", 1, 1, 1, 1, 1, 105),
                MDUpsellManager.getInstance().getProductInfo().getType());

        final FrameLayout templateContainer = viewParent.findViewById(R.id.template_container);
        final ProgressBar progressBar = getProgressBar(viewParent);
        final ImageView photoOverlay = viewParent.findViewById(R.id.photo_overlay);
        RelativeLayout photoViewLayout = viewParent.findViewById(R.id.photo_view_layout);

        // The container stays hidden and the progress bar shown until a non-null overlay bitmap
        // arrives. A null bitmap leaves it that way.
        templateContainer.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        photoOverlay.getLayoutParams().width = viewParent.getWidth();
        photoOverlay.getLayoutParams().height = viewParent.getHeight();
        photoOverlay.setImageBitmap(null);
        photoOverlay.setScaleType(ImageView.ScaleType.FIT_CENTER);

        MDResourceHelper.getInstance().loadImage(getOverlayUrl(), new FPImageSize(frameTemplate.originalWidth, frameTemplate.originalHeight), new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUrl, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    templateContainer.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);

                    // flip left right when view is back
                    try {
                        // The back side shows the overlay mirrored horizontally. If creating the
                        // mirrored bitmap throws, gc is requested and the same step is tried once
                        // more, and an exception from that retry is not caught here.
                        if (position == 1) {
                            Matrix matrix = new Matrix();
                            matrix.postScale(-1, 1);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        System.gc();

                        if (position == 1) {
                            Matrix matrix = new Matrix();
                            matrix.postScale(-1, 1);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        }
                    }

                    photoOverlay.setImageBitmap(bitmap);
                }
            }
        });

        RectF rectFrame = new RectF(frameTemplate.originalDrawableRect);
        // Mirrors the drawable rectangle for the back side. With originalWidth 1000 and a
        // rectangle spanning 100 to 700, the result spans 300 to 900.
        if (position == 1) {
            rectFrame.left = frameTemplate.originalWidth - frameTemplate.originalDrawableRect.right;
            rectFrame.right = rectFrame.left + frameTemplate.originalDrawableRect.width();
        }
        // dx and dy centre the scaled frame in the parent. For a parent of 1080×900, an original
        // of 1000×1000 and a scale of 0.9, dx = 90 and dy = 0.
        float scale = CommonUtils.getScaleForFitCenter(viewParent.getWidth(), viewParent.getHeight(), frameTemplate.originalWidth, frameTemplate.originalHeight);
        float dx = (viewParent.getWidth() - frameTemplate.originalWidth * scale) / 2;
        float dy = (viewParent.getHeight() - frameTemplate.originalHeight * scale) / 2;
        FrameLayout.LayoutParams photoViewLayoutParams = new FrameLayout.LayoutParams(
                (int) (rectFrame.width() * scale),
                (int) (rectFrame.height() * scale)
        );

        // The margins map the rectangle's origin into parent pixels: a left of 100 at scale 0.9
        // with dx 90 gives 180.
        photoViewLayoutParams.leftMargin = (int) (rectFrame.left * scale + dx);
        photoViewLayoutParams.topMargin = (int) (rectFrame.top * scale + dy);
        photoViewLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        photoViewLayout.setLayoutParams(photoViewLayoutParams);

        MugTemplate template = PreferencesRepository.getInstance().getMugTemplate(templateId);

        MugView mugView = null;

        if (template != null) {
            mugView = MugViewManager.getInstance().getView(getActivity(), template, photoViewLayoutParams.width, photoViewLayoutParams.height, new MugView.MugViewFlag(true, true, false, true), new MugView.PageLoadingListener() {
                @Override
                public void onImageLoadingStarted(MugView mugView) {
                }

                @Override
                public void onImageLoadingFailed(MugView mugView) {
                }

                @Override
                public void onImageLoadingComplete(MugView mugView) {
                    // Only text-only templates get caption click handling. A click saves the
                    // current field into the old slot first, then switches the selected slot to
                    // the clicked view's tag and rebinds the field. Nothing happens while the
                    // current text raises the too-long warning.
                    if (mugItem.getLayoutTemplate().isTextOnly()) {
                        mugView.addCaptionClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View captionView) {
                                if (checkAllWarningDialogs())
                                    return;
                                saveCaption();
                                setSelectSlotName(captionView.getTag().toString());
                                popupSoftKeyboard(editText);
                                initEditText();
                            }
                        });
                    }
                }
            });
            mugView.setEditable(false);
            mugView.enableTouch(true);
            mugView.setEnabled(false);

            // Replaces whatever mug view was there from an earlier call.
            photoViewLayout.removeAllViews();
            photoViewLayout.addView(mugView);

            // remember the page size used for the font size calculation
            m_width = photoViewLayoutParams.width;
            m_height = photoViewLayoutParams.height;
        }

        return mugView;
    }


    /**
     * Same overlay loading and mirroring as initMugView, but it keeps the existing photo layout
     * position and refreshes the existing mug view of the given side instead of creating one.
     */
    private void refreshOverlay(final ViewGroup viewParent, final int position) {
        PhotoFrameTemplate frameTemplate = PhotoFrameTemplate.createUpsellTemplate(
                null, MDSizeTypesHelper.createSizeDescription("1*1", 1, 1, 1, 1, 1, 105),
                MDUpsellManager.getInstance().getProductInfo().getType());

        final FrameLayout templateContainer = viewParent.findViewById(R.id.template_container);
        final ProgressBar progressBar = viewParent.findViewById(R.id.loading);
        final ImageView photoOverlay = viewParent.findViewById(R.id.photo_overlay);
        RelativeLayout photoViewLayout = viewParent.findViewById(R.id.photo_view_layout);

        templateContainer.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        MDResourceHelper.getInstance().loadImage(getOverlayUrl(), new FPImageSize(frameTemplate.originalWidth, frameTemplate.originalHeight), new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUrl, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    templateContainer.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);

                    // flip left right when view is back
                    try {
                        if (position == 1) {
                            Matrix matrix = new Matrix();
                            matrix.postScale(-1, 1);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        System.gc();

                        if (position == 1) {
                            Matrix matrix = new Matrix();
                            matrix.postScale(-1, 1);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        }
                    }

                    photoOverlay.setImageBitmap(bitmap);
                }
            }
        });

        switch (position) {
            case 0:
                mugViewFront.refresh();
                break;
            case 1:
                mugViewBack.refresh();
                break;
        }
    }

    /**
     * Starts from the first SKU's frame URL and replaces it with the overlay stored in preferences
     * for the item's colour when that entry is non-empty. The colour is read from the manager's
     * item, not from the working copy.
     */
    private String getOverlayUrl() {
        MDProductFactory.MDSKUInfo skuInfo = MDUpsellManager.getInstance().getProductInfo().getSkus().get(0);
        String url = skuInfo.getFrameLUrl();

        MugItem mugItem = MugItemManager.getInstance().getMugItem(templateId);
        if (mugItem != null) {
            if (!TextUtils.isEmpty((CharSequence) PreferencesRepository.getInstance().getMugOverlays().get(mugItem.getColor()))) {
                url = PreferencesRepository.getInstance().getMugOverlays().get(mugItem.getColor());
            } else {
                url = skuInfo.getFrameLUrl();
            }
        }

        return url;
    }

    /**
     * Precondition: MugItemManager must hold an item for this id, because copy() is called on it
     * directly. All later edits go to the copy.
     */
    public void setTemplateId(String templateId) {
        this.templateId = templateId;

        this.mugItem_Org = MugItemManager.getInstance().getMugItem(templateId);
        this.mugItem = this.mugItem_Org.copy();
    }

    public void setSelectSlotName(String selectSlotName) {
        this.selectSlotName = selectSlotName;
    }

    public String getSelectSlotName() {
        return selectSlotName;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Removes the layout listener and the text watcher so neither keeps running after release.
     */
    @Override
    protected void release() {
        m_rootView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        if (mTextChangeListener != null && editText != null) {
            editText.removeTextChangedListener(mTextChangeListener);
            mTextChangeListener = null;
        }
    }

    /**
     * Resets the field to an empty single-line field before binding. That clear runs while any
     * earlier watcher is still attached, so that watcher records an empty, valid tag before it is
     * replaced. It returns early, leaving the field empty and unbound, when the template, slot or
     * caption is missing.
     */
    private void initEditText() {
        editText.setText("");
        editText.setTextSize(24);
        editText.setSingleLine(true);
        editText.setHorizontallyScrolling(true);
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);

        final MugTemplate mugTemplate = PreferencesRepository.getInstance().getMugTemplate(templateId);
        if (mugTemplate == null) {
            return;
        }

        // Text-only templates edit the selected slot, and other templates always edit the default
        // caption slot.
        MugCaptionSlot slot;
        if (mugTemplate.isTextOnly())
            slot = mugItem.getLayoutTemplate().getCaptionSlot(getSelectSlotName());
        else
            slot = mugItem.getLayoutTemplate().getDefaultCaptionSlot();
        if (slot == null) {
            return;
        }

        MugCaption mugCaption;
        if (mugTemplate.isTextOnly())
            mugCaption = mugItem.getCaption(getSelectSlotName());
        else
            mugCaption = mugItem.getDefaultCaption();
        if (mugCaption == null) {
            Log.e(TAG, "mugCaption == null");
            return;
        }

        MugCaption.Algin algin = mugCaption.getAlgin();
        switch (algin) {
            case LEFT:
                editTextLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            case RIGHT:
                editTextLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
            case CENTER:
            default:
                editTextLayout.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);
                break;
        }

        // Keeps exactly one watcher on the field, bound to the current caption and slot.
        if (mTextChangeListener != null) {
            editText.removeTextChangedListener(mTextChangeListener);
            mTextChangeListener = null;
        }
        mTextChangeListener = new InvalidTextWatcher(editText, mugCaption, slot);
        editText.addTextChangedListener(mTextChangeListener);

        // setFilters replaces any existing filters with the emoji and right-to-left filter.
        editText.setFilters(new InputFilter[]{new EmojiExcludeFilter()});
        editText.setTypeface(MDFontCacheManager.getInstance().loadTypeface(slot.face_url));
        editText.setTextColor(Color.BLACK);

        // The slot can turn off automatic sentence capitalisation.
        boolean isFirstDisabled = slot.is_first_letter_uppercase_disabled;
        if (isFirstDisabled)
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        else
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        // The watcher is already attached here, so loading the content runs afterTextChanged once,
        // which fills in the tag and colours any overflow of the stored text.
        editText.setText(mugCaption.getContent());
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the keyboard's done action and also a raw Enter key press. Returning
                // false leaves the event marked as not consumed.
                if ((actionId == EditorInfo.IME_ACTION_DONE)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if(checkAllWarningDialogs())
                        return false;
                    try {
                        // For text-only templates it saves, locks only the current slot in the
                        // snapshot and stays on screen for further slots. Other templates save and
                        // leave at once.
                        if (mugTemplate.isTextOnly()) {
                            mugItem.getCaption(getSelectSlotName()).setIsLocalEdited(true);
                            setDirty(true);

                            saveCaption();
                            updateOrgCaptionContent(getSelectSlotName());//锁住
                        } else {
                            mugItem.getDefaultCaption().setIsLocalEdited(true);
                            setDirty(true);
                            saveCaption();
                            getActivity().onBackPressed();
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });

        // Runs last, so the selection applies to the content just loaded.
        initTextSelection(mugCaption);
    }

    /**********
     ps: records the original content of every caption slot; slots not edited locally map to null
     **********/

    private void intiOrgCaptionContent() {
        // Runs only for text-only templates with a working item, and rebuilds the snapshot from
        // scratch.
        MugTemplate mugTemplate = PreferencesRepository.getInstance().getMugTemplate(templateId);
        if (mugTemplate == null || !mugTemplate.isTextOnly() || mugItem == null) {
            return;
        }

        orgCaptionContent.clear();
        for (MugCaption caption : mugItem.getTexts()) {
            if (caption.isLocalEdited()) {
                orgCaptionContent.put(caption.getSlotName(), caption.getContent());
            } else {
                orgCaptionContent.put(caption.getSlotName(), null);
            }

        }
    }

    /************
     ps:  when slots are locked or saved, update the original content of those slots
     **********/
    private void updateOrgCaptionContent(String... slotNames) {
        // Copies the working item's current content into the snapshot, but only for slot names
        // already present as keys; unknown names are ignored.
        MugTemplate mugTemplate = PreferencesRepository.getInstance().getMugTemplate(templateId);
        if (mugTemplate == null || !mugTemplate.isTextOnly()) {
            return;
        }
        for (String slot : slotNames) {
            if (orgCaptionContent != null && orgCaptionContent.containsKey(slot)) {
                orgCaptionContent.put(slot, mugItem.getCaption(slot).getContent());
            }
        }
    }

    /********
     ps: this method puts the recorded original content back into the captions of the given item
     *******/

    private void putCaptionContentMapToItem(MugItem mugItem) {
        // For each caption whose slot is in the snapshot, a null entry resets it to not edited
        // with empty content, and a stored string becomes its content again. Slots missing from
        // the map are left unchanged.
        MugTemplate mugTemplate = PreferencesRepository.getInstance().getMugTemplate(templateId);
        if (mugTemplate == null || !mugTemplate.isTextOnly() || mugItem == null) {
            return;
        }

        for (MugCaption caption : mugItem.getTexts()) {
            if (orgCaptionContent.containsKey(caption.getSlotName())) {
                try {
                    if (orgCaptionContent.get(caption.getSlotName()) == null) {
                        caption.setIsLocalEdited(false);
                        caption.setContent("");
                    } else {
                        caption.setContent(orgCaptionContent.get(caption.getSlotName()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * set gravity of edit text from the caption alignment
     */
    private void setEditTextGravity(EditText editText, MugCaption caption) {
        // Used by the watcher only when the field has text; empty text is aligned to START
        // instead.
        MugCaption.Algin algin = caption.getAlgin();

        int horizontalGravity;
        switch (algin) {
            case LEFT:
                horizontalGravity = Gravity.LEFT;
                break;
            case RIGHT:
                horizontalGravity = Gravity.RIGHT;
                break;
            case CENTER:
            default:
                horizontalGravity = Gravity.CENTER;
                break;
        }
        editText.setGravity(horizontalGravity | Gravity.CENTER_VERTICAL);
    }

    /**
     * init selection
     * 1) if the caption is not edited and its text equals the default text, select all
     * 2) else set cursor at end
     */
    private void initTextSelection(MugCaption caption) {
        final MugTemplate mugTemplate = PreferencesRepository.getInstance().getMugTemplate(templateId);
        if (mugTemplate == null) {
            return;
        }

        MugCaptionSlot slot;
        if (mugTemplate.isTextOnly()) {
            slot = mugItem.getLayoutTemplate().getCaptionSlot(getSelectSlotName());
        } else {
            slot = mugItem.getLayoutTemplate().getDefaultCaptionSlot();
        }
        if (slot == null) {
            return;
        }

        String defaultCaption = slot.default_caption;
        // For example, with the default "Your text", a caption not yet edited and content "Your
        // text", everything is selected, so the first key press replaces the default text.
        if (!caption.isLocalEdited() && ((caption.getContent()!=null && caption.getContent().equals(defaultCaption)) || (this.editText.getText()!=null && defaultCaption.equals((this.editText.getText() + ""))))) {
            editText.selectAll();
        } else {
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * Recomputes the fitting and overflow split on every change and marks the caption edited. It
     * stores the split on the field's tag and recolours the field, vibrating while text overflows.
     */
    class InvalidTextWatcher implements TextWatcher {
        String currentColor;

        private ForegroundColorSpan invalidSpanObject, validSpanObject;
        EditText editText;
        MugCaption caption;
        MugCaptionSlot slot;
        TAG_TEXT tagObj = new TAG_TEXT();

        public InvalidTextWatcher(EditText editText, MugCaption caption, MugCaptionSlot slot) {
            this.editText = editText;
            this.caption = caption;
            this.slot = slot;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null && s.toString().length() > 0) {
                setEditTextGravity(editText, caption);
            } else {
                editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            }
            // drop the default caption text once the user types around it
            String defultStr = slot.default_caption;
            // If the default caption is still present inside other text, it is removed. Typing "A"
            // before "Your text" gives "AYour text", which becomes "A". setText runs this watcher
            // again with the new text, so the return skips the rest of this stale pass.
            if (!TextUtils.isEmpty(defultStr) && !caption.isLocalEdited() && s.toString().contains(defultStr) && !s.toString().equals(defultStr)) {
                String stripped = s.toString().replace(defultStr, "");
                editText.setText(stripped);
                editText.setSelection(stripped.length());
                return;
            }
            currentColor = caption.getColor();
            String curInputStr = s.toString();
            // The text is compared with the original item's caption, the default caption or the
            // selected slot's, so the working caption is marked edited and dirty only when the
            // text differs from it. Only the watcher of the selected slot does this.
            String captionContent = mugItem_Org.getDefaultCaption().getContent();

            MugTemplate mugTemplate = PreferencesRepository.getInstance().getMugTemplate(templateId);
            if (mugTemplate != null && mugTemplate.isTextOnly()) {
                captionContent = mugItem_Org.getCaption(getSelectSlotName()).getContent();
            }

            if (!s.toString().equals(captionContent) && TextUtils.equals(caption.getSlotName(), getSelectSlotName())) {
                try {
                    caption.setIsLocalEdited(true);
                    setDirty(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(s.toString())) {
                tagObj.clear();
                setSelectSlotName(slot.pslotName);
                String str_valid = null;
                // The calculator returns the prefix that fits the slot. If it returns null or
                // empty text, the tag stays cleared: empty valid text and isValid false, so the
                // whole field is coloured as overflow.
                WDTextFontSizeCalculator.TextFontParam textFontParam = refreshCaptionContentAndFontSize(slot, caption, curInputStr);
                if (textFontParam != null) {
                    str_valid = textFontParam.text;
                }
                if (!TextUtils.isEmpty(str_valid)) {
                    if (!curInputStr.equals(str_valid)) {
                        // For example, an input of "HELLO WORLD" of which "HELLO WO" fits gives an
                        // overflow of "RLD" and isValid false.
                        String str_invalid = curInputStr.substring(str_valid.length());

                        tagObj.isValid = ((str_invalid.length() > 0) ? false : true);

                        // If the last fitting char and the first overflow char together form an
                        // emoji, that char moves into the fitting part so the pair is not split
                        // across the two colours.
                        char firstinval = str_invalid.charAt(0);
                        char lastStr = str_valid.charAt(str_valid.length() - 1);
                        char[] cur_emoj = new char[2];
                        cur_emoj[0] = lastStr;
                        cur_emoj[1] = firstinval;
                        if (CommonUtils.isEmojiString(String.valueOf(cur_emoj))) {
                            str_valid += firstinval;
                            str_invalid = str_invalid.substring(1);
                            tagObj.isValid = ((str_invalid.length() > 0) ? false : true);
                        }
                        tagObj.str_valid = str_valid;
                        tagObj.str_invalid = str_invalid;
                    } else {
                        tagObj.isValid = true;
                        tagObj.str_valid = curInputStr;
                    }
                }
                editText.setTag(tagObj);
            } else {
                // An empty field counts as valid with nothing to save.
                tagObj.isValid = true;
                tagObj.str_valid = "";
                tagObj.str_invalid = "";
                editText.setTag(tagObj);
            }

            // Removes every foreground span on the text, not only the cached ones, before the
            // split is painted again.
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

            // The black span is created once, and recreated only if its colour is not black.
            if (lineSpans[0][0] == null) {
                lineSpans[0][0] = new ForegroundColorSpan(Color.BLACK);
            } else if (lineSpans[0][0].getForegroundColor() != Color.BLACK) {
                ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
                for (ForegroundColorSpan span : spans) {
                    s.removeSpan(span);
                }
                lineSpans[0][0] = new ForegroundColorSpan(Color.BLACK);
            }
            // The fitting prefix is painted black and the rest in the overflow colour. Every
            // change that still overflows vibrates for 50 ms.
            s.setSpan(lineSpans[0][0], 0, tagObj.str_valid.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!tagObj.isValid) {
                if (lineSpans[0][1] == null) {
                    lineSpans[0][1] = new
                            ForegroundColorSpan(getResources().getColor(R.color.invalid_caption_color));
                }
                s.setSpan(lineSpans[0][1], tagObj.str_valid.length(), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (vibrator == null) {
                    vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                }
                vibrator.vibrate(50);
            }
        }
    }

    /**
     * Returns true when CommonUtils.removeIllegalCharactorEmoji(s, false) changes the string;
     * empty input gives false.
     */
    private boolean hasAsianChar(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        String stripped = CommonUtils.removeIllegalCharactorEmoji(s, false);
        return stripped != null && !stripped.equals(s) ? true : false;
    }

    /**
     * Drops each char whose directionality is right-to-left, Arabic right-to-left, or a
     * right-to-left embedding or override, and keeps the rest in order. Empty input, or input with
     * every char removed, gives "".
     */
    private String RTLExcludeFilter(String s) {
        if (TextUtils.isEmpty(s))
            return "";
        StringBuilder rtlStringBuffer = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char cc = s.charAt(i);
            if (Character.getDirectionality(cc) == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                    || Character.getDirectionality(cc) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
                    || Character.getDirectionality(cc) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING
                    || Character.getDirectionality(cc) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) {

            } else {
                rtlStringBuffer.append(cc);
            }
        }
        if (rtlStringBuffer.length() <= 0)
            return "";
        return rtlStringBuffer.toString();
    }

    /**
     * Removes emoji and then illegal chars. If what remains is non-empty and hasAsianChar reports
     * it, the caption's font is switched to Arial unless it already is, the slot's typeface is
     * reloaded into the field and the screen is marked dirty. It returns the filtered string.
     */
    private String emojExcludeFilter(String s) {
        String filtered = CommonUtils.removeEmoji(s);
        if (!TextUtils.isEmpty(filtered)) {
            filtered = CommonUtils.removeIllegalCharactor(filtered);
        }
        final MugTemplate mugTemplate = PreferencesRepository.getInstance().getMugTemplate(templateId);
        if (mugTemplate == null) {
            return filtered;
        }

        MugCaptionSlot slot;

        if (mugTemplate.isTextOnly()) {
            slot = mugItem.getLayoutTemplate().getCaptionSlot(getSelectSlotName());
        } else {
            slot = mugItem.getLayoutTemplate().getDefaultCaptionSlot();
        }
        if (slot == null) {
            return filtered;
        }
        if (!TextUtils.isEmpty(filtered) && hasAsianChar(filtered)) {
            if (getCaptionFont() == MugCaption.Font.Arial) {
                return filtered;
            }

            MugCaption.Font f = MugCaption.Font.Arial;
            Typeface typeface = MDFontCacheManager.getInstance().loadTypeface(slot.face_url);
            editText.setTypeface(typeface);
            setCaptionFont(f);
            MugCaption caption = null;
            if (mugTemplate.isTextOnly()) {
                caption = mugItem.getCaption(getSelectSlotName());
            } else {
                caption = mugItem.getDefaultCaption();
            }
            try {
                caption.setFont(f);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setDirty(true);
        }
        return filtered;
    }

    /**
     * Each inserted chunk is checked. If the emoji filter changes it, the whole insertion is
     * rejected with "". Otherwise, if the right-to-left filter changes it, only the stripped text
     * is inserted. Returning null keeps the source as typed. Pasting "hi" followed by an emoji
     * therefore inserts nothing.
     */
    private class EmojiExcludeFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            String input = null;
            input = source.subSequence(start, end).toString();
            String filterStr = emojExcludeFilter(input);
            if (input.equals(filterStr)) {
            } else {
                return "";
            }
            String rtlStr = RTLExcludeFilter(filterStr);
            if (filterStr.equals(rtlStr)) {

            } else {
                return rtlStr;
            }

            return null;
        }
    }

    /**
     * Falls back to Slabo when no template exists; otherwise it reads the selected or default
     * caption of the working item.
     */
    public MugCaption.Font getCaptionFont() {
        MugCaption.Font f = MugCaption.Font.Slabo;
        MugTemplate mugTemplate = PreferencesRepository.getInstance().getMugTemplate(templateId);
        if (mugTemplate == null) {
            return f;
        }
        if (mugTemplate.isTextOnly()) {
            f = mugItem.getCaption(getSelectSlotName()).getFont();
        } else {
            f = mugItem.getDefaultCaption().getFont();
        }
        return f;
    }

    /**
     * Writes the font to the same caption that getCaptionFont reads. Any exception is only
     * printed.
     */
    public void setCaptionFont(MugCaption.Font f) {
        try {
            MugTemplate mugTemplate = PreferencesRepository.getInstance().getMugTemplate(templateId);
            if (mugTemplate == null) {
                return;
            }
            if (mugTemplate.isTextOnly()) {
                mugItem.getCaption(getSelectSlotName()).setFont(f);
            } else {
                mugItem.getDefaultCaption().setFont(f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setDirty(boolean dirty) {
        m_isDirtyAfterEdit = dirty;
    }

    /**
     * The base size comes from the stored mug_base_width and mug_base_height, and falls back to
     * the view size when either is 0. A stored width scales the result: 500 stored with a view
     * width of 750 gives a scale of 1.5, so a font size of 20 becomes 30. The slot bounds are the
     * base size times wslot and hslot, so 500 × 0.8 gives 400. It returns null if any argument is
     * null.
     */
    private WDTextFontSizeCalculator.TextFontParam refreshCaptionContentAndFontSize(MugCaptionSlot slot, MugCaption caption, String inputText) {
        if (slot == null || caption == null || inputText == null) {
            Log.e(TAG, "refreshCaptionFontSize--->slot==null || caption==null || editText==null!");
            return null;
        }

        if (m_textFontSizeCaulator == null) {
            m_textFontSizeCaulator = new WDTextFontSizeCalculator();
        }
        int fixWidth = PersistData.instance().getInt("mug_base_width", 0);
        int fixHeight = PersistData.instance().getInt("mug_base_height", 0);
        float scale = 1;
        if (fixWidth == 0) {
            fixWidth = m_width;
        } else {
            scale = m_width / ((float) fixWidth);
        }
        if (fixHeight == 0) {
            fixHeight = m_height;
        }
        m_textFontSizeCaulator.slotKey = slot.pslotName;
        m_textFontSizeCaulator.textContent = inputText;
        m_textFontSizeCaulator.textSlotBounds = new RectF(0, 0, fixWidth * slot.wslot, fixHeight * slot.hslot);
        m_textFontSizeCaulator.mugCaptionSlot = slot;
        m_textFontSizeCaulator.mugCaption = caption;
        m_textFontSizeCaulator.isInEditTextScreen = false;

        WDTextFontSizeCalculator.TextFontParam textFontParam = m_textFontSizeCaulator.run();
        if (Float.compare(scale, 1) != 0) {
            textFontParam.fontSize = textFontParam.fontSize * scale;
        }
        return textFontParam;
    }

    /**
     * Does nothing unless dirty. It writes the trimmed fitting text from the tag, so "  Hi "
     * becomes "Hi" and any overflow is dropped. It then copies the whole working item into the
     * original and refreshes both mug views, so a null mug view makes it throw here. Finally it
     * clears the flag.
     */
    private void saveCaption() {

        final MugTemplate mugTemplate = PreferencesRepository.getInstance().getMugTemplate(templateId);
        if (mugTemplate == null) {
            return;
        }
        if (m_isDirtyAfterEdit) {
            try {
                TAG_TEXT tag = (TAG_TEXT) editText.getTag();
                if (mugTemplate.isTextOnly()) {
                    mugItem.getCaption(getSelectSlotName()).setContent(tag.str_valid.trim());
                } else {
                    mugItem.getDefaultCaption().setContent(tag.str_valid.trim());
                }
                mugItem_Org.copyValue(mugItem);

                mugViewFront.refreshCaption();
                mugViewBack.refreshCaption();

                setDirty(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean checkAllWarningDialogs() {
        // check the editing text field if trimmed
        TAG_TEXT tag = (TAG_TEXT) editText.getTag();
        String invalid = tag.str_invalid;
        boolean isInvalidAllBlank = false;

        if (!TextUtils.isEmpty(invalid)) {
            // The no-break space is turned into a plain space because String.trim only strips
            // chars up to U+0020.
            invalid = invalid.replace("\u00A0", " ");
            invalid = invalid.trim();

            isInvalidAllBlank = TextUtils.isEmpty(invalid);
        }

        if (!tag.isValid) {
            if (!isInvalidAllBlank) {
                alertToCaptionTooLong();
                return true;
            } else {
                editText.setText(tag.str_valid);
            }
        }
        return false;
    }

    private void alertToCaptionTooLong() {
        AlertDialog dlg = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.TITLE_CAPTION_TOO_LONG)
                .setMessage(R.string.TXT_MSG_CAPTION_TOO_LONG)
                .setPositiveButton(R.string.TXT_OK, (dialog, which) -> {
                    dialog.dismiss();
                }).create();
        // The button is tinted in the show listener because getButton only returns it once the
        // dialog is shown.
        dlg.setOnShowListener(dialogInterface -> {
            dlg.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        });
        dlg.show();
    }

    public void alertToSave() {
        // For text-only templates the original item is first rolled back to the snapshot. Then
        // each caption is compared with the working copy: the first difference sets dirty and
        // stops the loop, while a caption that matches clears dirty. With no captions the flag
        // keeps its value.
        if(mugItem.getLayoutTemplate().isTextOnly()){
            putCaptionContentMapToItem(mugItem_Org);
            for(MugCaption caption: mugItem_Org.getTexts()){
                if (!TextUtils.equals(caption.getContent(), mugItem.getCaption(caption.getSlotName()).getContent())) {
                    setDirty(true);
                    break;
                }else{
                    setDirty(false);
                }
            }
        }

        //if isDirty (user make local changes)
        if (m_isDirtyAfterEdit) {
            AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
            dlg.setTitle(getString(R.string.DLG_TITLE_UNSAVED_CHANGES));
            dlg.setMessage(getString(R.string.DLG_TXT_ALERTTOSAVE));
            dlg.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.TXT_SAVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // If the text is too long, nothing is saved and the screen stays. The dialog
                    // is cancelled either way.
                    if(!checkAllWarningDialogs()) {
                        saveCaption();
                        MDUpsellTemplateActivity activity = (MDUpsellTemplateActivity) getActivity();
                        activity.jumpToDesign(mugItem.getLayoutTemplate().getTemplateId());
                    }
                    dialog.cancel();
                }
            });
            dlg.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.BTN_DONOT_SAVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dirty flag is set from whether the original item has only default
                    // captions before the activity jumps back to the design.
                    setDirty(mugItem_Org.isAllDefaultCaption());
                    dialog.cancel();
                    MDUpsellTemplateActivity activity = (MDUpsellTemplateActivity) getActivity();
                    activity.jumpToDesign(mugItem.getLayoutTemplate().getTemplateId());
                }
            });
            dlg.setOnShowListener(dialog -> {
                dlg.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                dlg.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            });
            dlg.show();
        } else {
            MDUpsellTemplateActivity activity = (MDUpsellTemplateActivity) getActivity();
            activity.jumpToDesign(mugItem.getLayoutTemplate().getTemplateId());
        }
    }

}
