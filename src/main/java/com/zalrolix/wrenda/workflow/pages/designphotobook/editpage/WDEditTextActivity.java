/*
 * Lets the user edit the text captions of one photo-book page and returns the page index to the
 * caller. It takes the page from the Intent, or looks it up by index in the current book. It keeps
 * only captions whose slot is missing or is of type Normal or Comments, then has EditCaptionHelper
 * build one EditText per caption; captionList and editTextList stay parallel, and every menu
 * callback acts on the entry at index pos. A global layout listener measures the keyboard and
 * posts Handler messages that resize contentLayout so the editors stay above the keyboard or the
 * caption menu. Done, save and discard all write the page back with saveEditInfoToBook and set
 * RESULT_OK, while some back presses simply finish.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook.editpage;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDCaption;
import com.zalrolix.wrenda.mode.WDCaption.Algin;
import com.zalrolix.wrenda.mode.WDCaption.Size;
import com.zalrolix.wrenda.mode.WDCaptionSlot;
import com.zalrolix.wrenda.mode.WDCoverSpine;
import com.zalrolix.wrenda.mode.WDFont;
import com.zalrolix.wrenda.mode.WDFontManager;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPage.PageType;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.CaptionMenu.CaptionMenuInfo;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.CaptionMenu.WDCaptionMenuManager;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.CaptionMenu.WDCaptionMenuManager.OnLayoutChangedListener;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.CaptionMenu.WDCaptionMenuTabView;
import com.zalrolix.wrenda.workflow.pages.changelayout.WDChangeLayoutActivity;
import com.zalrolix.wrenda.workflow.pages.changelayout.WDSelectCoverActivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.WDTextFontSizeCalculator.MultiLineParam;
import com.zalrolix.wrenda.workflow.pages.edit.text.CheckSlotResult;
import com.zalrolix.wrenda.workflow.pages.edit.text.MyForegroundSpan;
import com.zalrolix.wrenda.workflow.pages.edit.text.ValidText;
import com.zalrolix.wrenda.workflow.pages.edit.text.callback.ChangeDefaultTitleCallback;
import com.zalrolix.wrenda.workflow.pages.edit.text.callback.EditCaptionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * Receives two kinds of events: ICaptionUpdated callbacks from the caption menu (font, size,
 * colour, alignment) and EditCaptionCallback events from the editors built by EditCaptionHelper.
 */
public class WDEditTextActivity extends FBYActivity implements ICaptionUpdated, EditCaptionCallback {
    private static final String TAG = WDEditTextActivity.class.getSimpleName();

    public static final String KEY_PAGE_INDEX = "page_index";
    public static final String KEY_PAGE = "page";

    /**
     * Handler codes: KEYBOARD shrinks the content by the keyboard height, NONE and OTHER use the
     * full content height, and MENU subtracts the menu panel height.
     */
    public static final int MESSAGE_KEYBOARD = 0;
    public static final int MESSAGE_NONE = 1;
    public static final int MESSAGE_MENU = 2;
    public static final int MESSAGE_OTHER = 3;
    /**
     * Pixel gap between the bottom of the visible frame and the root view height, as last recorded
     * by the layout listener; 0 when no keyboard is showing.
     */
    private int softKeyboardHeight;
    private LinearLayout rootLayout;
    private LinearLayout contentLayout;
    /**
     * Screen height minus the status area and menu header, in pixels; the layout listener derives
     * it so it does not depend on whether the keyboard is open.
     */
    private int contentHeight;
    private Handler handler;
    /**
     * Tab chosen in the caption menu: 0 is the text tab, which uses the keyboard, and any other
     * value is a menu panel that takes screen space.
     */
    private int menuIndex;
    private Configuration configuration;
    private ArrayList<EditText> editTextList = null;
    private ArrayList<WDCaption> captionList = null;
    private WDCaptionMenuManager m_captionMenuManager = null;
    private WDPage mPage = null;
    /**
     * A value of -1 means the caller gave no index, and onCreate then cancels.
     */
    private int mPageIndex = -1;
    /**
     * Neither page dimension is assigned in this class, so EditCaptionHelper always receives 0 for
     * both.
     */
    private int m_page_width = 0;
    private int m_page_height = 0;
    /**
     * Index of the focused caption in captionList and editTextList. It starts at 0 and changes
     * only through onCurrentCaptionIndexChange.
     */
    private int pos = 0;
    /**
     * Set by style changes and onDirty. It decides whether alertToSave asks before leaving or
     * saves straight away.
     */
    private boolean m_isDirtyAfterEdit = false;
    private String from = null;
    private HashMap<String, WDCaption> orgCaptionMap = new HashMap<String, WDCaption>();//保留编辑前的caption，不保存退出时用来恢复字体、字号、颜色和对齐

    private boolean clickFontCategory = false;
    private MyForegroundSpan lineSpans[][] = new MyForegroundSpan[4][2];//存放每行编辑框，行首第一个字符的前景色 Span
    /**
     * Passed to alertToChangeDefaultTitle: onContinue saves despite the warning, and onReview
     * takes the user back to the first caption that still shows its placeholder.
     */
    private ChangeDefaultTitleCallback mChangeDefaultCallback=new ChangeDefaultTitleCallback(){

        @Override
        public boolean onContinue() {
            return EditCaptionHelper.onClickDone( mPage, captionList,editTextList,WDEditTextActivity.this, m_page_width, m_page_height, m_isDirtyAfterEdit, WDEditTextActivity.this, false, null);
        }

        @Override
        public void onReview() {
            if(editTextList!=null&&editTextList.size()>0){
                EditText needEditText = null;
                for (int i = 0; i < captionList.size(); i++) {
                    // Non-breaking spaces in the editor are turned into plain spaces before the
                    // text is compared with the slot placeholder. A caption flagged as locally
                    // edited is skipped even when its text equals the placeholder. Index i must
                    // address matching entries in both lists.
                    if (EditCaptionHelper.getPlaceHolderText(mPage, captionList.get(i).getSlotName()).equals(editTextList.get(i).getText().toString().replace("\u00A0", " ")) && !captionList.get(i).isLocalEdited()) {
                        needEditText=editTextList.get(i);
                        break;
                    }
                }
                if(needEditText!=null){
                    // Selecting all the text lets the next keystroke replace the placeholder, and
                    // the parent row is highlighted so the user can see which caption needs
                    // changing.
                    needEditText.requestFocus();
                    needEditText.selectAll();
                    ((View)needEditText.getParent()).setBackgroundResource(R.color.button_light_color);
                }
            }

        }
    };
    Timer timer; // 定义定时任务

    TimerTask timertask; // 定义一个任务
    /**
     * Multi-line parameters keyed by string, filled by refreshMultiLineValues and by the helper's
     * edit methods, and cleared in onDestroy.
     */
    private HashMap<String, MultiLineParam> m_map_multiLineParam = new HashMap<>();
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wd_activity_editpage);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Both the layout listener and the handler read the orientation from this field, and
        // onConfigurationChanged replaces it.
        configuration = getResources().getConfiguration();
        setHomeAsUp(R.drawable.ic_action_tick, true);
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);

        Intent callIntent = getIntent();
        // Any exception while reading or resolving the page cancels the activity instead of
        // showing a half-built editor.
        try {
            //获取Page为ParcelabelType
            mPage = callIntent.getParcelableExtra(KEY_PAGE);
            mPageIndex = callIntent.getIntExtra(KEY_PAGE_INDEX, -1);
            // The index is required even when a page object is supplied, because every result
            // Intent and every save uses it.
            if (mPageIndex == -1) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            if (mPage == null) {
                mPage = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(mPageIndex);
            }
            // If the page has no parent, it is attached to the current book and each of its photos
            // is pointed back at the page.
            if (mPage.getParent() == null) {
                mPage.setParent(WDPhotoBookManager.getInstance().getCurrentPhotoBook());
                for (WDPhoto photo : mPage.getAllPhotos()) {
                    photo.setParent(mPage);
                }

            }

            from = callIntent.getStringExtra("from");

            captionList = new ArrayList<>();
            List<WDCaption> captions = mPage.getAllCaptions();
            for (WDCaption caption : captions) {
                WDCaptionSlot slot = mPage.getCaptionSlot(caption.getSlotName());
                // Captions of other slot types are left out, so an index into captionList need not
                // match the caption's index on the page.
                if (slot == null || slot.captionType == WDCaptionSlot.CaptionType.Normal || slot.captionType == WDCaptionSlot.CaptionType.Comments ) {
                    captionList.add(caption);
                }
            }
            for (int i = 0; i < captionList.size(); i++) {
                WDCaption caption = captionList.get(i);
                // Multi-line parameters are computed before any editor exists, because the helper
                // reads them while building the EditTexts.
                EditCaptionHelper.refreshMultiLineValues(mPage, caption,m_map_multiLineParam, m_page_width, m_page_height);
            }
        } catch (Exception e) {
            Log.e(TAG, "There is a exception happened on getting page parameters.");
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        //转换界面
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                contentLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = contentLayout.getRootView().getHeight();
                int heightDifference = screenHeight - (r.bottom - r.top) - r.top;//可以看见的区域到屏幕下的距离差
                int viewHeadHeight = WDCaptionMenuTabView.ViewHeaderHeight_DIP;
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    viewHeadHeight = WDCaptionMenuTabView.ViewHeaderHeight_Land_DIP;
                }
                int height = r.bottom - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), viewHeadHeight) - r.top + heightDifference;//键盘和文本的总高度
                // A message is posted only when a shown keyboard changes height or the content
                // height changes. changeLayout itself causes another layout pass, so without this
                // check the two would keep triggering each other.
                if ((heightDifference > 0 && softKeyboardHeight != heightDifference) || contentHeight != height) {
                    softKeyboardHeight = heightDifference;
                    contentHeight = height;

                    if (menuIndex == 0) {
                        handler.sendEmptyMessageDelayed(MESSAGE_KEYBOARD, 100);
                    } else {
                        handler.sendEmptyMessageDelayed(MESSAGE_MENU, 100);
                    }
                }
                // On the text tab with no keyboard, the full height is requested on every layout
                // pass. changeLayout ignores heights that already match.
                if (menuIndex == 0) {
                    if (heightDifference == 0) {
                        handler.sendEmptyMessage(MESSAGE_NONE);
                    }
                }
            }
        };
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_KEYBOARD:
                        // Using the example above: 1710 - 820 = 890 px are left for the editors.
                        changeLayout(contentHeight - softKeyboardHeight);
                        break;
                    case MESSAGE_NONE:
                        changeLayout(contentHeight);
                        break;
                    case MESSAGE_MENU:
                        int viewContentHeight = WDCaptionMenuTabView.ViewContentHeight_DIP;
                        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            viewContentHeight = WDCaptionMenuTabView.ViewContentHeight_Land_DIP;
                        }
                        // The menu panel height is converted from dip to pixels for the current
                        // orientation and subtracted from the content height.
                        int cerrent = contentHeight - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), viewContentHeight);
                        changeLayout(cerrent);
                        break;
                    case MESSAGE_OTHER:
                        changeLayout(contentHeight);
                        break;
                }
                // Returning false lets the Handler fall through to its own handleMessage, which
                // does nothing for a plain Handler.
                return false;
            }
        });

        // The editors must be built from captionList first, because the title and the menu use the
        // page and the caption at pos 0. For a cover with no captions, initEditTexts already
        // finishes here.
        initEditTexts();

        initTitle();

        showCaptionMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(m_map_multiLineParam!=null) {
            m_map_multiLineParam.clear();
        }
        // Cancelling the task and timer stops the repeating check started by checkMyWindowHasFocus
        // from posting UI work after destruction.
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
        if (mPage == null) {
            return;
        }
        int textRes = R.string.TXT_CAPTION_EDIT;
        if (mPage.getPageType() == PageType.CoverFront) {
            textRes = R.string.TXT_CAPTION_COVER_ADD;
        }

        setTitle(textRes);
    }

    private void initEditTexts() {
        if (editTextList == null) {
            editTextList = new ArrayList<>();
        }
        if (mPage == null) {
            return;
        }
        // Regular pages always get editors and cover pages only when they have captions. Any other
        // page type gets none.
        if (mPage.getPageType() == PageType.Page) {
            updateinEditTexts();
        } else if (mPage.getPageType() == PageType.CoverFront || mPage.getPageType() == PageType.CoverRear) {
            //封面没有文字时直接保存并返回
            if (mPage.getAllCaptions() != null && mPage.getAllCaptions().size() != 0) {
                updateinEditTexts();
            } else {
                // An empty cover is saved and returned as RESULT_OK at once, without showing the
                // editor.
                Intent intent = new Intent();
                intent.putExtra(KEY_PAGE_INDEX, mPageIndex);
                EditCaptionHelper.saveEditInfoToBook(mPage, mPageIndex);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }

        }
    }

    private void updateinEditTexts() {
        // The helper refills this map with pre-edit copies keyed by slot name; the discard branch
        // of alertToSave reads them back.
        orgCaptionMap.clear();
        EditCaptionHelper.addEditText(orgCaptionMap, captionList,mPage, rootLayout, editTextList, this,lineSpans,this ,mChangeDefaultCallback,  m_map_multiLineParam,m_page_width, m_page_height,false);
        addBottomDescription();
    }

    private void addBottomDescription() {
        // Only the front cover gets the italic notes. The second note appears only when there are
        // two or more editable captions, and both notes share one LayoutParams with a 15 dip top
        // margin.
        if (mPage.getPageType() == PageType.CoverFront) {
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 15);

            //封面最下面的描述说明.. Title
            TextView desTitleText = new TextView(this);
            SpannableString spanString = new SpannableString(getResources().getString(R.string.edit_caption_description_title));
            StyleSpan span = new StyleSpan(android.graphics.Typeface.ITALIC);
            spanString.setSpan(span, 0, spanString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            desTitleText.setText(spanString);
            desTitleText.setGravity(Gravity.CENTER);
            desTitleText.setTextSize(12);

            rootLayout.addView(desTitleText, params);
            if (captionList.size() >= 2) {
                TextView desContentText = new TextView(this);
                String rightText = getResources().getString(R.string.edit_caption_description_content_new);
                SpannableString spannContentString = new SpannableString(rightText);
                StyleSpan contentspan = new StyleSpan(android.graphics.Typeface.ITALIC);
                spannContentString.setSpan(contentspan, 0, spannContentString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                desContentText.setText(spannContentString);
                desContentText.setGravity(Gravity.CENTER);
                desContentText.setTextSize(12);

                rootLayout.addView(desContentText, params);
            }

        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Rect r = new Rect();
        contentLayout.getWindowVisibleDisplayFrame(r);
        // Only the menu case is re-posted here; the keyboard case is picked up by the layout
        // listener on the next pass.
        if (menuIndex != 0) {
            handler.sendEmptyMessageDelayed(MESSAGE_MENU, 100);
        }
        // The new configuration is stored before the delayed MENU message runs 100 ms later, so
        // the handler reads the new orientation.
        configuration = newConfig;
        if (editTextList != null && !editTextList.isEmpty()) {
            for (EditText editText : editTextList) {
                if (editText.getBackground() == null) {
                    continue;
                }
                if (!(editText.getBackground() instanceof BitmapDrawable)) {
                    continue;
                }
                BitmapDrawable dr = (BitmapDrawable) editText.getBackground();
                if (dr == null || dr.getBitmap() == null) {
                    continue;
                }
                Bitmap original = dr.getBitmap();
                // The width is the screen width minus 3 dip and 40 dip. For example, 1080 px at
                // density 3 gives 1080 - 9 - 120 = 951. A 1200x300 bitmap then scales by 0.7925 to
                // 951x237, keeping its aspect ratio.
                int ww = CommonUtils.getScreenWidth(this) - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 3) - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 40);
                float scale = (float) ww / original.getWidth();
                Bitmap bitmap = Bitmap.createScaledBitmap(original, (int) (original.getWidth() * scale), (int) (original.getHeight() * scale), false);
                // Returning 0 for the minimum sizes stops the bitmap from forcing its own size
                // onto the EditText, and mirrored tiling fills any extra area.
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap) {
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
                // The scaled bitmap becomes the background, so the next rotation scales this copy
                // instead of the first one.
                editText.setBackground(drawable);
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

        // The tick set by setHomeAsUp arrives as android.R.id.home. If a cover title still needs
        // changing, a warning is shown and the event is consumed; otherwise the result of
        // onClickDone is returned.
        if (item.getItemId() == R.string.done_legal || item.getItemId() == android.R.id.home) {
            CheckSlotResult checkResult=EditCaptionHelper.isNeedCoverTitleUneditWarning(captionList,editTextList,mPage);
            if(checkResult.isNeedChange()){
                EditCaptionHelper.alertToChangeDefaultTitle(this, checkResult.getSlotName(), this,mChangeDefaultCallback);
                return true;
            }
            return EditCaptionHelper.onClickDone(mPage, captionList,editTextList,this,m_page_width, m_page_height, m_isDirtyAfterEdit, this, false, null);

        } else {
            // Every other item goes through the save prompt and then on to the superclass.
            alertToSave();
        }
        return super.onOptionsItemSelected(item);
    }

    public void showCaptionMenu() {
        if (m_captionMenuManager != null) {
            // Any previous menu is dismissed before a new one is built, so only one is ever shown.
            m_captionMenuManager.dissMiss(false);
        }
        if (mPage != null) {
            String slotName = null;
            // Default colours come from the slot of the caption at pos. When pos is past the end
            // of captionList, a null slot name is passed instead.
            if (captionList != null && captionList.size() > pos) {
                slotName = captionList.get(pos).getSlotName();
            }
            int[] colors = mPage.getDefaultCaptionColors(slotName);
            boolean isCover = (mPage.getPageType() == PageType.CoverFront) ? true : false;
            Log.d(TAG, "showCaptionMenu--->isCover = " + isCover);
            CaptionMenuInfo info = new CaptionMenuInfo();
            // The size menu is hidden on the front cover, and the font list is taken from
            // getFoilSupportFontList.
            info.sizeMenuStatus.show=!isCover;
            info.fonts=WDFontManager.getInstance().getFoilSupportFontList(false);
            m_captionMenuManager = new WDCaptionMenuManager(this, colors, this,info);
        }
        if (m_captionMenuManager != null) {
            m_captionMenuManager.setLayoutChangedListener(new OnLayoutChangedListener() {
                @Override
                public void onLayoutChanged(int index) {
                    menuIndex = index;
                    if (index == 0) {
                        // With no keyboard height recorded yet, the longer 800 ms wait gives a
                        // layout pass time to record one before the message reads
                        // softKeyboardHeight.
                        if (softKeyboardHeight != 0) {
                            handler.sendEmptyMessageDelayed(MESSAGE_KEYBOARD, 300);
                        }else {
                            handler.sendEmptyMessageDelayed(MESSAGE_KEYBOARD, 800);
                        }
                    } else {
                        handler.sendEmptyMessageDelayed(MESSAGE_MENU, 100);
                    }

                }
            });
            m_captionMenuManager.show(this, true, null);
        }
    }

    @Override
    public void onBackPressed() {

        // Cover pages opened from the cover or layout selection screen, and regular pages opened
        // from the layout screen, finish without saving or prompting.
        if (mPage != null && (mPage.getPageType() == PageType.CoverFront || mPage.getPageType() == PageType.CoverRear) && from != null && (from.equals(WDSelectCoverActivity.TAG) || from.equals(WDChangeLayoutActivity.TAG))) {
            finish();
            return;
        } else {
            if (mPage != null && (mPage.getPageType() == PageType.Page) && from != null && from.equalsIgnoreCase(WDChangeLayoutActivity.TAG)) {
                finish();
                return;
            }
        }
        alertToSave();
    }

    private void alertToSave() {
        // When nothing is dirty, the page is saved without asking.
        if (m_isDirtyAfterEdit) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle(FPLocalize.getString(R.string.DLG_TITLE_UNSAVED_CHANGES));
            dialog.setMessage(FPLocalize.getString(R.string.DLG_TXT_ALERTTOSAVE));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, FPLocalize.getString(R.string.BTN_SAVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Save runs the same cover-title check as the done button; while the warning
                    // dialog is showing, the save is left to its callback.
                    CheckSlotResult checkResult=EditCaptionHelper.isNeedCoverTitleUneditWarning(captionList,editTextList,mPage);
                    if(checkResult.isNeedChange()){
                        EditCaptionHelper.alertToChangeDefaultTitle(WDEditTextActivity.this, checkResult.getSlotName(), WDEditTextActivity.this,mChangeDefaultCallback);
                        return;
                    }
                    EditCaptionHelper.onClickDone(mPage, captionList,editTextList, WDEditTextActivity.this, m_page_width, m_page_height, m_isDirtyAfterEdit, WDEditTextActivity.this, false, null);
                    dialog.cancel();
                }
            });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, FPLocalize.getString(R.string.BTN_DONOT_SAVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Discarding keeps the page content and restores only the style saved in
                    // orgCaptionMap before editing.
                    Intent intent = new Intent();
                    for (int i = 0; i < mPage.getAllCaptions().size(); i++) {
                        WDCaption orgCaption = mPage.getAllCaptions().get(i);
                        //Caption是默认字符串的时候，插入一个noCaption参数
                        try {
                            // If any caption still equals its template default (ignoring case), or
                            // the lookup throws NullPointerException, noCaption is set; once set
                            // it stays true.
                            if (orgCaption.getContent().equalsIgnoreCase(mPage.getLayoutTemplate().getDefaultCaptionText(orgCaption.getSlotName(), mPage.getLayout()))) {
                                intent.putExtra("noCaption", true);
                            }
                        } catch (NullPointerException e) {
                            intent.putExtra("noCaption", true);
                        }
                        //恢复编辑前保存的字体、字号、颜色和对齐
                        WDCaption tempCaption = orgCaptionMap.get(orgCaption.getSlotName());
                        if (tempCaption != null) {
                            try {
                                orgCaption.setFont(tempCaption.getFont());
                                orgCaption.setSize(tempCaption.getSize());
                                orgCaption.setColor(tempCaption.getColor());
                                orgCaption.setAlgin(tempCaption.getAlgin());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    intent.putExtra(KEY_PAGE_INDEX, mPageIndex);
                    EditCaptionHelper.saveEditInfoToBook(mPage, mPageIndex);
                    setResult(RESULT_OK, intent);
                    finish();
                    dialog.cancel();
                }
            });

            dialog.show();

        } else {
            // For regular pages, noCaption is decided from one caption: the Comments caption in
            // social mode, or otherwise the first caption, unless the template is text only.
            Intent intent = new Intent();
            if (mPage.getPageType() == PageType.Page) {
                boolean isNoContent = false;
                if (mPage.isSocialMode()) {
                    isNoContent = mPage.getTypedCaption(WDCaptionSlot.CaptionType.Comments).getContent().equalsIgnoreCase(PurpleRainApp.getLastInstance().getResources().getString(R.string.TXT_DEFAULT_CAPTION));
                } else if (mPage.getAllCaptions().size() > 0 && !mPage.isTemplateTextOnly()) {
                    isNoContent = mPage.getAllCaptions().get(0).getContent().equalsIgnoreCase(PurpleRainApp.getLastInstance().getResources().getString(R.string.TXT_DEFAULT_CAPTION));
                }
                // On multi-line pages, unedited captions still holding the template placeholder
                // are emptied, so the placeholder is not saved as caption text.
                if(EditCaptionHelper.isMultiLine(mPage, captionList)) {
                    List<WDCaption> list = mPage.getAllCaptions();
                    if(list!=null&&!list.isEmpty()){
                        for(WDCaption caption:list) {
                            try {
                                if(!caption.isLocalEdited()) {
                                    boolean ifContainsPlaceHolder = mPage.getLayoutTemplate().getDefaultCaptionText(caption.getSlotName(), mPage.getLayout()).equals(caption.getContent());
                                    if (ifContainsPlaceHolder){
                                        try {
                                            caption.setContent("");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } catch(NullPointerException e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (isNoContent) {
                    intent.putExtra("noCaption", true);
                }

            }
            intent.putExtra(KEY_PAGE_INDEX, mPageIndex);
            EditCaptionHelper.saveEditInfoToBook(mPage, mPageIndex);
            setResult(RESULT_OK, intent);
            finish();

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the activity loses the foreground, so it does not stay
        // open over other screens.
        hideViewSoftKeyboard();
    }

    @Override
    protected void release() {
        captionList = null;
        editTextList = null;
        handler = null;
        contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is toggled each time the activity returns to the foreground.
        CommonUtils.toggleSoftKeyboard(this);
    }

    @Override
    public void onClickText() {
        CommonUtils.showSoftKeyboard(this, getCurrentFocus());
    }

    @Override
    public void onClickTextName(WDFont font, WDFont orgFont) {
        // Each menu callback takes the EditText and caption at pos, so both lists must be built
        // and pos must be in range.
        EditText editText = editTextList.get(pos);
        WDCaption caption = captionList.get(pos);
        EditCaptionHelper.changeTextFont(this, editText, orgFont, font, mPage, caption, m_captionMenuManager, m_map_multiLineParam, m_page_width, m_page_height, this);
    }

    @Override
    public void onClickTextSize(WDCaption.Size size) {
        EditCaptionHelper.changeTextSize(editTextList.get(pos), size, mPage, captionList.get(pos), m_map_multiLineParam, m_page_width, m_page_height);
        // Size, colour and alignment changes mark the page dirty here; the font change leaves that
        // to the helper, which receives this activity as its callback.
        setDirty(true);
    }

    @Override
    public void onClickTextColor(String color) {
        EditText editText = editTextList.get(pos);
        WDCaption caption = captionList.get(pos);
        EditCaptionHelper.changeTextColor(mPage, editText,caption,color,lineSpans,pos);
        setDirty(true);
    }
    @Override
    public void onClickTextSize(int height) {
    }
    @Override
    public void onClickTextAlign(WDCaption.Algin algin) {
        EditCaptionHelper.changeTextAlign(mPage, captionList.get(pos), editTextList.get(pos), algin);
        setDirty(true);
    }
    @Override
    public void onFocusSlotChanged(String slotName) {
    }

    @Override
    public void hideViewSoftKeyboard() {
        CommonUtils.hideSoftKeyboard(this, getCurrentFocus());
    }

    @Override
    public String getCaptionColor() {
        // These getters read the page's own caption at index pos through WDPage, not through
        // captionList.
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
    public void onWatchResult(WDCaption caption, int bytes, ValidText validText, Editable s) {

    }

    @Override
    public void onWatchSpineResult(WDCoverSpine spine, ValidText validText, Editable s) {

    }

    @Override
    public void onCurrentCaptionIndexChange(int position, WDCaptionSlot pslot) {
        // Only the index changes; the menu is rebuilt separately, through onShowEditCaptionMenu.
        pos = position;
    }

    @Override
    public void onShowEditCaptionMenu() {
        showCaptionMenu();
    }

    @Override
    public void onEditCaptionComplete(boolean noCaption) {
        // The editor's own completion path saves and returns RESULT_OK together with the noCaption
        // flag it reports.
        Intent intent = new Intent();
        intent.putExtra(KEY_PAGE_INDEX, mPageIndex);
        intent.putExtra("noCaption", noCaption);
        EditCaptionHelper.saveEditInfoToBook(mPage,mPageIndex);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onKeyboardActionDown() {
    }

    public void setDirty(boolean isDirtyAfterEdit) {
        m_isDirtyAfterEdit = isDirtyAfterEdit;
    }

    /**
     * Setting new params triggers a relayout, which calls the global layout listener again, so an
     * unchanged height sets nothing.
     */
    private void changeLayout(int height) {
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        if (layoutParams.height == height) return;
        layoutParams.height = height;
        contentLayout.setLayoutParams(layoutParams);
    }


    /**
     * Checks the focused caption 500 ms after the call and then every 1000 ms. Each check runs on
     * the UI thread and may switch the focused caption's alignment while it still shows the
     * template default on a regular page.
     */
    public void checkMyWindowHasFocus() {
        timertask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() { // UI thread
                    @Override
                    public void run() {
                        try {
                            // Only index pos is acted on, so at most one caption is changed per
                            // check.
                            for (int i = 0; i < captionList.size(); i++) {
                                if (i == pos) {
                                    EditText tv = editTextList.get(i);
                                    WDCaption caption = captionList.get(i);
                                    WDCaptionSlot slot = mPage.getCaptionSlot(caption.getSlotName());
                                    WDLayoutTemplate template = mPage.getLayoutTemplate();

                                    // The text is compared with the default caption for the first
                                    // layout mode of the template, not for the page's current
                                    // layout.
                                    if (tv.getText().toString().equals(template.getDefaultCaptionText(caption.getSlotName(), template.getLayoutModes().get(0)))
                                            && mPage.getPageType() == PageType.Page) {
                                        boolean isChooseAlign = false;
                                        // In right-to-left locales, a LEFT caption, or a
                                        // multi-line caption whose slot has no alignment type,
                                        // becomes RIGHT. Otherwise only the multi-line case
                                        // without an alignment type becomes LEFT.
                                        if (EditCaptionHelper.isNeedRTL(WDEditTextActivity.this)) {
                                            //从右到左的语言，默认文字改为右对齐
                                            if (caption.getAlgin() == WDCaption.Algin.LEFT || (slot.AlignType==null&&mPage.isCaptionMultiLine(slot.pslotName))) {
                                                isChooseAlign = true;
                                                try {
                                                    caption.setAlgin(WDCaption.Algin.RIGHT);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else {
                                            if (slot.AlignType== null && mPage.isCaptionMultiLine(slot.pslotName)) {
                                                isChooseAlign = true;
                                                try {
                                                    caption.setAlgin(WDCaption.Algin.LEFT);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        if (isChooseAlign) {
                                            // Gravity and the menu's alignment control are updated
                                            // only when an alignment was actually set, so a check
                                            // that finds nothing to change leaves the editor
                                            // alone.
                                            EditCaptionHelper.setEditTextGravity(tv, caption);
                                            m_captionMenuManager.onTextAlignChanged(caption.getAlgin());
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // This catch keeps any exception inside the check from leaving the
                            // runnable on the UI thread.
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        timer = new Timer();
        timer.schedule(timertask, 500, 1000); // 1000ms
    }
}
