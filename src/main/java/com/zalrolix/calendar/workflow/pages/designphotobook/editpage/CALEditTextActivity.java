/*
 * Edits the text captions of one photo-book page and returns that page's index to the caller.
 * onCreate resolves the page from the intent or the current book and keeps the captions it will
 * edit. It then builds one EditText per caption through CALEditCaptionHelper and opens the caption
 * style menu. Menu callbacks change the caption at the current position pos, which
 * onCurrentCaptionIndexChange keeps up to date. Keyboard and menu height changes reach a Handler
 * as messages, and the Handler resizes contentLayout. Every save path calls saveEditInfoToBook,
 * sets RESULT_OK with the page index and sometimes a "noCaption" flag, and then finishes.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALCaption.Algin;
import com.zalrolix.calendar.mode.CALCaption.Size;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALCoverSpine;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPage.PageType;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu.CALCaptionMenuInfo;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu.CALCaptionMenuManager;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu.CALCaptionMenuTabView;
import com.zalrolix.calendar.workflow.pages.changelayout.CALChangeLayoutActivity;
import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectCoverActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALTextFontSizeCalculator.MultiLineParam;
import com.zalrolix.calendar.workflow.pages.edit.text.CALCheckSlotResult;
import com.zalrolix.calendar.workflow.pages.edit.text.CALMyForegroundSpan;
import com.zalrolix.calendar.workflow.pages.edit.text.CALValidText;
import com.zalrolix.calendar.workflow.pages.edit.text.callback.CALChangeDefaultTitleCallback;
import com.zalrolix.calendar.workflow.pages.edit.text.callback.CALEditCaptionCallback;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * Implements both callback interfaces so that the caption helper and the caption menu manager
 * report clicks, focus changes and edits back to this screen. Most of those callbacks act on the
 * caption at index pos.
 */
public class CALEditTextActivity extends CALActivity implements ICALCaptionUpdated, CALEditCaptionCallback {

    private static final String TAG = CALEditTextActivity.class.getSimpleName();

    /**
     * The code reads editTextList and captionList with the same index, in onReview, the menu
     * callbacks and the timer task, so position i in one list goes with position i in the other.
     */
    private ArrayList<EditText> editTextList = null;
    private ArrayList<CALCaption> captionList = null;
    /**
     * Replaced on each showCaptionMenu call; the previous instance is dismissed first.
     */
    private CALCaptionMenuManager m_captionMenuManager = null;

    public static final String KEY_PAGE = "page";
    public static final String KEY_PAGE_INDEX = "page_index";

    private CALPage mPage = null;
    /**
     * -1 means no index was passed; onCreate then cancels and finishes.
     */
    private int mPageIndex = -1;
    private int m_page_width = 0;
    private int m_page_height = 0;
    /**
     * Index into captionList and editTextList of the caption now being styled.
     * onCurrentCaptionIndexChange sets it, and it starts at the first caption.
     */
    private int pos = 0;

    private LinearLayout rootLayout;
    private LinearLayout contentLayout;
    private Configuration configuration;
    /**
     * Set through setDirty. It decides whether alertToSave asks before leaving and is passed to
     * onClickDone.
     */
    private boolean m_isDirtyAfterEdit = false;
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    //计算软键盘高度时使用
    private int softKeyboardHeight;
    private int contentHeight;//输入监听框当前可见内容高度
    /**
     * Holds the height reported by the menu's layout listener. Zero means no menu is open, so
     * layout changes are handled as keyboard changes.
     */
    private int menuIndex;//当前打开那个菜单的标识
    private Handler handler;//处理异步消息
    public static final int MESSAGE_KEYBOARD = 0;//软键盘打开需要调整编辑区域
    public static final int MESSAGE_NONE = 1;//关闭编辑区域
    public static final int MESSAGE_MENU = 2;//打开菜单时，需要调整编辑区域
    public static final int MESSAGE_OTHER = 3;//打开软键盘为0调整区域
    /**
     * The caller's tag. onBackPressed compares it with the select-cover and change-layout screens
     * to decide whether to leave without the save prompt.
     */
    private String from = null;

    /**
     * Cleared before the edit texts are built and passed to addEditText. Its entries, read by slot
     * name, are what the "don't save" button restores font, size, color and alignment from.
     */
    private HashMap<String, CALCaption> orgCaptionMap = new HashMap<>();

    private boolean clickFontCategory = false;

    // This array are for keeping all spans for multiple lines, for example: 4 *
    // 2. So we can know total multiple lines in one caption automatically.
    private CALMyForegroundSpan[][] lineSpans = new CALMyForegroundSpan[4][2];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Steps in order: resolve the page, filter its captions, prepare multi-line parameters,
        // register the layout listener, create the handler, then build the views and menu.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cal_wd_activity_editpage);
        IntentFilter filter = new IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED);
        // The fullscreen flag is cleared here and again after every configuration change.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Kept so that header and menu heights can be chosen by orientation.
        // onConfigurationChanged replaces it.
        configuration = getResources().getConfiguration();

        setHomeAsUp(R.drawable.cal_ic_action_tick, true);
        rootLayout = (LinearLayout)findViewById(R.id.root_layout);
        contentLayout=(LinearLayout)findViewById(R.id.content_layout);

        Intent intent = getIntent();

        try {
            mPage = intent.getParcelableExtra(KEY_PAGE);
            mPageIndex = intent.getIntExtra(KEY_PAGE_INDEX, -1);

            // Without an index the page can be neither looked up nor reported back, so the screen
            // cancels.
            if (mPageIndex == -1) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }

            // When no page object came with the intent, it is taken from the current photo book at
            // the given index.
            if (mPage == null) {
                mPage = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(mPageIndex);
            }

            // A page without a parent is attached to the current book, and each of its photos is
            // re-parented to this page object.
            if (mPage.getParent() == null) {
                mPage.setParent( CALPhotoBookManager.getInstance().getCurrentPhotoBook());
                // it maybe null. so set parent page which is mPage' parent
                for (CALPhoto photo : (ArrayList<CALPhoto>) (ArrayList) mPage.getAllPhotos()) {
                    photo.setParent(mPage);
                }
            }

            from = intent.getStringExtra("from");

            // Keeps a caption when its slot is missing or its slot type is Normal or Comments.
            // Every other slot type is left out of editing.
            captionList = new ArrayList<CALCaption>();

            //过滤掉以下caption
            for (CALCaption caption : mPage.getAllCaptions()) {
                CALCaptionSlot captionSlot = mPage.getCaptionSlot(caption.getSlotName());

                if (captionSlot != null) {
                    if (captionSlot.captionType != CALCaptionSlot.CaptionType.Normal && captionSlot.captionType != CALCaptionSlot.CaptionType.Comments) {
                        continue;
                    }
                }
                captionList.add(caption);
            }

            // init multi line param map
            for (int i = 0; i < captionList.size(); i++) {
                // Fills m_map_multiLineParam for each kept caption before addEditText runs,
                // because addEditText receives the same map.
                CALCaption tmp = captionList.get(i);
                CALEditCaptionHelper.refreshMultiLineValues(mPage, tmp, m_map_multiLineParam, m_page_width, m_page_height);
            }

        }catch(Exception e){
            // Any failure above cancels the screen, for example a null page reaching getParent()
            // or a bad index lookup.
            Log.e(TAG, "There is a exception happened on getting page parameters.");
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        //监听键盘变化
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example for the keyboard maths: with a root height of 2000, a frame top of 50
                // and a frame bottom of 1200, softHeight is 2000 - 1150 - 50 = 800. height is 1200
                // - header - 50 + 800, so contentHeight still counts the keyboard; the keyboard
                // message subtracts it later.
                Rect r = new Rect();
                //获取当前界面可视部分
                contentLayout.getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = contentLayout.getRootView().getHeight();
                //此处就是用来获取键盘的高度的，在键盘没有弹出的时候，此高度为0，键盘弹出的时候，为一个正数
                int softHeight = screenHeight - (r.bottom - r.top) - r.top;

                int h = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? CALCaptionMenuTabView.ViewHeaderHeight_Land_DIP:CALCaptionMenuTabView.ViewHeaderHeight_DIP;
                int height = r.bottom - CommonUtils.dipToPixels(AppInfo.getApplication(), h) -r.top+softHeight;
                // A message is posted only when a positive keyboard height changes or the computed
                // content height changes, so repeated layout passes with the same numbers post
                // nothing. The listener reads the handler field when it runs, and onCreate assigns
                // that field further down.
                if((softHeight > 0 && softKeyboardHeight!= softHeight) || contentHeight!=height){
                    softKeyboardHeight = softHeight;
                    contentHeight = height;
                    if(menuIndex==0){//键盘打开，通知调整编辑区域
                        handler.sendEmptyMessageDelayed(MESSAGE_KEYBOARD,100);
                    }else{
                        handler.sendEmptyMessageDelayed(MESSAGE_MENU,100);
                    }
                }
                // When the keyboard is closed and no menu is open, the full height is restored.
                // This happens on each such layout pass, but changeLayout returns early when the
                // height is unchanged.
                if(menuIndex==0&&softHeight==0){//键盘被收起，调整编辑区域
                    handler.sendEmptyMessage(MESSAGE_NONE);
                }
            }
        };
        // release() removes this listener again.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        // Each message sets contentLayout's height. For example, with contentHeight 1800 and a
        // keyboard of 800, MESSAGE_KEYBOARD gives 1000. MESSAGE_MENU subtracts the menu content
        // height for the orientation, converted from dip to pixels.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what){
                    case MESSAGE_KEYBOARD:
                        changeLayout(contentHeight-softKeyboardHeight);
                        break;
                    case MESSAGE_NONE:
                        changeLayout(contentHeight);
                        break;
                    case MESSAGE_MENU:
                        int h =  configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? CALCaptionMenuTabView.ViewContentHeight_Land_DIP:CALCaptionMenuTabView.ViewContentHeight_DIP;
                        changeLayout(contentHeight-CommonUtils.dipToPixels(AppInfo.getApplication(), h));
                        break;
                    case MESSAGE_OTHER:
                        changeLayout(contentHeight);
                        break;
                }
            }
        };

        // The edit texts must exist before the menu is built, because showCaptionMenu reads
        // captionList at pos and the menu callbacks index editTextList.
        initEditTexts();
        initTitle();

        showCaptionMenu();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared multi-line map and stops the repeating timer that
        // checkMyWindowHasFocus may have started.
        super.onDestroy();
        if (m_map_multiLineParam != null) {
            m_map_multiLineParam.clear();
        }
        if (timertask != null) {
            timertask.cancel();
            timertask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void initTitle() {
        if(mPage == null) {
            return;
        }

        // Only the front cover gets the "add" title; every other page type gets the edit title.
        setTitle(mPage.getPageType() == PageType.CoverFront?R.string.TXT_CAPTION_COVER_ADD:R.string.TXT_CAPTION_EDIT);
    }

    /**
     * Content pages always get edit texts. A front or rear cover with no captions at all is saved
     * unchanged and returned with RESULT_OK at once. Other page types get no edit texts.
     */
    private void initEditTexts() {
        if (editTextList == null)
            editTextList = new ArrayList<EditText>();

        if(mPage == null) {
            return;
        }
        if(mPage.getPageType() == PageType.Page){
            updateinEditTexts();
        }else if(mPage.getPageType() == PageType.CoverFront || mPage.getPageType() == PageType.CoverRear){
            if(mPage.getAllCaptions() == null || mPage.getAllCaptions().size() == 0){
                Intent intent = new Intent();

                intent.putExtra(KEY_PAGE_INDEX, mPageIndex);
                CALEditCaptionHelper.saveEditInfoToBook(mPage, mPageIndex);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                updateinEditTexts();
            }
        }
    }

    /**
     * Shared with every CALEditCaptionHelper call that lays out multi-line captions. onDestroy
     * clears it.
     */
    private HashMap<String, MultiLineParam> m_map_multiLineParam = new HashMap<String, MultiLineParam>();

    /**
     * Used by the helper's default-title alert. onContinue saves as the done button would.
     * onReview sends the user back to the first caption still showing its placeholder.
     */
    private CALChangeDefaultTitleCallback mChangeDefaultCallback = new CALChangeDefaultTitleCallback() {

        @Override
        public boolean onContinue() {
            // Returns the helper's onClickDone result, which is passed back to the alert's caller.
            return CALEditCaptionHelper.onClickDone(mPage, captionList, editTextList, CALEditTextActivity.this, m_page_width, m_page_height, m_isDirtyAfterEdit, CALEditTextActivity.this, false, null);
        }

        @Override
        public void onReview() {
            // do reminder to remind to edit
            EditText texttmp = null;
            if (editTextList != null && editTextList.size() > 0) {
                for (int i = 0; i < captionList.size(); i++) {
                    if (CALEditCaptionHelper.getPlaceHolderText(mPage, captionList.get(i).getSlotName()).equals((editTextList.get(i).getText() + "").replace("\u00a0", " "))
                            && !captionList.get(i).isLocalEdited()) {
                        texttmp = editTextList.get(i);
                        break;
                    }
                }
                if (texttmp != null) {
                    // Focuses the field and selects all of its text, then colors the field's
                    // parent to point it out.
                    texttmp.requestFocus();
                    texttmp.selectAll();
                    ((View) texttmp.getParent()).setBackgroundResource(R.color.button_light_color);
                }
            }
        }
    };

    private void updateinEditTexts() {
        // Cleared first so that addEditText records the original styles of this build only.
        orgCaptionMap.clear();

        CALEditCaptionHelper.addEditText(orgCaptionMap, captionList, mPage, rootLayout, editTextList, this, lineSpans, this, mChangeDefaultCallback, m_map_multiLineParam, m_page_width, m_page_height, false);
        addBottomDescription();

    }

    private void addBottomDescription() {
        // Only the front cover gets the italic notes at 12sp. The second note is added only when
        // two or more captions are being edited.
        if (mPage.getPageType() == PageType.CoverFront) {
            // Both TextViews share this params object.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = CommonUtils.dipToPixels(AppInfo.getApplication(), 15.0f);

            TextView tv_title = new TextView(this);
            SpannableString ss = new SpannableString(getResources().getString(R.string.edit_caption_description_title));
            StyleSpan typefaceSpan = new StyleSpan(Typeface.ITALIC);
            ss.setSpan(typefaceSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_title.setText(ss);
            tv_title.setGravity(Gravity.CENTER);
            tv_title.setTextSize(12);
            rootLayout.addView(tv_title, params);

            if (captionList.size() >= 2) {
                TextView tv_content = new TextView(this);
                ss = new SpannableString(getResources().getString(R.string.edit_caption_description_content_new));
                typefaceSpan = new StyleSpan(Typeface.ITALIC);
                ss.setSpan(typefaceSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_content.setText(ss);
                tv_content.setGravity(Gravity.CENTER);
                tv_content.setTextSize(12);
                rootLayout.addView(tv_content, params);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rect r is filled, but nothing here reads it further.
        super.onConfigurationChanged(newConfig);
        Rect r = new Rect();
        //获取当前界面可视部分
        contentLayout.getWindowVisibleDisplayFrame(r);
        // With a menu open, the menu height is recomputed. The message is posted before
        // this.configuration is replaced, but it is handled 100 ms later and so reads the new
        // orientation.
        if(menuIndex!=0){
            handler.sendEmptyMessageDelayed(MESSAGE_MENU,100);
        }
        this.configuration = newConfig;
        if(editTextList!=null&&!editTextList.isEmpty()){
            for(EditText editText:editTextList){
                // Bitmap backgrounds are rescaled to the new screen width minus 3dp and 40dp,
                // keeping the aspect ratio. For example, at density 3 on a 1080px screen the width
                // is 1080 - 9 - 120 = 951, so a 634x100 bitmap becomes 951x150.
                if(editText.getBackground()!=null&&editText.getBackground() instanceof BitmapDrawable){
                    BitmapDrawable bitmapDrawable = (BitmapDrawable)editText.getBackground();
                    if(bitmapDrawable!=null&&bitmapDrawable.getBitmap()!=null){
                        Bitmap bmp = bitmapDrawable.getBitmap();
                        int width = CommonUtils.getScreenWidth(this) - CommonUtils.dipToPixels(AppInfo.getApplication(),3.0f) - CommonUtils.dipToPixels(AppInfo.getApplication(),40.0f);
                        float ratio = (float)width/bmp.getWidth();
                        int newWidth = (int)(bmp.getWidth()*ratio);
                        int newHeight = (int)(bmp.getHeight()*ratio);
                        BitmapDrawable backgroundBitmap = new BitmapDrawable(getResources(),
                                Bitmap.createScaledBitmap(bmp, newWidth, newHeight, false)){
                            // Reporting a minimum size of 0 keeps the bitmap from forcing the
                            // EditText to the bitmap's size. Mirror tiling then fills any area the
                            // scaled bitmap does not cover.
                            @Override
                            public int getMinimumWidth() {
                                return 0;
                            }

                            @Override
                            public int getMinimumHeight() {
                                return 0;
                            }
                        };
                        backgroundBitmap.setTileModeXY(Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                        editText.setBackground(backgroundBitmap);
                    }
                }
            }
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Done or Up first checks whether a cover title is still the default. If it is, the alert
        // takes over and the event is consumed; otherwise the result of onClickDone is returned.
        if (id == R.string.done_legal || id == android.R.id.home) {
            CALCheckSlotResult result = CALEditCaptionHelper.isNeedCoverTitleUneditWarning(captionList, editTextList, mPage);
            if (result.isNeedChange()) {
                CALEditCaptionHelper.alertToChangeDefaultTitle(this, result.getSlotName(), CALEditTextActivity.this, mChangeDefaultCallback);
                return true;
            } else {
                return CALEditCaptionHelper.onClickDone(mPage, captionList, editTextList, CALEditTextActivity.this, m_page_width, m_page_height, m_isDirtyAfterEdit, this, false, null);
            }
        }
        // Any other item goes through the save prompt before the default handling.
        alertToSave();
        return super.onOptionsItemSelected(item);
    }

    public void showCaptionMenu() {
        if (m_captionMenuManager != null) {
            // The old menu is dismissed before a new manager is built, so only one menu is shown.
            m_captionMenuManager.dissMiss(false);
        }
        boolean hideColor = false;
        // The color tab is hidden when the current caption's slot has a foil pattern name.
        if (captionList != null && captionList.size() > pos) {

            CALCaptionSlot slot = mPage.getCaptionSlot(captionList.get(pos).getSlotName());
            if (slot != null) {
                hideColor = (!TextUtils.isEmpty(slot.foilTextPatternName));
            }
        }
        boolean hideSize = false;

        if (mPage != null) {
            String slotName = null;
            if (captionList != null && captionList.size() > pos) {
                slotName = captionList.get(pos).getSlotName();
            }
            // slotName stays null when pos is outside captionList, and the page's default colors
            // are then requested with null.
            int[] colors = mPage.getDefaultCaptionColors(slotName);

            // The size tab is hidden on the front cover.
            hideSize = (mPage.getPageType() == PageType.CoverFront);

            Log.d(TAG, "showCaptionMenu--->isCover = " + hideSize);

            CALCaptionMenuInfo param = new CALCaptionMenuInfo();
            param.colorMenuStatus.show = !hideColor;
            param.sizeMenuStatus.show = !hideSize;
            m_captionMenuManager = new CALCaptionMenuManager(this, colors, CALEditTextActivity.this, param);
        }
        if (m_captionMenuManager != null) {
            m_captionMenuManager.setLayoutChangedListener(new CALCaptionMenuManager.OnLayoutChangedListener() {
                @Override
                public void onLayoutChanged(int height) {
                    // A reported height of 0 means the menu closed. The keyboard message then
                    // follows after 300 ms if a keyboard height is known and after 800 ms if not;
                    // with a height of 0 that message restores the full contentHeight. Any other
                    // height sends the menu message.
                    menuIndex = height;
                    if(height==0){
                        if(softKeyboardHeight!=0){
                            handler.sendEmptyMessageDelayed(MESSAGE_KEYBOARD,300);
                        }else {
                            handler.sendEmptyMessageDelayed(MESSAGE_KEYBOARD, 800);
                        }
                    }else{
                        handler.sendEmptyMessageDelayed(MESSAGE_MENU,100);
                    }
                }
            });
            m_captionMenuManager.show(CALEditTextActivity.this, true, null);
        }
    }

    @Override
    public void onBackPressed() {
        // Covers opened from the select-cover or change-layout screens, and content pages opened
        // from change-layout (matched ignoring case), finish without calling setResult on this
        // path. Every other case goes through alertToSave.
        final boolean isFreeTextPhoto = (from != null
                && (from.equals(CALSelectCoverActivity.TAG) || from.equals(CALChangeLayoutActivity.TAG)));

        if (mPage != null && ((mPage.getPageType() == PageType.CoverFront || mPage.getPageType() == PageType.CoverRear) && isFreeTextPhoto) ) {
            finish();
        } else if (mPage != null && mPage.getPageType() == PageType.Page && from != null && from.equalsIgnoreCase(CALChangeLayoutActivity.TAG)) {
            finish();
        } else {
            alertToSave();
        }
    }

    private void alertToSave() {
        // Unsaved edits bring up a dialog. Without edits the page is saved and returned straight
        // away.
        if (m_isDirtyAfterEdit) {
            AlertDialog dlgAlert = new AlertDialog.Builder(this).create();
            dlgAlert.setTitle(CALFPLocalize.getString( R.string.DLG_TITLE_UNSAVED_CHANGES ) );
            dlgAlert.setMessage(CALFPLocalize.getString( R.string.DLG_TXT_ALERTTOSAVE ) );
            dlgAlert.setButton(DialogInterface.BUTTON_POSITIVE, CALFPLocalize.getString(R.string.BTN_SAVE) , new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Save runs the same default-title check as the done button, and the dialog is
                    // closed only when no alert was needed.
                    CALCheckSlotResult result = CALEditCaptionHelper.isNeedCoverTitleUneditWarning(captionList, editTextList, mPage);
                    if (result.isNeedChange()) {
                        CALEditCaptionHelper.alertToChangeDefaultTitle(CALEditTextActivity.this, result.getSlotName(), CALEditTextActivity.this, mChangeDefaultCallback);
                    } else {
                        CALEditCaptionHelper.onClickDone(mPage, captionList, editTextList, CALEditTextActivity.this, m_page_width, m_page_height, m_isDirtyAfterEdit, CALEditTextActivity.this, false, null);
                        dialog.cancel();
                    }
                }
            });
            dlgAlert.setButton(DialogInterface.BUTTON_NEGATIVE, CALFPLocalize.getString(R.string.BTN_DONOT_SAVE) , new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    // Loops over all the page's captions, not only the filtered list. Content
                    // equal to the template default, or any null along that lookup, marks the
                    // result "noCaption".
                    for (int i = 0; i < mPage.getAllCaptions().size(); i++) {
                        CALCaption caption = mPage.getAllCaptions().get(i);
                        try {
                            if (caption.getContent().equalsIgnoreCase(mPage.getLayoutTemplate().getDefaultCaptionText(caption.getSlotName(), mPage.getLayout()))) {
                                intent.putExtra("noCaption", true);
                            }
                        }catch (NullPointerException e) {
                            intent.putExtra("noCaption", true);
                        }

                        CALCaption orgCaption = orgCaptionMap.get(caption.getSlotName());
                        // Only font, size, color and alignment are restored from the originals.
                        // The caption's content is saved as it now stands.
                        if (orgCaption != null) {
                            try {
                                caption.setFont(orgCaption.getFont());
                                caption.setSize(orgCaption.getSize());
                                caption.setColor(orgCaption.getColor());
                                caption.setAlgin(orgCaption.getAlgin());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    intent.putExtra(KEY_PAGE_INDEX, mPageIndex);
                    CALEditCaptionHelper.saveEditInfoToBook(mPage, mPageIndex);
                    setResult(RESULT_OK, intent);
                    finish();
                    dialog.cancel();
                }
            });

            dlgAlert.show();
        } else {
            Intent intent = new Intent();
            // Only content pages compute the default-caption flag. Cover pages are just saved and
            // returned.
            if(mPage.getPageType() == PageType.Page) {

                boolean hasDefaultCaption = false;
                // In social mode the Comments caption is compared with the default caption text.
                // Otherwise the first caption is compared, unless the template is text-only or the
                // page has no captions.
                if (mPage.isSocialMode())
                    hasDefaultCaption = mPage.getTypedCaption(CALCaptionSlot.CaptionType.Comments).getContent().equalsIgnoreCase(AppInfo.getApplication().getResources().getString(R.string.TXT_DEFAULT_CAPTION));
                else if (mPage.getAllCaptions().size() > 0 && !mPage.isTemplateTextOnly())
                    hasDefaultCaption = mPage.getAllCaptions().get(0).getContent().equalsIgnoreCase(AppInfo.getApplication().getResources().getString(R.string.TXT_DEFAULT_CAPTION));

                // For multi-line layouts, captions that were not edited locally and still hold the
                // template's default text are emptied before saving. A null along that lookup
                // leaves the caption unchanged.
                if (CALEditCaptionHelper.isMultiLine(mPage, captionList)) {
                    List<CALCaption> list = mPage.getAllCaptions();
                    if (list != null && !list.isEmpty()) {
                        for (CALCaption caption : list) {
                            try {
                                boolean isDefaultText = !caption.isLocalEdited() && mPage.getLayoutTemplate().getDefaultCaptionText(caption.getSlotName(), mPage.getLayout()).equals(caption.getContent());
                                if (isDefaultText) {
                                    try {
                                        caption.setContent("");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                if (hasDefaultCaption) {
                    intent.putExtra("noCaption", true);
                }

            }
            intent.putExtra(KEY_PAGE_INDEX, mPageIndex);
            CALEditCaptionHelper.saveEditInfoToBook(mPage, mPageIndex);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard for whichever view has focus whenever the screen is paused.
        hideViewSoftKeyboard();
    }

    @Override
    protected void release() {
        // Drops the lists and the handler and unregisters the layout listener added in onCreate.
        captionList = null;
        editTextList = null;
        handler = null;
        contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        CALTrackerHelper.sendTaplyticsView(this, "DesignBook-EditText");

        // Toggles the soft keyboard each time the screen resumes, after recording the view with
        // the tracker.
        CommonUtils.toggleSoftKeyboard(this);
    }

    @Override
    public void onClickText() {
        // Shows the keyboard for the currently focused view.
        CommonUtils.showSoftKeyboard(this, getCurrentFocus());
    }

    @Override
    public void onClickTextName(WDFont font, WDFont singleFont) {
        // Applies the chosen font to the field and caption at pos. Unlike color, size and
        // alignment, this method does not call setDirty; this activity is passed to the helper as
        // its callback.
        EditText editTextTmp = editTextList.get(pos);
        CALCaption captionTmp = captionList.get(pos);

        CALEditCaptionHelper.changeTextFont(this, editTextTmp, singleFont, font, mPage, captionTmp, m_captionMenuManager, m_map_multiLineParam, m_page_width, m_page_height, this);

    }

    @Override
    public void onClickTextColor(String color) {
        EditText editTextTmp = editTextList.get(pos);
        CALCaption captionTmp = captionList.get(pos);

        // Color changes also receive lineSpans and pos, so the helper can reach the per-line spans
        // of this caption.
        CALEditCaptionHelper.changeTextColor(mPage, editTextTmp, captionTmp, color, lineSpans, pos);
        setDirty(true);
    }

    @Override
    public void onClickTextSize(Size size) {
        EditText editTextTmp = editTextList.get(pos);
        CALCaption captionTmp = captionList.get(pos);

        // The size change gets the shared multi-line map, so multi-line captions are sized with
        // the same parameters prepared in onCreate.
        CALEditCaptionHelper.changeTextSize(editTextTmp, size, mPage, captionTmp, m_map_multiLineParam, m_page_width, m_page_height);
        setDirty(true);
    }

    @Override
    public void onClickTextAlign(Algin algin) {
        CALCaption captionTmp = captionList.get(pos);
        EditText editTextTmp = editTextList.get(pos);

        CALEditCaptionHelper.changeTextAlign(mPage, captionTmp, editTextTmp, algin);
        setDirty(true);
    }

    @Override
    public void hideViewSoftKeyboard() {
        CommonUtils.hideSoftKeyboard(this, getCurrentFocus());
    }

    @Override
    public String getCaptionColor() {
        // Returns the page's color at index pos; the alignment, font and size getters below also
        // read the page by pos.
        return mPage.getCaptionColor(pos);
    }

    @Override
    public Algin getCaptionAlgin() {
        return mPage.getCaptionAlgin(pos);
    }

    @Override
    public WDFont getCaptionFont() {
        return mPage.getCaptionFont(pos);
    }

    @Override
    public Size getCaptionSize() {
        return mPage.getCaptionSize(pos);
    }

    @Override
    public void onDirty() {
        setDirty(true);
    }

    @Override
    public void onFocusSlotChanged(String slotName) {

    }

    @Override
    public void onWatchResult(CALCaption caption, int countCanFullDisplayed, CALValidText newText, Editable editable) {

    }

    @Override
    public void onWatchSpineResult(CALCoverSpine spine, CALValidText newText, Editable editable) {

    }

    @Override
    public void onKeyboardActionDown() {

    }

    public void setDirty(boolean isDirty) {
        m_isDirtyAfterEdit = isDirty;
    }

    /**
     * This sets only the height of contentLayout; its width is left unchanged. An unchanged height
     * sets nothing, so the layout pass it would ask for does not call the listener again.
     */
    private void changeLayout(int height){
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        if (params.height == height) return;
        params.height = height;
        contentLayout.setLayoutParams(params);
    }

    /**
     * Set by checkMyWindowHasFocus, which replaces both fields on each call. onDestroy cancels
     * whatever they hold.
     */
    TimerTask timertask;
    Timer timer;

    @Override
    public void onClickTextSize(int progress) {

    }

    @Override
    public void onCurrentCaptionIndexChange(int pos, CALCaptionSlot slot) {
        // Every later menu callback and getter acts on this index.
        this.pos = pos;
    }

    public void checkMyWindowHasFocus() {
        // Every 1000 ms after a 500 ms delay, posts a check to the UI thread for the caption at
        // pos on a content page whose text still equals the template default for the first layout
        // mode.
        timertask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            for (int i = 0; i < captionList.size(); i++) {
                                if (i == pos) {
                                    EditText editTextTmp = editTextList.get(i);
                                    CALCaption captionTmp = captionList.get(i);
                                    CALCaptionSlot slot = mPage.getCaptionSlot(captionTmp.getSlotName());
                                    CALLayoutTemplate template = mPage.getLayoutTemplate();
                                    if (editTextTmp.getText().toString().equals(template.getDefaultCaptionText(captionTmp.getSlotName(), template.getLayoutModes().get(0)))  && mPage.getPageType() == PageType.Page) {
                                        boolean change = false;
                                        boolean isRTL = CALEditCaptionHelper.isNeedRTL(CALEditTextActivity.this);
                                        // In right-to-left layouts, a LEFT caption becomes RIGHT;
                                        // so does a multi-line caption whose slot sets no
                                        // alignment. Otherwise, only a multi-line caption with no
                                        // slot alignment is set to LEFT.
                                        if (isRTL) {
                                            if (captionTmp.getAlgin() == Algin.LEFT || (slot.AlignType == null && mPage.isCaptionMultiLine(slot.pslotName))) {
                                                try {
                                                    captionTmp.setAlgin(Algin.RIGHT);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                change = true;
                                            }
                                        } else {
                                            if(slot.AlignType == null && mPage.isCaptionMultiLine(slot.pslotName)) {
                                                try {
                                                    captionTmp.setAlgin(Algin.LEFT);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                change = true;
                                            }
                                        }
                                        // After a change, the field's gravity is updated and the
                                        // menu is told the new alignment, so the menu shows what
                                        // the caption now holds.
                                        if (change) {
                                            CALEditCaptionHelper.setEditTextGravity(editTextTmp, captionTmp);
                                            m_captionMenuManager.onTextAlignChanged(captionTmp.getAlgin());
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        };
        timer = new Timer();
        timer.schedule(timertask, 500, 1000);
    }

    @Override
    public void onShowEditCaptionMenu() {
        // Rebuilds the caption menu for the current pos, dismissing the old one first.
        showCaptionMenu();
    }

    @Override
    public void onEditCaptionComplete(boolean noCaption) {
        // Saves the page and returns RESULT_OK with the page index and the helper's noCaption
        // flag.
        Intent intent = new Intent();
        intent.putExtra(KEY_PAGE_INDEX, mPageIndex);
        intent.putExtra("noCaption", noCaption);
        CALEditCaptionHelper.saveEditInfoToBook(mPage, mPageIndex);
        setResult(RESULT_OK, intent);
        finish();
    }



}
