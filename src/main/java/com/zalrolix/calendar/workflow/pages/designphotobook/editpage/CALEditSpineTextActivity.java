/*
 * Lets the user edit the spine caption of the photo book currently open in CALPhotoBookManager.
 * onCreate reads the page from the intent and keeps a copy of the book's spine caption for
 * undoing. It then builds a single-line EditText and opens the caption menu. InvalidTextWatcher
 * checks each edit. It drops characters the caption font does not cover, then runs
 * CALTextFontSizeCalculator to find how much text fits on the spine. It colours the overflow in
 * the invalid colour and records the result as a TAG_TEXT tag on the EditText. The done, home and
 * back actions read that tag to warn, truncate or save, and saveCaption writes the text back and
 * saves the book. A global layout listener measures the soft keyboard and posts messages to a
 * Handler, which resizes contentLayout.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.annotation.SuppressLint;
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
import android.os.Build;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALCoverSpine;
import com.zalrolix.calendar.mode.CALFontManagerForPage;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALSpineSlot;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu.CALCaptionMenuInfo;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu.CALCaptionMenuManager;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu.CALCaptionMenuTabView;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the ICALCaptionUpdated callback target for the caption menu. Only the font and text
 * callbacks act; the align, size and colour callbacks do nothing, and the align and size getters
 * return fixed values.
 */
public class CALEditSpineTextActivity extends CALActivity implements ICALCaptionUpdated {

    ///////////////////////////////////////////////////////////////////////////
    // Private constants
    ///////////////////////////////////////////////////////////////////////////

    private static final String TAG = "CALEditSpineTextActivity";

    ///////////////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////////////

    public static final int MESSAGE_KEYBOARD = 0;
    /**
     * Handler message codes. KEYBOARD sets contentLayout to the content height minus the keyboard.
     * NONE and OTHER restore the full content height. MENU subtracts the caption menu's content
     * height.
     */
    public static final int MESSAGE_NONE = 1;
    public static final int MESSAGE_MENU = 2;
    public static final int MESSAGE_OTHER = 3;


    private static final boolean SUPPORT_RTL = false;

    /**
     * Intent extra keys. The page index is required, and -1 cancels the activity; the page itself
     * is optional and falls back to the current photo book's page at that index.
     */
    public static final String KEY_PAGE = "page";
    public static final String KEY_PAGE_INDEX = "page_index";

    private LinearLayout rootLayout;
    private LinearLayout contentLayout;
    // Edit text controls
    private EditText spineEditText = null;
    /**
     * Copy of the book's spine caption, taken in onCreate. The "don't save" choice puts it back on
     * the photo book.
     */
    private CALCoverSpine spineCaption_org = null;
    /**
     * The book's own spine caption object; edits to font and text are applied to it directly.
     */
    private CALCoverSpine spineCaption = null;
    private CALCaptionMenuManager m_captionMenuManager = null;

    /**
     * Fit result stored as the EditText's tag. str_valid is the leading text that fits the spine,
     * str_invalid is the overflow, and isValid is true only when nothing overflows.
     */
    public static class TAG_TEXT {
        boolean isValid = false;
        String str_valid;
        String str_invalid;


        public TAG_TEXT() {
            clear();
        }

        public void clear() {
            isValid = false;
            str_invalid = "";
            str_valid = "";
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Variables
    ///////////////////////////////////////////////////////////////////////////
    private CALPage mPage = null;
    /**
     * Stays -1 when the intent has no index, which makes onCreate cancel.
     */
    private int mPageIndex = -1;
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    private Handler handler;
    /**
     * Keyboard height in pixels from the last layout pass. The layout listener writes it and the
     * handler reads it when a message arrives.
     */
    private int softKeyboardHeight;
    /**
     * Usable height in pixels below the menu header, written by the layout listener and used as
     * the base for every changeLayout call.
     */
    private int contentHeight;
    private Configuration configuration;
    /**
     * Layout index last reported by the caption menu. 0 means the keyboard tab is active; any
     * other value means the menu panel is showing.
     */
    private int menuIndex;

    /**
     * Set when the text differs from the original or a font changes; alertToSave asks the user
     * only when it is true.
     */
    private boolean m_isDirtyAfterEdit = false;

    /**
     * Replaced with a fresh instance on every refreshCaptionContentAndFontSize call.
     */
    private CALTextFontSizeCalculator m_textFontSizeCaulator = new CALTextFontSizeCalculator();

    /**
     * Spans per caption index: [0] colours the fitting text and [1] colours the overflow. This
     * activity only creates a watcher with index 0.
     */
    private ForegroundColorSpan[][] lineSpans = new ForegroundColorSpan[4][2];

    ///////////////////////////////////////////////////////////////////////////
    // Delegates
    ///////////////////////////////////////////////////////////////////////////

    class InvalidTextWatcher implements TextWatcher {
        EditText editText;
        TAG_TEXT tagObj = new TAG_TEXT();
        private int captionIndex = 0;
        private ForegroundColorSpan invalidSpanObject;
        private ForegroundColorSpan validSpanObject;
        String currentColor;

        public InvalidTextWatcher(EditText editText, int captionIndex) {
            this.editText = editText;
            this.captionIndex = captionIndex;
        }


        /**
         * Rebuilds the text from the unchanged prefix, the unchanged suffix and the inserted part,
         * filtered against the font's code point ranges. If the result differs, the text is
         * replaced and the caret is placed after what survived. For example, start=3, count=2 with
         * one character removed puts the caret at 3+2-1=4.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            WDFont font = spineCaption.getFont();
            ArrayList<HashMap<String, Integer>> codePointRanges = font.getCodePointRange();
            // Fonts without code point ranges accept every character, so no filtering is done.
            if (codePointRanges == null || codePointRanges.size() <= 0) {
                return;
            }
            String originalCap;
            // Text equal to the non-empty original spine text is kept as is, so the caption
            // already on the book is never stripped.
            if (spineCaption_org != null && !spineCaption_org.getText().isEmpty() && spineCaption_org.getText().equals(s.toString())) {
                originalCap = s.toString();
            } else {
                originalCap = CALUtils.filterBaseOnCodePoint(s.toString().substring(0, start), s.toString().substring(start + count, s.toString().length()), s.toString().substring(start, start + count), font.getCodePointRange());
            }
            int start1 = start;
            int count1 = count;
            int removeLen = s.toString().length() - originalCap.length();
            if (!originalCap.equals(s.toString())) {
                // Detaching first keeps setText from calling this watcher again recursively.
                editText.removeTextChangedListener(this);
                editText.setText(originalCap);
                int targetPos = start1 + count1 - removeLen;
                // Clamped so the caret never goes past the end of the shortened text.
                editText.setSelection(targetPos >= originalCap.length() ? originalCap.length() : targetPos);
                editText.addTextChangedListener(this);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }


        @Override
        public void afterTextChanged(Editable s) {
            // Caption colour at this moment; it is used below if the valid-text span has to be
            // created.
            currentColor = spineCaption.getColor();
            String editCaptionText = s.toString();
            // Any text other than the original marks the edit dirty, so leaving later prompts to
            // save.
            if (spineCaption_org != null && !s.toString().equals(spineCaption_org.getText())) {
                setDirty(true);
            }

            if (!TextUtils.isEmpty(s.toString())) {
                // tagObj is the same instance on every call. Clearing it also resets any tag
                // already set, so if the calculator returns no text, the tag stays invalid with an
                // empty valid part.
                tagObj.clear();

                // The calculator's text is treated as the leading part of the caption that fits
                // the spine.
                CALTextFontSizeCalculator.TextFontParam textFontParam = refreshCaptionContentAndFontSize(editCaptionText);
                String tempCaptionText = null;
                if (textFontParam != null) {
                    tempCaptionText = textFontParam.text;
                }


                if (!TextUtils.isEmpty(tempCaptionText)) {
                    if (!editCaptionText.equals(tempCaptionText)) {
                        // Overflow is whatever follows the fitting prefix.
                        String substr = editCaptionText.substring(tempCaptionText.length(), editCaptionText.length());
                        tagObj.isValid = substr.length() <= 0;
                        // If the last fitting char and the first overflow char together form an
                        // emoji (a surrogate pair), the second char is moved into the valid part
                        // so the pair is not split across the boundary.
                        char[] testEmojiChar = new char[2];
                        char nextChar = substr.charAt(0);
                        testEmojiChar[0] = tempCaptionText.charAt(tempCaptionText.length() - 1);
                        testEmojiChar[1] = nextChar;
                        String testEmoji = String.valueOf(testEmojiChar);
                        boolean isEmoji = CommonUtils.isEmojiString(testEmoji);
                        if (isEmoji) {
                            tempCaptionText = tempCaptionText + nextChar;
                            substr = substr.substring(1);
                            tagObj.isValid = substr.length() <= 0;
                        }
                        tagObj.str_valid = tempCaptionText;
                        tagObj.str_invalid = substr;
                        editText.setTag(tagObj);
                    } else {
                        tagObj.isValid = true;
                        tagObj.str_valid = editCaptionText;
                        editText.setTag(tagObj);
                    }
                }
            } else {
                tagObj.isValid = true;
                tagObj.str_valid = "";
                tagObj.str_invalid = "";
                editText.setTag(tagObj);
            }


            // Every ForegroundColorSpan is removed before new ones are applied, so spans from
            // earlier edits never pile up.
            if (lineSpans[captionIndex][0] != null) {
                ForegroundColorSpan[] spanToRemoves = s.getSpans(0, s.length(), ForegroundColorSpan.class);
                for (ForegroundColorSpan spanToRemove : spanToRemoves) {
                    s.removeSpan(spanToRemove);
                }
            }
            if (lineSpans[captionIndex][1] != null) {
                ForegroundColorSpan[] spanToRemoves = s.getSpans(0, s.length(), ForegroundColorSpan.class);
                for (ForegroundColorSpan spanToRemove : spanToRemoves) {
                    s.removeSpan(spanToRemove);
                }
            }

            if (lineSpans[captionIndex][0] == null) {
                // Created once per caption index and reused, so it keeps the caption colour from
                // its first use.
                lineSpans[captionIndex][0] = new ForegroundColorSpan(CommonUtils.colorWithHexString(currentColor));
            }
            // Colours only the fitting prefix; with an empty str_valid this span covers nothing.
            s.setSpan(lineSpans[captionIndex][0], 0, tagObj.str_valid.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Overflow gets the invalid colour from the end of str_valid to the end of the text,
            // and the wrapper layout gets the invalid background.
            if (!tagObj.isValid) {
                if (lineSpans[captionIndex][1] == null) {
                    lineSpans[captionIndex][1] = new ForegroundColorSpan(getResources().getColor(R.color.invalid_caption_color));
                }
                s.setSpan(lineSpans[captionIndex][1], tagObj.str_valid.length(), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((View) editText.getParent()).setBackgroundResource(R.color.invalid_caption_color);
            } else {
                ((View) editText.getParent()).setBackgroundResource(R.color.button_light_color);
            }
            // On a front cover with text, a 20dp icon is added once as the right compound
            // drawable.
            if (mPage.getPageType() == CALPage.PageType.CoverFront && !s.toString().isEmpty()) {
                if (editText.getCompoundDrawables()[2] == null) {
                    Drawable drawable = ContextCompat.getDrawable(CALEditSpineTextActivity.this, android.R.drawable.presence_offline);
                    drawable.setBounds(0, 0, CommonUtils.dipToPixels(AppInfo.getApplication(), 20.0f), CommonUtils.dipToPixels(AppInfo.getApplication(), 20.0f));
                    editText.setCompoundDrawables(null, null, drawable, null);
                }
            }
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private InputMethodChangeReceiver m_InputMethodChangeReceiver = new InputMethodChangeReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cal_wd_activity_editpage);

        IntentFilter filter = new IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED);
        // Listens for input method changes for as long as the activity exists.
        registerReceiver(m_InputMethodChangeReceiver, filter);

        // Also cleared again in onConfigurationChanged.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        configuration = getResources().getConfiguration();

        setHomeAsUp(R.drawable.cal_ic_action_tick, true);

        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);


        Intent intent = getIntent();
        try {
            // Any failure from here to the spine copy is caught below, and the activity finishes
            // with RESULT_CANCELED.
            mPage = (CALPage) intent.getParcelableExtra(KEY_PAGE);
            mPageIndex = intent.getIntExtra(KEY_PAGE_INDEX, -1);

            if (mPageIndex == -1) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            if (mPage == null) {
                // With no page in the intent, the page at the given index of the current book is
                // used.
                mPage = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(mPageIndex);
            }
            // A page with no parent is linked to the current book, and each of its photos to the
            // page.
            if (mPage.getParent() == null) {
                mPage.setParent(CALPhotoBookManager.getInstance().getCurrentPhotoBook());
                for (CALPhoto photo : (ArrayList<CALPhoto>) (ArrayList) mPage.getAllPhotos()) {
                    photo.setParent(mPage);
                }
            }
            // spineCaption is edited live, while the doCopy snapshot is kept for restoring.
            spineCaption = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getCoverSpine();
            spineCaption_org = new CALCoverSpine();
            spineCaption_org.doCopy(spineCaption);
        } catch (Exception e) {
            Log.e(TAG, "There is a exception happened on getting page parameters.");
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // Measures the visible window frame on every global layout pass. The keyboard height is
        // the root height minus the visible height minus frame.top. The content height then works
        // out to root height minus frame.top minus the header. For example, root 1920, top 60,
        // bottom 1100 and header 150 give a keyboard of 820 and content of 1710. MESSAGE_KEYBOARD
        // then sets 890.
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                contentLayout.getWindowVisibleDisplayFrame(frame);


                int softKeyboardHeight = contentLayout.getRootView().getHeight() - (frame.bottom - frame.top) - frame.top;

                int headerHeight = CommonUtils.dipToPixels(AppInfo.getApplication(), (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? CALCaptionMenuTabView.ViewHeaderHeight_Land_DIP : CALCaptionMenuTabView.ViewHeaderHeight_DIP));
                int contentHeight = frame.bottom - headerHeight - frame.top + softKeyboardHeight;


                // Posts a resize only when a shown keyboard changes height or the content height
                // changes, avoiding a resize on every layout pass.
                if (((softKeyboardHeight > 0) && (CALEditSpineTextActivity.this.softKeyboardHeight != softKeyboardHeight))
                        || (CALEditSpineTextActivity.this.contentHeight != contentHeight)) {
                    CALEditSpineTextActivity.this.softKeyboardHeight = softKeyboardHeight;
                    CALEditSpineTextActivity.this.contentHeight = contentHeight;
                    if (menuIndex == 0) {
                        handler.sendEmptyMessageDelayed(MESSAGE_KEYBOARD, 100);
                    } else {
                        handler.sendEmptyMessageDelayed(MESSAGE_MENU, 100);
                    }
                }

                // With the keyboard tab active and no keyboard visible, the full height is
                // restored on each layout pass.
                if (menuIndex == 0 && softKeyboardHeight == 0) {
                    handler.sendEmptyMessage(MESSAGE_NONE);
                }
            }
        };
        // The listener reads handler, so handler must be assigned before the first layout pass
        // calls it.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        // Messages read softKeyboardHeight and contentHeight when they are handled, not when they
        // are posted, so delayed messages use the latest measurement.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_KEYBOARD:
                        changeLayout(contentHeight - softKeyboardHeight);
                        break;
                    case MESSAGE_NONE:
                        changeLayout(contentHeight);
                        break;
                    case MESSAGE_MENU:
                        // The menu's content height is converted from dp and subtracted, leaving
                        // room for the open menu panel.
                        int menuHeaderHeight = (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ?
                                CALCaptionMenuTabView.ViewContentHeight_Land_DIP
                                :
                                CALCaptionMenuTabView.ViewContentHeight_DIP);
                        changeLayout(contentHeight - CommonUtils.dipToPixels(AppInfo.getApplication(), menuHeaderHeight));
                        break;
                    case MESSAGE_OTHER:
                        changeLayout(contentHeight);
                        break;
                }
            }
        };

        // Needs mPage and spineCaption, which are set in the try block above.
        initEditTexts();

        initTitle();
        showCaptionMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the receiver keeps it from being unregistered twice.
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
     * Builds the single spine EditText inside a new wrapper LinearLayout, then adds the wrapper to
     * rootLayout. The watcher and focus listener colour that wrapper through getParent(), so the
     * EditText must stay its direct child.
     */
    private void updateinEditTexts() {
        @SuppressLint("InflateParams") final EditText editText = (EditText) View.inflate(this, R.layout.cal_addcaption_title, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Uses 3/2.0f, so the margin is 1.5dp on every side.
        layoutParams.setMargins(CommonUtils.dipToPixels(AppInfo.getApplication(), 3 / 2.0f), CommonUtils.dipToPixels(AppInfo.getApplication(), 3 / 2.0f), CommonUtils.dipToPixels(AppInfo.getApplication(), 3 / 2.0f), CommonUtils.dipToPixels(AppInfo.getApplication(), 3 / 2.0f));
        editText.setMinimumHeight(CALUtils.dipToPixels(100));
        editText.setLayoutParams(layoutParams);
        // The no-extract flag keeps typing inline instead of in a full-screen editor, and the
        // action key shows Done.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        editText.setSingleLine(true);
        editText.setHorizontallyScrolling(true);
        // The page's pattern image is used unless the page is a cover whose layout overlaps;
        // otherwise a solid colour from getBackgroundColor is used.
        boolean isBgPattern = mPage.isBgPattern() && (!mPage.isCover() || !mPage.getLayoutTemplate().isLayoutOverlap());
        if (isBgPattern) {
            MDResourceHelper.getInstance().loadImageEnsureComplete(mPage.getPatternFile(), null, new FPImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Returning 0 for the minimum size stops the pattern bitmap's pixel size from
                    // forcing a larger EditText.
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), loadedImage) {
                        @Override
                        public int getMinimumWidth() {
                            return 0;
                        }

                        @Override
                        public int getMinimumHeight() {
                            return 0;
                        }
                    };
                    drawable.setTileModeXY(Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                    editText.setBackground(drawable);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            editText.setBackgroundColor(getBackgroundColor(spineCaption));
        }


        // The initial text is set before the watcher and filter are attached below, so it passes
        // through neither. emojExcludeFilter may still switch to a system font here.
        editText.setText(emojExcludeFilter(spineCaption.getText()));
        editText.setTextSize(14);
        editText.setTextColor(Color.parseColor(spineCaption.getColor()));
        editText.setTypeface(spineCaption.getFont().getTypeface());
        editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Places the caret at the end of the text.
        editText.setSelection(editText.getText().length());


        // Returning false lets the EditText still handle the touch (focus, caret) after the menu
        // is shown.
        editText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showCaptionMenu();
                return false;
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {


            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    // On focus, the wrapper shows the invalid colour only if the stored fit result
                    // overflows; with no tag yet it shows the normal light colour.
                    if (v.getTag() != null && v.getTag() instanceof TAG_TEXT) {
                        TAG_TEXT tagObject = ((TAG_TEXT) v.getTag());
                        if (!tagObject.isValid) {
                            ((View) v.getParent()).setBackgroundResource(R.color.invalid_caption_color);
                        } else {
                            ((View) v.getParent()).setBackgroundResource(R.color.button_light_color);
                        }
                    } else {
                        ((View) v.getParent()).setBackgroundResource(R.color.button_light_color);
                    }

                    showCaptionMenu();
                } else {
                    ((View) v.getParent()).setBackgroundResource(android.R.color.transparent);
                }
            }
        });

        //add editText in root layout
        LinearLayout bgLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(CommonUtils.dipToPixels(AppInfo.getApplication(), 20.0f), CommonUtils.dipToPixels(AppInfo.getApplication(), 10.0f), CommonUtils.dipToPixels(AppInfo.getApplication(), 20.0f), CommonUtils.dipToPixels(AppInfo.getApplication(), 10.0f));
        bgLayout.setLayoutParams(params);
        bgLayout.addView(editText);
        rootLayout.addView(bgLayout);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            editText.setTextScaleX(1f);
        }
        // The watcher is given caption index 0, which selects row 0 of lineSpans.
        if (spineCaption != null) {
            editText.addTextChangedListener(new InvalidTextWatcher(editText, 0));
            editText.setFilters(new InputFilter[]{new EmojiExcludeFilter()});
        }
        spineEditText = editText;

    }

    /**
     * On an overlapping front cover, the background contrasts with the caption colour: light text
     * gets black, anything else gets white. Otherwise a light page colour becomes clrBlack and a
     * dark page colour is used as is. Only the colour of the argument is read.
     */
    private int getBackgroundColor(@NonNull CALCoverSpine slotOrSpine) {
        int backgroundColor = Color.TRANSPARENT;
        CALLayoutTemplate layoutTemplate = mPage.getLayoutTemplate();
        if (mPage.getPageType() == CALPage.PageType.CoverFront && layoutTemplate != null && layoutTemplate.isLayoutOverlap()) {
            int captionColor = CommonUtils.colorWithHexString(slotOrSpine.getColor());
            if (CommonUtils.isLightColor(captionColor))
                backgroundColor = Color.BLACK;
            else
                backgroundColor = Color.WHITE;
        } else {
            if (CommonUtils.isLightColor(mPage.getBgColor())) {
                backgroundColor = getResources().getColor(R.color.clrBlack);
            } else {
                backgroundColor = mPage.getBgColor();
            }
        }
        return backgroundColor;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Rect frame = new Rect();
        contentLayout.getWindowVisibleDisplayFrame(frame);
        // While the menu panel is showing, the resize is posted again so the height follows the
        // new orientation.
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
     * Shown when the user tries to finish with an empty caption.
     */
    private void addCaptionEmptyTitle() {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.alert_add_caption_title))
                .setMessage(getResources().getString(R.string.alert_add_caption_message))
                .setPositiveButton(getResources().getString(R.string.TXT_OK), null)
                .create().show();
    }

    /**
     * Empty text blocks every action: it focuses the field and asks for a caption. Done or home
     * checks the fit tag. Overflow made only of spaces or no-break spaces (U+00A0) is cut off by
     * keeping str_valid; any other overflow shows the too-long alert and stays. Any other item
     * goes through alertToSave.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (spineEditText != null && TextUtils.isEmpty(spineEditText.getText().toString())) {
            spineEditText.requestFocus();
            addCaptionEmptyTitle();
        } else if (item.getItemId() == R.string.done_legal
                || item.getItemId() == android.R.id.home) {

            TAG_TEXT tag = (TAG_TEXT) spineEditText.getTag();
            if (tag != null) {
                boolean is_str_invalid_allSpace = false;
                if (!TextUtils.isEmpty(tag.str_invalid)) {
                    // No-break spaces become plain spaces so that trim() treats them as blank.
                    String str_invalid_replace_space = tag.str_invalid.replace("\u00A0", " ");
                    is_str_invalid_allSpace = TextUtils.isEmpty(str_invalid_replace_space.trim());
                }
                if (!tag.isValid) {
                    if (!is_str_invalid_allSpace) {
                        alertToCaptionTooLong();
                        return super.onOptionsItemSelected(item);
                    }
                    // Truncates before saveCaption reads the field, so only the fitting text is
                    // saved; setText also runs the watcher again, which rebuilds the tag.
                    spineEditText.setText(tag.str_valid);
                }
            }

            CALPhotoBookManager.getInstance().getCurrentPhotoBook().setCoverSpine(spineCaption);
            saveCaption();
            finish();
        } else {
            alertToSave();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the field's text into spineCaption with no-break spaces turned into spaces, and with
     * trailing spaces stripped on front covers. It also stores the fitting portion as the refer
     * text and saves the book. RESULT_OK is set even when there is no current book.
     */
    private void saveCaption() {
        if (CALPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {

            String captionContent = spineEditText.getText().toString().replace("\u00A0", " ");

            if (mPage.getPageType() == CALPage.PageType.CoverFront) {
                captionContent = removeExtraSpaces(captionContent);
            }
            spineCaption.setText(captionContent);
            saveReferContent(captionContent);
            CALPhotoBookManager.getInstance().getCurrentPhotoBook().save();
        } else {
            // With no current book nothing is saved, and only a tracking event is sent.
            CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Cover Losing", "WDEditSpineTextActivity-getCurrentPhotoBook==null!", CALPreference.getInstallID(), Long.valueOf(1));
        }
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
    }


    /**
     * Re-runs the fit for the final text and stores its fitting part as the refer text; an
     * exception here, such as from a null result, is only printed.
     */
    private void saveReferContent(String spineContent) {
        CALTextFontSizeCalculator.TextFontParam param = refreshCaptionContentAndFontSize(spineContent);
        try {
            spineCaption.setReferText(param.text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the caption menu manager once, with its size, colour and align sections hidden. The
     * layout listener is attached again on every call. Switching to the keyboard tab waits 300ms
     * if a keyboard height is known and 800ms if not, before resizing. Switching to another tab
     * resizes for the menu after 100ms.
     */
    public void showCaptionMenu() {
        if (m_captionMenuManager == null) {
            if (mPage != null) {
                int[] cachedCaptionColors = mPage.getDefaultCaptionColors(null);
                boolean isFrontCover = (mPage.getPageType() == CALPage.PageType.CoverFront);

                Log.d(TAG, "showCaptionMenu--->isCover = " + isFrontCover);
                CALCaptionMenuInfo captionMenuInfo = new CALCaptionMenuInfo();
                captionMenuInfo.sizeMenuStatus.show = false;
                captionMenuInfo.colorMenuStatus.show = false;
                captionMenuInfo.alignMenuStatus.show = false;
                m_captionMenuManager = new CALCaptionMenuManager(this, cachedCaptionColors, this, captionMenuInfo);
            }
        }
        m_captionMenuManager.setLayoutChangedListener(new CALCaptionMenuManager.OnLayoutChangedListener() {
            @Override
            public void onLayoutChanged(int layoutIndex) {
                menuIndex = layoutIndex;
                if (layoutIndex == 0) {
                    if (softKeyboardHeight != 0) {
                        handler.sendEmptyMessageDelayed(MESSAGE_KEYBOARD, 300);
                    } else {
                        handler.sendEmptyMessageDelayed(MESSAGE_KEYBOARD, 800);
                    }
                } else {
                    handler.sendEmptyMessageDelayed(MESSAGE_MENU, 100);
                }
            }
        });

        m_captionMenuManager.show(this, true, null);

    }

    @Override
    public void onClickTextAlign(CALCaption.Algin algin) {

    }

    @Override
    public void onClickTextSize(CALCaption.Size size) {

    }

    /**
     * Back never leaves directly; it goes through the same save path as other menu items.
     */
    @Override
    public void onBackPressed() {
        alertToSave();
    }

    /**
     * When dirty, asks the user. Save keeps the edited spine on the book. Don't Save puts the
     * onCreate copy back on the book, and saveCaption then writes the field's text into
     * spineCaption, which is no longer the book's spine, before saving the book. When not dirty,
     * it saves and finishes at once.
     */
    private void alertToSave() {
        if (m_isDirtyAfterEdit) {
            AlertDialog builder;
            builder = new AlertDialog.Builder(this).create();
            builder.setTitle(CALFPLocalize.getString(R.string.DLG_TITLE_UNSAVED_CHANGES));
            builder.setMessage(CALFPLocalize.getString(R.string.DLG_TXT_ALERTTOSAVE));
            builder.setButton(DialogInterface.BUTTON_POSITIVE, CALFPLocalize.getString(R.string.BTN_SAVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, final int which) {
                    CALPhotoBookManager.getInstance().getCurrentPhotoBook().setCoverSpine(spineCaption);
                    saveCaption();
                    finish();
                    dialog.cancel();
                }
            });

            builder.setButton(DialogInterface.BUTTON_NEGATIVE, CALFPLocalize.getString(R.string.BTN_DONOT_SAVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, final int which) {
                    CALPhotoBookManager.getInstance().getCurrentPhotoBook().setCoverSpine(spineCaption_org);
                    saveCaption();
                    finish();
                    dialog.cancel();
                }
            });

            builder.show();
        } else {
            CALPhotoBookManager.getInstance().getCurrentPhotoBook().setCoverSpine(spineCaption);
            saveCaption();
            finish();
        }
    }


    /**
     * The message differs between front covers and other pages.
     */
    private void alertToCaptionTooLong() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.TITLE_CAPTION_TOO_LONG)
                .setMessage(mPage.getPageType() == CALPage.PageType.CoverFront ? R.string.TXT_MSG_COVE_CAPTION_TOO_LONG : R.string.TXT_MSG_CAPTION_TOO_LONG)
                .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard for the focused view before the activity leaves the foreground.
        hideViewSoftKeyboard();
    }

    /**
     * Clears the caption, field and handler references and removes the layout listener. Getters
     * that read spineCaption after this fall back through their catch blocks.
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
        CALTrackerHelper.sendTaplyticsView(this, "DesignBook-EditText");
        // Toggles the keyboard each time the activity resumes.
        CommonUtils.toggleSoftKeyboard(this);
    }

    @Override
    public void onClickText() {
        CommonUtils.showSoftKeyboard(this, this.getCurrentFocus());
    }

    @Override
    public void onClickTextSize(int size) {

    }

    @Override
    public void onClickTextColor(String textColor) {

    }

    /**
     * Moving from a non-system font to a system font while the text contains characters flagged by
     * hasAsianChar shows a language dialog and returns without applying anything. Its OK button
     * passes the first system font and curFont to the menu manager. In every other case curFont,
     * not newFont, is applied to the field and the spine.
     */
    @Override
    public void onClickTextName(WDFont curFont, WDFont newFont) {
        EditText currentCaptionView = spineEditText;
        if (newFont != null && newFont.isIs_system_font()) {
            if (curFont != null && !curFont.isIs_system_font()) {
                String captionText = currentCaptionView.getText().toString();
                if (hasAsianChar(captionText)) {
                    new AlertDialog.Builder(CALEditSpineTextActivity.this)
                            .setTitle(getResources().getString(R.string.DLG_TITLE_LANGUAGE_SUPPORT))
                            .setMessage(getResources().getString(R.string.DLG_TXT_LANGUAGE_SUPPORT))
                            .setPositiveButton(getResources().getString(R.string.TXT_OK), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    m_captionMenuManager.onTextFontChanged(CALFontManagerForPage.getInstance().getFirstSystemFont(), curFont);
                                }
                            }).create().show();
                    return;
                }
            }
        }
        currentCaptionView.setTypeface(curFont.getTypeface());
        spineCaption.setFont(curFont);
        // Setting the same text again runs the watcher, so the fit, spans and tag are recomputed
        // with the new font.
        currentCaptionView.setText(currentCaptionView.getText());
        currentCaptionView.setSelection(currentCaptionView.getText().length());
        setDirty(true);
    }

    @Override
    public void hideViewSoftKeyboard() {
        CommonUtils.hideSoftKeyboard(this, this.getCurrentFocus());
    }

    @Override
    public String getCaptionColor() {
        // If reading the colour throws, such as after release() nulled spineCaption, black is
        // returned.
        String captionColor = null;
        try {
            captionColor = spineCaption.getColor();
        } catch (Exception e) {
            e.printStackTrace();
            captionColor = "#000000";
        }
        return captionColor;
    }

    @Override
    public CALCaption.Algin getCaptionAlgin() {
        return CALCaption.Algin.LEFT;
    }

    @Override
    public WDFont getCaptionFont() {
        // If reading the font throws, a named font from the font manager is returned instead.
        WDFont font = null;
        try {
            font = spineCaption.getFont();
        } catch (Exception e) {
            e.printStackTrace();
            font = CALFontManagerForPage.getInstance().getFont("Slabo");
        }
        return font;
    }

    public void setCaptionFont(WDFont font) {
        try {
            spineCaption.setFont(font);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public CALCaption.Size getCaptionSize() {
        return CALCaption.Size.SMALL;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Utils
    ///////////////////////////////////////////////////////////////////////////


    private CALTextFontSizeCalculator.TextFontParam refreshCaptionContentAndFontSize(String captionContent) {

        // Sets up a fresh calculator for the spine, with a fixed width of 600. The height is 600
        // times the spine slot ratio, and the text bounds are width×wslot by height×hslot. For
        // example, ratio 0.05, wslot 0.9 and hslot 0.8 give a height of 30 and bounds of 540×24.
        // It returns runForSpine's result, or null for null content.
        String captionText = captionContent;
        if (captionText == null) {
            Log.e(TAG, "refreshCaptionFontSize--->slot==null || editText==null!");
            return null;
        }
        m_textFontSizeCaulator = new CALTextFontSizeCalculator();

        SizeF screenBaseLineSize = CALTextFontSizeCalculator.getScreenBaseLineSize(this);

        m_textFontSizeCaulator.slotKey = null;
        m_textFontSizeCaulator.pageView = null;
        m_textFontSizeCaulator.page = mPage;
        m_textFontSizeCaulator.textContent = captionText;
        m_textFontSizeCaulator.isCover = mPage.getPageType() == CALPage.PageType.CoverFront;
        m_textFontSizeCaulator.textSlotBounds = new RectF(0, 0, 0, 0);
        m_textFontSizeCaulator.screenBounds = new RectF(0, 0, screenBaseLineSize.getWidth(), screenBaseLineSize.getHeight());
        m_textFontSizeCaulator.isInEditTextScreen = true;

        CALSpineSlot spineSlot = CALDimensionHelper.getInstance().getSpineSlot();

        m_textFontSizeCaulator.isCoverSpine = true;
        m_textFontSizeCaulator.spineWidth = 600.f;
        m_textFontSizeCaulator.spineHeight = m_textFontSizeCaulator.spineWidth * spineSlot.ratio;
        m_textFontSizeCaulator.textSlotBounds = new RectF(0, 0, m_textFontSizeCaulator.spineWidth * spineSlot.wslot, m_textFontSizeCaulator.spineHeight * spineSlot.hslot);

        return m_textFontSizeCaulator.runForSpine();
    }


    /**
     * Returns true only when CommonUtils.removeIllegalCharactorEmoji changes the text, meaning the
     * text has characters that call strips; empty text gives false.
     */
    private boolean hasAsianChar(String text) {

        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String legalStr = CommonUtils.removeIllegalCharactorEmoji(text, CALFPLocalize.isPL());
        if (legalStr != null && !legalStr.equals(text)) {
            return true;
        }
        return false;
    }

    /**
     * Keeps each UTF-16 char whose directionality is not one of the four right-to-left classes.
     * For example, "ab" followed by a Hebrew letter returns "ab", and text made only of RTL chars
     * returns "".
     */
    private String RTLExcludeFilter(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuffer newStringBuffer = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (Character.getDirectionality(ch) != Character.DIRECTIONALITY_RIGHT_TO_LEFT &&
                    Character.getDirectionality(ch) != Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC &&
                    Character.getDirectionality(ch) != Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING &&
                    Character.getDirectionality(ch) != Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) {
                newStringBuffer.append(ch);
            }
        }
        if (newStringBuffer.length() <= 0)
            return "";
        else
            return newStringBuffer.toString();
    }

    /**
     * Removes newlines unless the template is a social one or the inner template is text-only. If
     * the text has characters flagged by hasAsianChar and the caption font is not a system font,
     * it switches the field and the spine to the first system font and marks the edit dirty. It
     * only changes the returned text by removing newlines.
     */
    private String emojExcludeFilter(String text) {
        if (mPage != null && !mPage.getLayoutTemplate().isSocialTemplate() && !mPage.isPageInnerTemplateTextOnly()) {
            text = text.replace("\n", "");
        }
        if (!TextUtils.isEmpty(text)) {
            if (hasAsianChar(text) && !getCaptionFont().isIs_system_font()) {
                final WDFont font = CALFontManagerForPage.getInstance().getFirstSystemFont();
                if (spineEditText != null) {
                    spineEditText.setTypeface(font.getTypeface());
                }
                setCaptionFont(font);
                spineCaption.setFont(font);
                setDirty(true);
            }
        }

        return text;
    }


    public class InputMethodChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction().equals(Intent.ACTION_INPUT_METHOD_CHANGED);
        }
    }


    /**
     * Runs on each inserted chunk. If emojExcludeFilter changes it (it contained a newline), the
     * whole insertion is rejected by returning "". Otherwise RTL chars are dropped, and returning
     * null keeps the input unchanged. For example, pasting "a\nb" inserts nothing.
     */
    private class EmojiExcludeFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String tmp = source.subSequence(start, end).toString();
            String filtered = emojExcludeFilter(tmp);
            if (!tmp.equals(filtered)) {
                return "";
            }
            filtered = RTLExcludeFilter(filtered);
            if (!tmp.equals(filtered)) {
                return filtered;
            } else {
                return null;
            }
        }
    }

    /**
     * Only ever set to true in this activity; read by alertToSave.
     */
    public void setDirty(boolean isDirtyAfterEdit) {
        this.m_isDirtyAfterEdit = isDirtyAfterEdit;
    }

    /**
     * Sets only the height; the width in contentLayout's layout params stays as it is.
     */
    private void changeLayout(int height) {
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        layoutParams.height = height;
        contentLayout.setLayoutParams(layoutParams);
    }
    /**
     * Strips trailing ' ' characters only, for example "My Book  " becomes "My Book" and "   "
     * becomes "". The loop stops on empty text so charAt never runs on an empty string.
     */
    private String removeExtraSpaces(String sourceStr) {
        if(TextUtils.isEmpty(sourceStr)) {
            return sourceStr;
        }
        while (sourceStr.charAt(sourceStr.length() - 1) == ' ') {
            sourceStr =  sourceStr.substring(0, sourceStr.length() - 1);
            if(TextUtils.isEmpty(sourceStr)) {
                break;
            }
        }
        return sourceStr;
    }
}
