/*
 * Lets the user edit the photo book's cover spine text in one single-line EditText, with a caption
 * menu below it that offers fonts only. onCreate reads the page and page index from the Intent,
 * takes the current book's live spine object into spineCaption and keeps a copy in
 * spineCaption_org, then builds the edit field, the title and the menu, in that order. On every
 * edit, InvalidTextWatcher drops characters outside the font's code point ranges and asks
 * WDTextFontSizeCalculator how much text fits on the spine. It colours any overflow with spans and
 * records the split in a TAG_TEXT tag on the EditText. A global layout listener and menu tab
 * changes post Handler messages that resize contentLayout above the keyboard or the menu. Leaving
 * through the tick, home or back checks the tag and the dirty flag, then saves the text, reference
 * text and book and sets RESULT_OK.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook.editpage;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.mode.WDCaption;
import com.zalrolix.wrenda.mode.WDCoverSpine;
import com.zalrolix.wrenda.mode.WDFont;
import com.zalrolix.wrenda.mode.WDFontManager;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDSpineSlot;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.CaptionMenu.CaptionMenuInfo;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.CaptionMenu.WDCaptionMenuManager;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.CaptionMenu.WDCaptionMenuTabView;

import java.util.ArrayList;
import java.util.HashMap;

public class WDEditSpineTextActivity extends FBYActivity implements ICaptionUpdated {
    /**
     * While this is false, EmojiExcludeFilter strips right-to-left characters from inserted text
     * instead of passing it through unchanged.
     */
    private static final boolean SUPPORT_RTL = false;
    private static final String TAG = WDEditSpineTextActivity.class.getSimpleName();
    /**
     * Intent extra keys: KEY_PAGE_INDEX is required, and a missing index (-1) ends onCreate with
     * RESULT_CANCELED. KEY_PAGE is optional, and without it the page is taken from the current
     * book at that index.
     */
    public static final String KEY_PAGE = "page";
    public static final String KEY_PAGE_INDEX =  "page_index";

    /**
     * Handler message codes. Each one selects a height for contentLayout: KEYBOARD uses
     * contentHeight minus the keyboard height, NONE and OTHER use the full contentHeight, and MENU
     * uses contentHeight minus the menu's content height.
     */
    public static final int MESSAGE_KEYBOARD = 0;
    public static final int MESSAGE_NONE = 1;
    public static final int MESSAGE_MENU = 2;
    public static final int MESSAGE_OTHER = 3;
    private LinearLayout rootLayout;
    private EditText spineEditText = null;
    /**
     * spineCaption_org is a copy made with doCopy before any edit. "Don't save" restores it,
     * afterTextChanged compares against it to set the dirty flag, and onTextChanged skips
     * filtering when the text equals its non-empty text.
     */
    private WDCoverSpine spineCaption_org = null;
    /**
     * The book's own spine object, returned by getCoverSpine and edited in place; font changes
     * land on it immediately.
     */
    private WDCoverSpine spineCaption = null;
    private WDCaptionMenuManager m_captionMenuManager = null;
    private WDPage mPage = null;
    private int mPageIndex = -1;
    /**
     * Read by alertToSave. When false, leaving saves without asking.
     */
    private boolean m_isDirtyAfterEdit = false;
    private Configuration configuration;

    /**
     * Replaced with a fresh instance on each refreshCaptionContentAndFontSize call, so no
     * calculator state carries over between edits.
     */
    private WDTextFontSizeCalculator m_textFontSizeCaulator = new WDTextFontSizeCalculator();

    /**
     * Span pairs per caption index: [i][0] paints the valid prefix and [i][1] paints the overflow.
     * Both are created lazily and then reused. Here the only watcher is built with index 0.
     */
    private ForegroundColorSpan[][] lineSpans = new ForegroundColorSpan[4][2];
    /**
     * Pixel height hidden below the visible window frame, measured by the layout listener. Zero
     * means no keyboard is showing.
     */
    private int softKeyboardHeight;
    private Handler handler;
    /**
     * Tab index last reported by the caption menu. Index 0 is treated as the text/keyboard state
     * and any other index as an open menu panel.
     */
    private int menuIndex;
    private int contentHeight;
    private LinearLayout contentLayout;
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    /**
     * Registered at the start of onCreate, before any early finish, and unregistered in onDestroy.
     * The field is nulled there so the receiver is unregistered only once.
     */
    private InputMethodChangeReceiver m_InputMethodChangeReceiver = new InputMethodChangeReceiver();;
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.wd_activity_editpage);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED);
        registerReceiver(m_InputMethodChangeReceiver,intentFilter);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout listener and handler read the orientation from this object to choose
        // landscape or portrait menu heights.
        configuration = getResources().getConfiguration();
        setHomeAsUp(R.drawable.ic_action_tick, true);


        rootLayout = findViewById(R.id.root_layout);
        contentLayout = findViewById(R.id.content_layout);

        // Any exception while reading the page or the current book, such as a null book or page,
        // cancels the activity instead of leaving it half built.
        Intent extras = getIntent();
        try {
            mPage = extras.getParcelableExtra(KEY_PAGE);
            mPageIndex = extras.getIntExtra(KEY_PAGE_INDEX, -1);
            if (mPageIndex == -1) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            if (mPage == null) {
                mPage = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(mPageIndex);
            }
            // When the page has no parent, it is linked back to the current book and each of its
            // photos to the page, so calls that walk up from a page or photo find them.
            if (mPage.getParent() == null) {
                mPage.setParent(WDPhotoBookManager.getInstance().getCurrentPhotoBook());
                for (WDPhoto photo : mPage.getAllPhotos()) {
                    photo.setParent(mPage);
                }
            }
            spineCaption  =WDPhotoBookManager.getInstance().getCurrentPhotoBook().getCoverSpine();
            // Snapshot taken before any edit, so "Don't save" can put the original spine back.
            spineCaption_org= new WDCoverSpine();
            spineCaption_org.doCopy(spineCaption);
        } catch (Exception e) {
            Log.e(TAG, "There is a exception happened on getting page parameters.");
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }


        // Measures how much of the root view lies below the visible frame (the keyboard) and what
        // height the content may use. Example: root 2000 px, r.top 60, r.bottom 1200 gives
        // screenHeight 2000 - 1140 - 60 = 800. With a 96 px header, height = 1200 - 96 - 60 + 800
        // = 1844, which is the root minus the top inset and the header.
        onGlobalLayoutListener =  new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                contentLayout.getWindowVisibleDisplayFrame(r);

                int screenHeight = contentLayout.getRootView().getHeight() - (r.bottom - r.top) - r.top;
                int colorPickerViewHeight;
                if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                    colorPickerViewHeight = WDCaptionMenuTabView.ViewHeaderHeight_Land_DIP;
                else
                    colorPickerViewHeight = WDCaptionMenuTabView.ViewHeaderHeight_DIP;
                int height = r.bottom - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), colorPickerViewHeight) - r.top + screenHeight;

                // Posts a resize only when the keyboard height or available height has changed, so
                // repeated layout passes do not queue duplicate messages. The message kind depends
                // on whether the text tab or a menu tab is active.
                if ((screenHeight > 0 && softKeyboardHeight != screenHeight) || contentHeight != height) {
                    softKeyboardHeight = screenHeight;
                    contentHeight = height;
                    if (menuIndex == 0)
                        handler.sendEmptyMessageDelayed(MESSAGE_KEYBOARD, 100);
                    else {
                        handler.sendEmptyMessageDelayed(MESSAGE_MENU, 100);

                    }
                }

                // On the text tab with no keyboard visible, the content is restored to full height
                // on every such layout pass.
                if (menuIndex == 0 && screenHeight == 0)
                    handler.sendEmptyMessage(MESSAGE_NONE);

            }
        };


        // The listener uses handler, which is assigned just below. This works because global
        // layout callbacks run on the main thread only after onCreate has returned.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        // Created on the main thread, so every message is handled there. All resizing goes through
        // changeLayout.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                int i = msg.what;
                switch (i) {
                    case MESSAGE_KEYBOARD:
                        changeLayout(contentHeight - softKeyboardHeight);
                        break;
                    case MESSAGE_NONE:
                        changeLayout(contentHeight);
                        break;
                    // With a menu panel open, the panel's content height (landscape or portrait
                    // value, in dip converted to pixels) is taken off the available height.
                    case MESSAGE_MENU:
                        int colorPickerViewHeight;
                        if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                            colorPickerViewHeight = WDCaptionMenuTabView.ViewContentHeight_Land_DIP;
                        else
                            colorPickerViewHeight = WDCaptionMenuTabView.ViewContentHeight_DIP;
                        changeLayout(contentHeight - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), colorPickerViewHeight));
                        break;
                    case MESSAGE_OTHER:
                        changeLayout(contentHeight);
                        break;
                }
            }
        };

        // Must run after mPage, spineCaption and handler are set. The edit field reads the page
        // and spine, and the menu's layout callbacks post to handler.
        initEditTexts();
        initTitle();
        showCaptionMenu();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (m_InputMethodChangeReceiver != null) {
            unregisterReceiver(m_InputMethodChangeReceiver);
            m_InputMethodChangeReceiver = null;
        }
    }

    private void initTitle() {
        setTitle(R.string.TXT_TITLE_SPINECAPTION);

    }

    private void initEditTexts() {
        updateinEditTexts();
    }

    /**
     * Builds the single-line edit field, wraps it in a LinearLayout and adds it to rootLayout.
     * Each call adds another field, and it is called once, from initEditTexts.
     */
    private void updateinEditTexts() {
        final EditText editText = (EditText) View.inflate(this, R.layout.addcaption_title, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1.5f), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1.5f), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1.5f), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1.5f));
        editText.setMinimumHeight(Utils.dipToPixels(100));
        editText.setLayoutParams(params);
        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from covering the screen with its own
        // full-screen editor, and the Done action replaces the Enter key.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        editText.setSingleLine(true);
        editText.setHorizontallyScrolling(true);

        // A pattern page, unless it is a cover with an overlapping layout, gets its pattern bitmap
        // as a mirrored tile. Every other page gets a solid colour from getBackgroundColor.
        if (mPage.isBgPattern() && !(mPage.isCover() && mPage.getLayoutTemplate().isLayoutOverlap()))
            MDResourceHelper.getInstance().loadImageEnsureComplete(mPage.getPatternFile(), null, new FPImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Minimum width and height are reported as 0 so the bitmap's own size cannot
                    // force the EditText to grow. MIRROR tiling then fills whatever size the field
                    // has.
                    final BitmapDrawable drawable = new BitmapDrawable(getResources(), loadedImage) {

                        @Override
                        public int getMinimumHeight() {
                            return 0;
                        }

                        @Override
                        public int getMinimumWidth() {
                            return 0;
                        }
                    };
                    drawable.setTileModeXY(Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                    // The background is set only in the completion callback, so a failed or
                    // cancelled load leaves the field's default background.
                    editText.setBackground(drawable);

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });

        else {

            int backgroundColor = getBackgroundColor(spineCaption);

            editText.setBackgroundColor(backgroundColor);
        }
        // The initial text is set before the watcher and input filter are attached, so it is
        // neither measured nor filtered by them. emojExcludeFilter may still switch the spine to
        // the first system font.
        editText.setText(emojExcludeFilter(spineCaption.getText()));
        editText.setTextSize(14.0f);
        // Color.parseColor throws IllegalArgumentException if the spine colour string is not a
        // valid colour.
        editText.setTextColor(Color.parseColor(spineCaption.getColor()));
        editText.setTypeface(spineCaption.getFont().getTypeface());
        editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        editText.setSelection(editText.getText().length());

        // Returning false lets the EditText still handle the touch for focus and caret placement
        // after the menu is shown.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showCaptionMenu();
                return false;
            }
        });
        // On focus, the wrapper's background reflects the last TAG_TEXT verdict: the invalid
        // colour when the text overflows, otherwise the light colour. It turns transparent when
        // focus is lost.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    //TAG text valid.
                    if(!(v.getTag() == null || !(v.getTag() instanceof TAG_TEXT))) {
                        TAG_TEXT textTag = ((TAG_TEXT) v.getTag());
                        if (textTag.isValid == false) {
                            ((View) v.getParent()).setBackgroundResource(R.color.invalid_caption_color);
                        } else {
                            ((View) v.getParent()).setBackgroundResource(R.color.button_light_color);
                        }
                    }else{
                        ((View) v.getParent()).setBackgroundResource(R.color.button_light_color);
                    }
                    showCaptionMenu();
                } else {
                    ((View) v.getParent()).setBackgroundResource(android.R.color.transparent);
                }
            }
        });

        // This wrapper is the parent whose background the focus listener and the watcher change
        // through editText.getParent().
        LinearLayout ll = new LinearLayout(this);
        LinearLayout.LayoutParams wrapperParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        wrapperParams.setMargins(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 20.0f), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 10.0f), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 20.0f), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 10.0f));
        ll.setLayoutParams(wrapperParams);
        ll.addView(editText);
        rootLayout.addView(ll);

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            editText.setTextScaleX((float) 1.0);
        }


        // From here on, every edit goes through EmojiExcludeFilter first and then through
        // InvalidTextWatcher, which keeps the TAG_TEXT tag current.
        if (spineCaption != null) {
            editText.addTextChangedListener(new InvalidTextWatcher(editText, 0));

            editText.setFilters(new InputFilter[]{new EmojiExcludeFilter()});
        }

        spineEditText = editText;
    }

    /**
     * Front cover with an overlapping layout: black when the spine colour is light, otherwise -1,
     * which as an ARGB int is opaque white. Any other page: the clrBlack resource when the page
     * background is light, otherwise the page background itself. Example: a dark blue page
     * background is returned unchanged.
     */
    private int getBackgroundColor(WDCoverSpine spine) {
        WDLayoutTemplate layoutTemplate = mPage.getLayoutTemplate();
        int backgroundColor = -1;
        if (mPage.getPageType() == WDPage.PageType.CoverFront && layoutTemplate != null &&
                layoutTemplate.isLayoutOverlap()) {
            if (CommonUtils.isLightColor(CommonUtils.colorWithHexString(spine.getColor())))
                backgroundColor = Color.BLACK;
        } else if (CommonUtils.isLightColor(mPage.getBgColor()))
            backgroundColor = ContextCompat.getColor(this, R.color.clrBlack);
        else
            backgroundColor = mPage.getBgColor();
        return backgroundColor;
    }

    /**
     * When a menu tab is open, the menu height is recomputed after the change. The keyboard case
     * is handled by the global layout listener.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Rect r = new Rect();
        contentLayout.getWindowVisibleDisplayFrame(r);

        if (menuIndex != 0) {

            handler.sendEmptyMessageDelayed(MESSAGE_MENU, 100);
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shown when the user tries to leave with an empty caption. The OK button only closes it.
     */
    private void addCaptionEmptyTitle() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.alert_add_caption_title)).setMessage(
                        getResources().getString(R.string.alert_add_caption_message)).setPositiveButton(
                        getResources().getString(R.string.TXT_OK), null).create().show();
    }

    /**
     * The empty-text check runs first for every menu item, so an empty caption blocks both saving
     * and the unsaved-changes prompt.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // if the text is empty, do not continue
        if (spineEditText != null)
            if (TextUtils.isEmpty(spineEditText.getText().toString())) {
                if (spineEditText != null)
                    spineEditText.requestFocus();
                addCaptionEmptyTitle();
                return super.onOptionsItemSelected(item);
            }

        if (item.getItemId() == R.string.done_legal || item.getItemId() == android.R.id.home) {
            EditText editText = spineEditText;
            TAG_TEXT textTag = (TAG_TEXT) editText.getTag();
            if (textTag != null) {
                boolean isContainNBCSP = false;
                if (!TextUtils.isEmpty(textTag.str_invalid)) {
                    String str_tmp = textTag.str_invalid;

                    str_tmp = str_tmp.replace("\u00a0", " ");
                    str_tmp = str_tmp.trim();
                    if (TextUtils.isEmpty(str_tmp)) {
                        isContainNBCSP = true;
                    }
                }
                if (textTag.isValid == false) {
                    // setText here runs the watcher again, which recomputes the tag for the
                    // truncated text before it is saved.
                    if (isContainNBCSP) {
                        // remove invalid text.
                        editText.setText(textTag.str_valid);

                    } else {
                        alertToCaptionTooLong();
                        return super.onOptionsItemSelected(item);
                    }
                }
            }

            // The live spine is put back on the book first; saveCaption then writes the edited
            // text into that same object and saves the book.
            WDPhotoBookManager.getInstance().getCurrentPhotoBook().setCoverSpine(spineCaption);
            saveCaption();
            finish();

        } else {
            alertToSave();
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveCaption() {
        if (WDPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
            String captionText =spineEditText.getText().toString();
            captionText = captionText.replace("\u00a0", " ");
            if(mPage.getPageType() == WDPage.PageType.CoverFront) {
                captionText = removeExtraSpaces(captionText);
            }
            spineCaption.setText(captionText);
            saveReferContent(captionText);
            WDPhotoBookManager.getInstance().getCurrentPhotoBook().save();

        }
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
    }

    /**
     * The reference text is the part the calculator reports as fitting on the spine. Any
     * exception, including one from a null calculator result, is caught and only printed.
     */
    private void saveReferContent(String textContent) {
        WDTextFontSizeCalculator.TextFontParam textFontParam = refreshCaptionContentAndFontSize(textContent);

        try {
            spineCaption.setReferText(textFontParam.text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The menu manager is created lazily, on the first call with a page, and offers only
     * foil-supporting fonts. Size, colour and alignment are hidden. Each call, including those
     * from touch and focus, re-registers the tab listener and shows the menu again.
     */
    public void showCaptionMenu() {
        if (m_captionMenuManager == null && mPage != null) {
            int[] colorArray = mPage.getDefaultCaptionColors(null);
            boolean isCover = mPage.getPageType() == WDPage.PageType.CoverFront;
            Log.d(TAG, "showCaptionMenu--->isCover = " + isCover);

            CaptionMenuInfo captionMenuInfo = new CaptionMenuInfo();
            captionMenuInfo.fonts = WDFontManager.getInstance().getFoilSupportFontList(false);
            captionMenuInfo.sizeMenuStatus.show = false;
            captionMenuInfo.colorMenuStatus.show = false;
            captionMenuInfo.alignMenuStatus.show = false;
            m_captionMenuManager = new WDCaptionMenuManager(WDEditSpineTextActivity.this, colorArray, this,captionMenuInfo);

        }
        m_captionMenuManager.setLayoutChangedListener(new WDCaptionMenuManager.OnLayoutChangedListener() {
            @Override
            public void onLayoutChanged(int index) {
                menuIndex = index;
                // Returning to the text tab waits longer (800 ms) when no keyboard height has been
                // measured yet, and 300 ms when one has, before shrinking the content by the
                // keyboard height.
                if (index == 0) {
                    if (softKeyboardHeight != 0)
                        handler.sendEmptyMessageDelayed(MESSAGE_KEYBOARD, 300);
                    else
                        handler.sendEmptyMessageDelayed(MESSAGE_KEYBOARD, 800);
                } else {
                    handler.sendEmptyMessageDelayed(MESSAGE_MENU, 100);
                }
            }
        });
        m_captionMenuManager.show(WDEditSpineTextActivity.this, true, null);
    }


    @Override
    public void onBackPressed() {
        alertToSave();
    }

    /**
     * With unsaved edits, the dialog offers Save, which keeps the live spine, or Don't save, which
     * puts the snapshot taken in onCreate back on the book. Both then run saveCaption and finish.
     */
    private void alertToSave() {

        if (m_isDirtyAfterEdit) {
            AlertDialog alertDialog = new AlertDialog.Builder(WDEditSpineTextActivity.this).create();
            alertDialog.setTitle(FPLocalize.getString(R.string.DLG_TITLE_UNSAVED_CHANGES));
            alertDialog.setMessage(FPLocalize.getString(R.string.DLG_TXT_ALERTTOSAVE));
            alertDialog.setButton(Dialog.BUTTON_POSITIVE, FPLocalize.getString(R.string.BTN_SAVE), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    WDPhotoBookManager.getInstance().getCurrentPhotoBook().setCoverSpine(spineCaption);
                    saveCaption();
                    WDEditSpineTextActivity.this.finish();
                    dialog.cancel();
                }
            });


            alertDialog.setButton(Dialog.BUTTON_NEGATIVE,
                    FPLocalize.getString(R.string.BTN_DONOT_SAVE),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            WDPhotoBookManager.getInstance().getCurrentPhotoBook().setCoverSpine(spineCaption_org);
                            saveCaption();
                            WDEditSpineTextActivity.this.finish();
                            dialog.cancel();
                        }
                    });
            alertDialog.show();
        } else {
            // Nothing marked dirty: the spine is saved and the activity closes without a prompt.
            WDPhotoBookManager.getInstance().getCurrentPhotoBook().setCoverSpine(spineCaption);
            saveCaption();
            WDEditSpineTextActivity.this.finish();
        }
    }


    /**
     * The message text differs for the front cover and for other pages. The dialog only informs
     * the user and leaves the text for them to shorten.
     */
    private void alertToCaptionTooLong() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.TITLE_CAPTION_TOO_LONG).setMessage(mPage.getPageType() ==
                WDPage.PageType.CoverFront ? R.string.TXT_MSG_COVE_CAPTION_TOO_LONG :
                R.string.TXT_MSG_CAPTION_TOO_LONG).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        dialog.show();
    }


    @Override
    protected void onPause() {
        super.onPause();

        hideViewSoftKeyboard();
    }

    /**
     * Drops the spine, edit field and handler references and detaches the global layout listener
     * registered in onCreate.
     */
    @Override
    protected void release() {
        spineCaption = null;
        spineEditText = null;
        handler = null;
        contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Toggles the keyboard on every resume, so it normally reappears after onPause has hidden
        // it.
        CommonUtils.toggleSoftKeyboard(WDEditSpineTextActivity.this);
    }

    @Override
    public void onClickText() {
        CommonUtils.showSoftKeyboard(WDEditSpineTextActivity.this, getCurrentFocus());
    }

    /**
     * A switch from a non-system font to a system font is refused, with a dialog, when the text
     * holds characters the emoji filter would remove; the dialog's OK reports the first system
     * font and curfont back to the menu. Otherwise the typeface applied is curfont.
     */
    @Override
    public void onClickTextName(final WDFont curfont, final WDFont newfont) {
        EditText editText = spineEditText;

        if (newfont != null && newfont.isIs_system_font() && curfont != null && !curfont.isIs_system_font()) {
            if (hasAsianChar(editText.getText().toString())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WDEditSpineTextActivity.this);
                builder.setTitle(getResources().getString(R.string.DLG_TITLE_LANGUAGE_SUPPORT)).setMessage(
                        getResources().getString(R.string.DLG_TXT_LANGUAGE_SUPPORT)).setPositiveButton(
                        getResources().getString(R.string.TXT_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                m_captionMenuManager.onTextFontChanged(WDFontManager.getInstance().getFirstSystemFont(), curfont);
                            }
                        }).create().show();

                return;
            }
        }

        editText.setTypeface(curfont.getTypeface());
        spineCaption.setFont(curfont);
        // Setting the same text again fires InvalidTextWatcher, so the new font's code point
        // ranges and the spine fit are checked at once.
        editText.setText(editText.getText());
        editText.setSelection(editText.getText().length());
        setDirty(true);

    }

    @Override
    public void hideViewSoftKeyboard() {

        CommonUtils.hideSoftKeyboard(WDEditSpineTextActivity.this, getCurrentFocus());
    }

    @Override
    public void onClickTextColor(String color) {
    }

    /**
     * Falls back to black if reading the spine colour throws, for example after release has
     * cleared spineCaption.
     */
    @Override
    public String getCaptionColor() {
        try {
            return spineCaption.getColor();
        } catch (Exception e) {
            e.printStackTrace();
            return "#000000";
        }

    }

    @Override
    public void onClickTextSize(int textSize) {

    }

    @Override
    public void onClickTextSize(WDCaption.Size size) {
    }

    /**
     * Alignment and size are fixed because their menus are hidden for the spine.
     */
    @Override
    public WDCaption.Algin getCaptionAlgin() {
        return WDCaption.Algin.LEFT;
    }

    @Override
    public void onClickTextAlign(WDCaption.Algin algin) {

    }

    /**
     * Falls back to the font named "Slabo" from the font manager if reading the spine font throws.
     */
    @Override
    public WDFont getCaptionFont() {
        try {
            return spineCaption.getFont();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return WDFontManager.getInstance().getFont("Slabo");
    }

    public void setCaptionFont(WDFont font) {
        try {
            spineCaption.setFont(font);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public WDCaption.Size getCaptionSize() {
        return WDCaption.Size.SMALL;
    }


    /**
     * Sets up a fresh calculator in spine mode and returns its result, or null for null text. The
     * spine is measured at a fixed width of 600 with height ratio × 600, and the text slot is
     * width × wslot by height × hslot. Example: ratio 0.05, wslot 0.9, hslot 0.8 gives a 600 × 30
     * spine and a 540 × 24 slot.
     */
    private WDTextFontSizeCalculator.TextFontParam refreshCaptionContentAndFontSize(String textContent) {
        if (textContent == null) {
            Log.e(TAG, "refreshCaptionFontSize--->slot==null || editText==null!");
            return null;
        }

        m_textFontSizeCaulator = new WDTextFontSizeCalculator();
        SizeF size = WDTextFontSizeCalculator.getScreenBaseLineSize(WDEditSpineTextActivity.this);
        m_textFontSizeCaulator.slotKey = null;
        m_textFontSizeCaulator.pageView =  null;
        m_textFontSizeCaulator.page = mPage;
        m_textFontSizeCaulator.textContent = textContent;
        m_textFontSizeCaulator.isCover = mPage.getPageType() == WDPage.PageType.CoverFront;
        m_textFontSizeCaulator.textSlotBounds = new RectF(0, 0, 0, 0);
        m_textFontSizeCaulator.screenBounds = new RectF(0, 0, size.getWidth(), size.getHeight());
        m_textFontSizeCaulator.isInEditTextScreen = true;
        WDSpineSlot spineSlot = DimensionHelper.getInstance().getSpineSlot();
        m_textFontSizeCaulator.isCoverSpine = true;
        m_textFontSizeCaulator.spineWidth = 600.0f;
        m_textFontSizeCaulator.spineHeight = spineSlot.ratio *  m_textFontSizeCaulator.spineWidth;

        m_textFontSizeCaulator.textSlotBounds = new RectF(0, 0, m_textFontSizeCaulator.spineWidth*
                spineSlot.wslot, m_textFontSizeCaulator.spineHeight*
                spineSlot.hslot);

        return m_textFontSizeCaulator.runForSpine();
    }


    /**
     * Checks whether the string contains characters that the emoji filter would remove.
     *
     * @param text - the caption text to check
     * @return true if filtering changes the string, false otherwise
     */
    private boolean hasAsianChar(String text) {

        boolean changed = false;
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        if (!TextUtils.isEmpty(text)) {
            String str_tmp = CommonUtils.removeIllegalCharactorEmoji(text, FPLocalize.isPL());
            if (str_tmp != null && !str_tmp.equals(text)) {
                changed = true;
            }
        }
        return changed;

    }

    /**
     * Keeps every char whose directionality is not R, AL, RLE or RLO, checking one UTF-16 unit at
     * a time. Example: "ab" + a Hebrew letter + "c" becomes "abc". Empty input, or input that is
     * entirely right-to-left, returns "".
     */
    private String RTLExcludeFilter(String filtered) {
        if(TextUtils.isEmpty(filtered)){
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; i< filtered.length();i++){
            char ch = filtered.charAt(i);
            if(Character.getDirectionality(ch) !=Character.DIRECTIONALITY_RIGHT_TO_LEFT
                    && Character.getDirectionality(ch) !=Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
                    && Character.getDirectionality(ch) !=Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING
                    && Character.getDirectionality(ch) !=Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE){
                buffer.append(ch);
            }
        }
        if(buffer.length() <=0){
            return "";
        }else
            return buffer.toString();
    }

    /**
     * Removes newlines unless the page uses a social template or is an inner text-only page. It
     * does not remove any other character. When the emoji filter would alter the text and the
     * current font is not a system font, it switches the spine and field to the first system font
     * and marks the edit dirty.
     */
    private String  emojExcludeFilter(String text) {


        // filter new line
        if(mPage != null && !mPage.getLayoutTemplate().isSocialTemplate() && !mPage.isPageInnerTemplateTextOnly())
            text = text.replace("\n", "");


        if (!TextUtils.isEmpty(text)) {
            if (hasAsianChar(text)) {
                WDFont font = getCaptionFont();
                if (!font.isIs_system_font()) {
                    font = WDFontManager.getInstance().getFirstSystemFont();
                    if (spineEditText != null) {
                        spineEditText.setTypeface(font.getTypeface());
                    }
                    setCaptionFont(font);
                    spineCaption.setFont(font);
                    setDirty(true);
                }
            }

        }
        return text;
    }

    public void setDirty(boolean isDirty) {
        m_isDirtyAfterEdit = isDirty;
    }

    /**
     * Invalid caption Control.
     */
    class InvalidTextWatcher implements TextWatcher {

        private int captionIndex = 0;
        EditText editText;
        /**
         * One TAG_TEXT is reused for every edit and stored as the EditText's tag;
         * onOptionsItemSelected and the focus listener read it from there.
         */
        TAG_TEXT tagObj = new TAG_TEXT();
        private ForegroundColorSpan validSpanObject;
        private ForegroundColorSpan invalidSpanObject;
        String currentColor;

        public InvalidTextWatcher(EditText et, int index) {
            editText = et;
            this.captionIndex = index;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Runs only when the current font declares code point ranges. The text is split into the
         * part before the edit, the part after it and the inserted part, and the filtered result
         * comes from EmojiUtil.filterBaseOnCodePoint.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


            WDFont currentFont = spineCaption.getFont();
            ArrayList<HashMap<String, Integer>> codePointRanges = currentFont.getCodePointRange();
            if(codePointRanges != null && codePointRanges.size() >0){
                String filteredCodePointRangeString ;
                // Unedited original text (non-empty and equal to the snapshot) is kept as-is, so
                // opening the editor does not strip existing characters.
                if(spineCaption_org!= null && !spineCaption_org.getText().isEmpty() && spineCaption_org.getText().equals(s.toString())){
                    filteredCodePointRangeString = s.toString();
                }else {
                    String sub1 =  s.toString().substring(0, start);
                    String s2 = s.toString();
                    String sub2 = s2.substring(start + count, s.toString().length());
                    String sub3 = s.toString().substring(start, start+ count);
                    filteredCodePointRangeString = EmojiUtil.filterBaseOnCodePoint(sub1,sub2,sub3,currentFont.getCodePointRange());
                }

                int sizeGap = s.toString().length() - filteredCodePointRangeString.length();
                // The listener is removed around setText so the replacement does not re-enter this
                // method. Caret example: s = "abXc", start 2, count 1, filtered "abc" gives
                // sizeGap 1 and caret 2 + 1 - 1 = 2, clamped to the text length.
                if (!filteredCodePointRangeString.equals(s.toString())) {
                    editText.removeTextChangedListener(this);
                    editText.setText(filteredCodePointRangeString);
                    editText.setSelection(start + count - sizeGap >= filteredCodePointRangeString.length() ? filteredCodePointRangeString.length() : start + count - sizeGap);
                    editText.addTextChangedListener(this);
                }

            }
        }

        /**
         * Marks the edit dirty when the text differs from the snapshot. It then splits the text
         * into the part the calculator fits and the overflow, stores that split in the tag,
         * recolours the spans and sets the wrapper background.
         */
        @Override
        public void afterTextChanged(Editable s) {
            currentColor = spineCaption.getColor();
            String strUserInput= s.toString();
            if (spineCaption_org != null && !s.toString().equals(spineCaption_org.getText())) {
                setDirty(true);
            }
            if (!TextUtils.isEmpty(s.toString())) {

                tagObj.clear();
                WDTextFontSizeCalculator.TextFontParam textFontParam = refreshCaptionContentAndFontSize(strUserInput);
                // When the calculator returns null or an empty fit, the tag stays as clear() left
                // it: isValid false and both strings empty. The spans below then paint the whole
                // text in the invalid colour.
                String validStr =textFontParam == null ?null: textFontParam.text;
                if (!TextUtils.isEmpty(validStr)) {
                    if (!strUserInput.equals(validStr)) {
                        // The overflow is whatever follows the fitted text, so the fitted text is
                        // taken as a prefix of the input. Example: input "ABCDEFG" with fitted
                        // "ABCDE" gives invalid "FG" and isValid false.
                        String inValidStr = strUserInput.substring(validStr.length(), strUserInput.length());
                        tagObj.isValid = inValidStr.length() > 0 ?false:true;
                        char firstInvalidChar = inValidStr.charAt(0);
                        char[] tmpString = new char[2];
                        tmpString[0] = validStr.charAt(validStr.length() - 1);
                        tmpString[1] = firstInvalidChar;
                        //if first invalid char and the last valid char combine to an emoji, then add first invalidchar to valid area
                        if (CommonUtils.isEmojiString(String.valueOf(tmpString))) {
                            StringBuilder sb = new StringBuilder(validStr);
                            sb.append(firstInvalidChar);
                            validStr = sb.toString();
                            inValidStr = inValidStr.substring(1);
                            tagObj.isValid = inValidStr.length() <= 0;
                        }

                        tagObj.str_valid = validStr;
                        tagObj.str_invalid = inValidStr;
                        editText.setTag(tagObj);
                    } else {//render valid words.
                        tagObj.isValid =true;
                        tagObj.str_valid = strUserInput;
                        editText.setTag(tagObj);
                    }
                }
            } else {

                tagObj.isValid= true;
                tagObj.str_valid = "";
                tagObj.str_invalid = "";
                editText.setTag(tagObj);
            }
            //render caption text color;
            //1.clear oldspan.
            if (lineSpans[captionIndex][0] != null) {
                ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
                for (ForegroundColorSpan foregroundSpan : spans) {
                    s.removeSpan(foregroundSpan);
                }
            }
            //2.clear oldspan.
            if (lineSpans[captionIndex][1] != null) {
                ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
                for (ForegroundColorSpan indexSpan : spans) {
                    s.removeSpan(indexSpan);
                }
            }
            // The stored span objects are reused, and setSpan with an already attached span moves
            // it to the new range.
            if (lineSpans[captionIndex][0] == null) {
                lineSpans[captionIndex][0] = new ForegroundColorSpan(CommonUtils.colorWithHexString(currentColor));
            }

            s.setSpan(lineSpans[captionIndex][0], 0, tagObj.str_valid.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


            //if invalid str exist, render the invalid area in the invalid color.
            if (tagObj.isValid != true) {
                if (lineSpans[captionIndex][1] == null) {
                    lineSpans[captionIndex][1] = new ForegroundColorSpan(getResources().getColor(R.color.invalid_caption_color));
                }
                s.setSpan(lineSpans[captionIndex][1], tagObj.str_valid.length(), s.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((View) editText.getParent()).setBackgroundResource(R.color.invalid_caption_color);
            } else {
                ((View) editText.getParent()).setBackgroundResource(R.color.button_light_color);
            }

            // On the front cover, a right-hand compound drawable (20 dip square) is added once the
            // text is non-empty. Nothing here removes it.
            if (mPage.getPageType() == WDPage.PageType.CoverFront && !s.toString().isEmpty()) {
                if(editText.getCompoundDrawables()[2] == null) {
                    Drawable drawable = ContextCompat.getDrawable(WDEditSpineTextActivity.this, android.R.drawable.presence_offline);
                    drawable.setBounds(0, 0, CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 20.0f), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 20.0f));
                    editText.setCompoundDrawables(null, null, drawable, null);
                }
            }
        }


    }

    /**
     * Verdict on the current text: str_valid is the part that fits, str_invalid the overflow, and
     * isValid says there is no overflow. A fresh or cleared tag is invalid with both strings
     * empty.
     */
    public static class TAG_TEXT {

        String str_invalid;
        boolean isValid = false;
        String str_valid;


        public TAG_TEXT() {
            this.clear();
        }

        public void clear() {
            this.isValid = false;
            this.str_invalid = "";
            this.str_valid = "";
        }
    }


    public class InputMethodChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_INPUT_METHOD_CHANGED)) {

            }
        }
    }


    /**
     * Returning "" rejects the whole insertion when emojExcludeFilter changes it, which happens
     * when it holds a newline on pages where newlines are removed. Returning null keeps the source
     * unchanged. Otherwise right-to-left characters are stripped from the inserted text.
     */
    private class EmojiExcludeFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            String inserted = source.subSequence(start, end).toString();
            // Besides returning the filtered text, this call may switch the caption to a system
            // font when the inserted text holds characters the emoji filter would remove.
            String temp = emojExcludeFilter(inserted);
            if(!inserted.equals(temp)){
                return "";
            }else {
                if (SUPPORT_RTL) {
                    return null;
                }else {
                    temp = RTLExcludeFilter(temp);
                    if(!temp.equals(inserted)){
                        return temp;
                    }else{
                        return null;
                    }
                }
            }
        }
    }

    /**
     * Sets contentLayout's height in pixels. The handler is the caller, and it passes one of the
     * heights chosen by the message codes.
     */
    private void changeLayout(int height) {
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        params.height = height;
        contentLayout.setLayoutParams(params);
    }

    /**
     * Removes trailing ASCII spaces only; leading spaces and other whitespace stay. Example: "Trip
     * " becomes "Trip", and "   " becomes "", which stops the loop.
     */
    private String removeExtraSpaces(String caption) {

        if(TextUtils.isEmpty(caption)){return caption;};

        while (caption.charAt(caption.length()-1) == ' '){
            caption =  caption.substring(0,caption.length()-1);
            if(TextUtils.isEmpty(caption)){
                break;
            }
        }
        return caption;
    }
}
