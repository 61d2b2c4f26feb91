/*
 * Static helpers for the calendar photo-book screens: cached browser header strings, float version
 * comparison, page-view sizing and preview building, list scrolling, date-string parsing, text and
 * foil bitmaps, the foil-cover alert and flag sync, and CPU ABI reporting, plus deprecated
 * wrappers that forward to the common library. The only shared state is the two cached header
 * strings, filled lazily from CALPersistData when empty. The sizing methods push values into the
 * CALDimensionHelper singleton before reading its page ratio, so that helper is state shared
 * across calls. Preview builders, dialogs and the Handler-based scrolling touch views and must run
 * on a thread with a Looper, normally the UI thread.
 */
package com.zalrolix.calendar.tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.DebugUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil;
import com.alnoro.wrenda.commonlibrary.tools.zalrolix.PackageUtil;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragAdapter;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class CALUtils {
  /**
   * Log tag; only getFontBitmap uses it.
   */
  private static final String TAG = CALUtils.class.getSimpleName();
  /**
   * Cached user-agent string; null or empty means "not loaded yet" and triggers a read of the
   * "userAgent" key in CALPersistData.
   */
  private static String mWebViewUserAgent = null;
  /**
   * Cached accept-header string, loaded the same way from the "acceptHeader" key.
   */
  private static String mWebViewAcceptHeader = null;
  
  private CALUtils(){}; // do not let anyone call constructor.
  
  /**
   * @deprecated use FileUtil.getCacheDir()
   */
  @Deprecated
  public static File getExternalCacheDir(Context context) {
    return FileUtil.getCacheDir(context);
  }

  public static String getBrowserInfoAcceptHeader() {
    // An empty string counts as unloaded, so each call re-reads the store until a non-empty value
    // exists; if the store yields null, null is returned and the next call tries again.
    if (mWebViewAcceptHeader == null || mWebViewAcceptHeader.isEmpty()) {
      mWebViewAcceptHeader = CALPersistData.instance().getString("acceptHeader", null);
    }
    return mWebViewAcceptHeader;
  }
  
  public static void setBrowserInfoAcceptHeader(String info) {
    // Only the in-memory cache is assigned; nothing here writes the value to CALPersistData, so
    // after a restart the getter falls back to whatever the store holds.
    mWebViewAcceptHeader = info;
  }
  
  public static String getBrowserInfoUserAgent() {
    if (mWebViewUserAgent == null || mWebViewUserAgent.isEmpty()) {
      mWebViewUserAgent = CALPersistData.instance().getString("userAgent", null);
    }
    return mWebViewUserAgent;
  }
  
  public static void setBrowserInfoUserAgent(String info) {
    mWebViewUserAgent = info;
  }
  
  /**
   * Compares the two strings as decimal numbers and returns 1, -1 or 0; "1.10" vs "1.9" gives 1.1
   * < 1.9 and so -1, and a multi-dot string such as "1.2.3" fails to parse and yields 0, the same
   * result as equal versions.
   */
  public static int compareBookVersion(String bookVersion, String currentVersion) {
    int compareResult = 0;
    try {
      float bv = Float.parseFloat(bookVersion);
      float cv = Float.parseFloat(currentVersion);
      
      if (Float.compare(bv, cv) > 0) {
        compareResult = 1;
      }else if (Float.compare(bv, cv) < 0) {
        compareResult = -1;
      }
    } catch (NumberFormatException e) {
      // A parse failure on either side leaves compareResult at 0.
      e.printStackTrace();
    }
    return compareResult;
  }

  /**
   * @deprecated Use EmojiUtil instead.
   */
  @Deprecated
  public static String removeEmoji(String source){
    return EmojiUtil.removeEmoji(source);
  }

  /**
   * @deprecated Use EmojiUtil instead.
   */
  @Deprecated
  public static String filterBaseOnCodePoint(String source, String replaceString, String columnDelimit, ArrayList<HashMap<String, Integer>> codePointRange){
    return EmojiUtil.filterBaseOnCodePoint(source, replaceString, columnDelimit, codePointRange);
  }

  /**
   * @deprecated Use EmojiUtil instead.
   */
  @Deprecated
  public static String removeIllegalCharactor(String source){
    return EmojiUtil.removeIllegalCharactor(source);
  }

  /**
   * Reads the ratio from the dimension helper's current book, so updateBGValue must have run
   * first, as both sizing methods below do.
   */
  private static float getPageRatio(String bookID){
      return CALDimensionHelper.getInstance().getCurrentBookPageRatio();
  }

  /**
   * Updates the helper with the cover flag and bleed width, then returns the bleed width minus the
   * front-cover left and right margins from CALDragAdapter; the margins are subtracted whether or
   * not isCover is set.
   */
  public static int caculatePageViewWidth(boolean isCover, int bleedWidth, String bookID){
      CALDimensionHelper.getInstance().updateBGValue(isCover, bleedWidth, bookID);
      return  bleedWidth - CALDragAdapter.COVER_BG_FRONT_LEFTMARGIN - CALDragAdapter.COVER_BG_FRONT_RIGHTMARGIN;
  }

  /**
   * Height is scaled by the current book's page ratio and truncated; width only feeds the helper.
   * With height 400 and ratio 1.5 the result is 600.
   */
  public static int caculatePageViewHeight(boolean isCover, int width, int height, String bookId){
      CALDimensionHelper.getInstance().updateBGValue(isCover, width, bookId);
      return (int)(height * getPageRatio(bookId));
  }

  /**
   * Builds a 300dp by 300dp preview of the page and turns off clicks, touch and the add affordance
   * so it is display-only; returns null when the page is null or getPageView yields null.
   */
  public static CALPageView getPageViewByWDPage(Context context, CALPage wdPage, CALPageView.PageLoadingListener listener) {
    if (null != wdPage) {
      CALPageView pageView =
          wdPage.getPageView(context, CommonUtils.dipToPixels(AppInfo.getApplication(), 300),
              CommonUtils.dipToPixels(AppInfo.getApplication(), 300), listener);
      if (null != pageView) {
        pageView.setClickable(false);
        pageView.setEnabled(false);
        pageView.enableTouch(false);
        pageView.enableShowAdd(false);
        pageView.refresh();
        return pageView;
      }
    }
    return null;
  }

  /**
   * this code for pcu
   * @param context
   * @param wdPage
   * @param listener
   */
  public static CALPageView getPageViewByWDPageForPCU(Context context, CALPage wdPage, CALPageView.PageLoadingListener listener) {
    // Same preview as getPageViewByWDPage, but passes a flag with the foreground hidden through
    // the five-argument getPageView overload.
    if (null != wdPage) {
        int dpToPixels = CommonUtils.dipToPixels(AppInfo.getApplication(), 300);
        int dpToPixels1 = CommonUtils.dipToPixels(AppInfo.getApplication(), 300);
        CALPageView.WDPageViewFlag flag = new CALPageView.WDPageViewFlag();
        flag.setNeedShowForeground(false);
        CALPageView pageView =  wdPage.getPageView(context, dpToPixels,dpToPixels1 ,listener,flag);
        if (pageView != null) {
            pageView.setClickable(false);
            pageView.setEnabled(false);
            pageView.enableTouch(false);
            pageView.enableShowAdd(false);
            pageView.refresh();
            return pageView;
        }
    }
    return null;
  }


  /**
   * Smoothly scrolls the list so that the given position is at the top, then sets the
   * selection to that position once scrolling stops.
   */
  public static int smoothScrollToPositionFromTop(
           final AbsListView view,
           final int position,
           final AbsListView.OnScrollListener oldListener) {
    // Waits for the scroll to settle; the early-exit path below never installs this listener.
    final AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {
      public void onScrollStateChanged(final AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
          //-- Clear the listener before setting the selection.
          view.setOnScrollListener(null);
          //-- Post to a new Handler so setSelection runs after the scroll has finished.
          new Handler().post(new Runnable() {
            @Override
            public void run() {
              //-- restore original listener
              if (null != oldListener) {
                view.setOnScrollListener(oldListener);
              }
              // Position 0 is never re-selected here; only positive positions get setSelection
              // after the scroll settles.
              if (position > 0) {
                Log.d("rotate_restore", "smoothScrollToPositionFromTop--->setSelection position = " + position);
                view.setSelection(position);
              }
            }
          });
        }
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //-- Do nothing here.
      }
    };

    // Returns -1 when the target row is already at the top, or sits lower but the list cannot
    // scroll further down; otherwise the scroll is started and position is returned.
    View viewFirst = CommonUtils.getChildAtPosition(view, position);
    if (null != viewFirst) {
      // Top 0 means already aligned; top 120 with canScrollVertically(1) false means the list is
      // at its end and cannot bring the row higher. A null child (row not on screen) always takes
      // the scroll path.
      if ((viewFirst.getTop() == 0) ||
            (viewFirst.getTop() > 0) && !view.canScrollVertically(1)) {
        //-- The scrollY cannot be -Y (a negative value), position is visible from the top already. No need to call scroll.
        Log.d("rotate_restore", "smoothScrollToPositionFromTop--->return!");
        return -1;
      }
    }
    //-- use an OnScrollListener to set the selection when scrolling stops
    view.setOnScrollListener(listener);

    //-- run smoothScrollToPositionFromTop in a handler rather than invoke directly
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        Log.d("rotate_restore", "smoothScrollToPositionFromTop--->position = " + position);
        view.smoothScrollToPositionFromTop(position, 0);
      }
    });

    return position;
  }

  /**
   * Uses reflection to find NumberPicker's declared field named mSelectionDivider and replace it
   * with a drawable of R.color.spinner_focus; if no field has that name nothing changes, and an
   * access failure is only printed.
   */
  public static void setNumberPickerDividerColor(NumberPicker picker, Context context) {
    final Field[] pickerFields = NumberPicker.class.getDeclaredFields();
    for(Field pf : pickerFields) {
      if (pf.getName().equals("mSelectionDivider")) {
        pf.setAccessible(true);
        ColorDrawable colorDrawable =
            new ColorDrawable(ContextCompat.getColor(context, R.color.spinner_focus));
        try {
          pf.set(picker, colorDrawable);
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
        break;
      }
    }
  }
  
  /**
   * Returns the negated on-screen x of the view when it starts right of the screen's left edge,
   * else 0; x = 240 gives -240, x = -30 gives 0. Below API 24 it always returns 0.
   */
  public static int getViewLocation(View view) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      return 0;
    }
    
    int[] location = new int[2];
    view.getLocationOnScreen(location);
    if(location[0] > 0) {
      return -location[0];
    } else {
      return 0;
    }
  }

  /**
   * Parses in UTC with the default locale; a pattern with Z takes the offset from the text
   * instead. Any exception, such as an unparsable string, leaves the result at 0, which the caller
   * treats as "try the next pattern".
   */
  private static long doGetFormatDateTimeStamp(String dateTime, String format) {
      long datetime = 0;
      SimpleDateFormat f = new SimpleDateFormat(format, Locale.getDefault());
      f.setTimeZone(TimeZone.getTimeZone("UTC"));
      try {
          datetime = f.parse(dateTime).getTime();
      } catch (Exception e) {
          e.printStackTrace();
      }
      return datetime;
    }

  /**
   * Tries each pattern in turn until one yields a timestamp above 0.
   * SimpleDateFormat.parse(String) ignores unparsed trailing text, so an earlier, shorter pattern
   * can match a prefix and win; reordering the patterns changes results, so the AM/PM (12-hour
   * first) and zone-bearing forms come before their zone-less prefixes. Inputs at or before the
   * epoch also count as failures and fall through to later patterns, ending as 0.
   */
  public static long getFormatDateTimeStamp(String dateTime) {
    // A string of the form yyyy-MM-dd HH:mm:ss with no marker or zone fails every pattern that
    // expects a, Z or a glued Z, and is finally read by the plain HH:mm:ss pattern as UTC.
    long datetime = doGetFormatDateTimeStamp(dateTime, "yyyy-MM-dd hh:mm:ss a Z");
    if (datetime <= 0) {
      datetime = doGetFormatDateTimeStamp(dateTime, "yyyy-MM-dd hh:mm:ss a");
    }

    if (datetime <= 0) {
      datetime = doGetFormatDateTimeStamp(dateTime, "yyyy-MM-dd HH:mm:ss a Z");
    }

    if(datetime <= 0){
        datetime = doGetFormatDateTimeStamp(dateTime, "yyyy-MM-dd HH:mm:ss a");
    }

    if(datetime <= 0){
        datetime = doGetFormatDateTimeStamp(dateTime, "yyyy-MM-dd HH:mm:ss Z");
    }

    if (datetime <= 0) {
      datetime = doGetFormatDateTimeStamp(dateTime, "yyyy-MM-dd HH:mm:ssZ");
    }

    if (datetime <= 0) {
      datetime = doGetFormatDateTimeStamp(dateTime, "yyyy-MM-dd hh:mm:ssZ");
    }

    if(datetime <= 0){
        datetime = doGetFormatDateTimeStamp(dateTime, "yyyy-MM-dd HH:mm:ss");
    }

    if(datetime <= 0){
        datetime = doGetFormatDateTimeStamp(dateTime, "yyyy-MM-dd hh:mm:ss");
    }

    // 0 means no pattern matched; it cannot be told apart from a parse that landed exactly on the
    // epoch.
    return datetime;
  }

  /**
   * @deprecated Use DebugUtil.getExceptionLocationInfo() instead.
   */
  @Deprecated
  public static String getExceptionLocationInfo(Exception e) {
      return DebugUtil.getExceptionLocationInfo(e);
  }

  /**
   * Draws the text centred on a fixed 574 by 64 RGB_565 bitmap; RGB_565 has no alpha channel, so
   * any transparency in the background colour is lost, and text wider than 574 px is clipped.
   * Returns null for null or empty text.
   */
  public static Bitmap getFontBitmap(Context context, int textSize, String text, int textBgColor, int textColor) {
    if (TextUtils.isEmpty(text)) {
      Log.e(TAG, "getFontBitmap--->str==null!");
      return null;
    }
    int textBitmapW = 574;
    int textBitmapH = 64;
    int textPaddingBottom = 4;
    Bitmap fontBitmap = Bitmap.createBitmap(textBitmapW, textBitmapH, Bitmap.Config.RGB_565);
    Canvas c = new Canvas(fontBitmap);
    c.drawColor(textBgColor);
    Paint textPaint = new Paint();
    // textSize is in pixels, as Paint expects.
    textPaint.setTextSize(textSize);
    textPaint.setAntiAlias(true);
    textPaint.setColor(textColor);
    textPaint.setTextAlign(Paint.Align.CENTER);
    // The x of 287 centres the text given Align.CENTER; the baseline sits 4dp above the bottom
    // edge, so at a density of 3 it lands at y = 52.
    c.drawText(text, textBitmapW/2, textBitmapH - CommonUtils.dipToPixels(context, textPaddingBottom), textPaint);
    return fontBitmap;
  }

    /**
     * @deprecated Please use JSONUtil.optBoolean().
     */
    @Deprecated
    public static boolean optBoolean(JSONObject json, String key, boolean defaultValue) {
        return JSONUtil.optBoolean(json, key, defaultValue);
    }

    /**
     * @deprecated Please use DeviceUtil.dp2px().
     */
  @Deprecated
  public static int dipToPixels(int dip) {
      return DeviceUtil.dp2px(dip);
  }

  /**
   * calculate the time interval between two dates
   */
  public static long calTimeInterval(long cd, long ed) {
    if (cd == 0) return -1;
    long days;
    // One formatter with a fixed locale does both the format and the parse, so the month name
    // written is the one read back.
    SimpleDateFormat shortFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
    try {
      Date currentDate = new Date(cd);
      String tmp;
      if (ed == 0) {
        tmp = shortFormat.format(new java.util.Date());
      } else {
        tmp = shortFormat.format(new java.util.Date(ed));
      }
      Date endDate = shortFormat.parse(tmp);
      days =
          (Math.abs(currentDate.getTime() - endDate.getTime()) / 1000 / 60 / 60 / 24);
      return days;
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return -1;
  }

  /**
   * Returns false when the book is missing or has no foil cover; otherwise it tries to show the
   * alert and returns true, even if building the dialog throws, since that exception is only
   * printed.
   */
  public static boolean showFoilAlertDlg(final Activity activity, final CALPhotoBook.PrintType type, String bookId, boolean canSelectNewCover,
      final DialogInterface.OnClickListener addMoreCoverListener, final DialogInterface.OnClickListener selectMoreSizeListener) {
    try {
      CALPhotoBookManager pbm = CALPhotoBookManager.getInstance();

      CALPhotoBook pb = pbm.getPhotoBook(bookId);
      if (null == pb) {
        return false;
      }

      if (!pb.isFoilCover()) {
        return false;
      }

      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      // The message resource depends on both the cover choice and the print type; see
      // getFoilAlertContent.
      int contentId = getFoilAlertContent(canSelectNewCover, type);
      // With a new cover allowed, two buttons route to the two listeners; otherwise a single OK
      // button calls addMoreCoverListener. Each button dismisses the dialog before calling its
      // listener, and a null listener is skipped.
      if (canSelectNewCover) {
        builder.setTitle(R.string.DLG_TITLE_FOIL_ALERT).setMessage(contentId)
            .setPositiveButton(R.string.DLG_BTN_FOIL_SELECTNEWCOVER, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (null != addMoreCoverListener) {
                  addMoreCoverListener.onClick(dialog, which);
                }
              }
            }).setNegativeButton(R.string.DLG_BTN_FOIL_SELECTNEWSIZE, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (null != selectMoreSizeListener) {
              selectMoreSizeListener.onClick(dialog, which);
            }
          }
        }).show();
      } else {
        builder.setTitle(R.string.DLG_TITLE_FOIL_ALERT).setMessage(contentId)
            .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (null != addMoreCoverListener) {
                  addMoreCoverListener.onClick(dialog, which);
                }
              }
            }).show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * Copies the front cover template's foil flag onto the book and saves only when the two differ.
   * It returns without change when the book, cover or template is null, or when the cover page is
   * not of type CoverFront.
   */
  public static void checkBookFoil(CALPhotoBook pb) {
    if (null == pb) {
      return;
    }

    CALPage cover = pb.getPageCoverFront();
    if (null == cover) {
      return;
    }
    
    if (cover.getPageType() != CALPage.PageType.CoverFront) {
      return;
    }

    CALLayoutTemplate coverTemplate = cover.getLayoutTemplate();
    if (null == coverTemplate) {
      return;
    }

    if (coverTemplate.isFoil() != pb.isFoilCover()) {
      pb.setFoilCover(coverTemplate.isFoil());
      pb.save();
    }
  }

  /**
   * The cover choice picks the SELECTCOVER or ADDMORESIZE string family; LargeHard picks the plain
   * string, SquareLargeHard the _SQUARE one, and any other type, null included, the _SQUARE_SOFT
   * one. For example false with SquareLargeHard gives DLG_TXT_FOIL_ALERT_ADDMORESIZE_SQUARE.
   */
  public static int getFoilAlertContent(boolean canSelectNewCover, CALPhotoBook.PrintType type) {
    int contentId = canSelectNewCover ?
        type == CALPhotoBook.PrintType.LargeHard ?
            R.string.DLG_TXT_FOIL_ALERT_SELECTCOVER : type == CALPhotoBook.PrintType.SquareLargeHard ?
            R.string.DLG_TXT_FOIL_ALERT_SELECTCOVER_SQUARE :
            R.string.DLG_TXT_FOIL_ALERT_SELECTCOVER_SQUARE_SOFT :
        type == CALPhotoBook.PrintType.LargeHard ?
            R.string.DLG_TXT_FOIL_ALERT_ADDMORESIZE : type == CALPhotoBook.PrintType.SquareLargeHard ?
                R.string.DLG_TXT_FOIL_ALERT_ADDMORESIZE_SQUARE :
                R.string.DLG_TXT_FOIL_ALERT_ADDMORESIZE_SQUARE_SOFT;
    return contentId;
  }

  /**
   * @deprecated Use NetworkUtil::getDomainName()
   */
  @Deprecated
  public static String getDomainName(String url) throws URISyntaxException{
      return NetworkUtil.getDomainName(url);
  }

    @Deprecated
    public static boolean isScreenLandscape(Context context) {
        return DeviceUtil.isScreenLandscape(context);
    }

    @Deprecated
    public static SizeF getRealScreenSize() {
        // Converts the platform SizeF to the library's SizeF with the same width and height.
        android.util.SizeF size = DeviceUtil.getRealScreenSize();
        return new SizeF(size.getWidth(), size.getHeight());
    }

    @Deprecated
    public static SizeF getScreenSize() {
        // Integer pixel sizes become floats in the library SizeF.
        Size size = DeviceUtil.getScreenSize(AppInfo.getApplication());
        return new SizeF(size.getWidth(), size.getHeight());
    }

    /**
     * The smaller real screen dimension, truncated to int; a 1080 by 2340 screen gives 1080.
     */
    public static int getScreenShorterSideSize() {
        SizeF size = getRealScreenSize();
        return (int)Math.min(size.width, size.height);
    }

    /**
     * Sends one tracker event per ABI entry. An empty entry sends "Unknown" followed by its index,
     * and a null array sends "Unknown". Every if-branch assigns the entry itself, so each
     * non-empty ABI is sent unchanged; a list of arm64-v8a, armeabi-v7a and armeabi yields three
     * events. Any exception is printed and stops the loop.
     */
    public static void sendCPUInfos() {
        try {
            String[] supportedAbis = {"", ""};
            // Below API 21 the two legacy fields fill the two-slot array, so exactly two events
            // are sent there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                supportedAbis = Build.SUPPORTED_ABIS;
            } else {
                supportedAbis[0] = Build.CPU_ABI;
                supportedAbis[1] = Build.CPU_ABI2;
            }
            String ABI = new String();
            if (null != supportedAbis) {
                for (int i = 0; i < supportedAbis.length; i++) {
                    if (TextUtils.isEmpty(supportedAbis[i])) {
                        ABI = "Unknown " + i;
                        doSendCPUInfos(ABI);
                        continue;
                    }
                    if (supportedAbis[i].equalsIgnoreCase("x86")) {
                        ABI = supportedAbis[i];
                    } else if (supportedAbis[i].equalsIgnoreCase("x86_64")) {
                        ABI = supportedAbis[i];
                    } else if (supportedAbis[i].equalsIgnoreCase("mips64")) {
                        ABI = supportedAbis[i];
                    } else if (supportedAbis[i].equalsIgnoreCase("mips")) {
                        ABI = supportedAbis[i];
                    } else if (supportedAbis[i].contains("arm")) {
                        // ex) armeabi, armeabi-v7a, arm64-v8a, armeabi-v5te-hard
                        ABI = supportedAbis[i];
                    } else {
                        ABI = supportedAbis[i];
                    }
                    doSendCPUInfos(ABI);
                }
            } else {
                doSendCPUInfos("Unknown");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a "CPU Info" event carrying the ABI, the device manufacturer and model, and the value
     * 1; an empty ABI sends nothing, and tracker exceptions are printed.
     */
    private static void doSendCPUInfos(final String androidAbi) {
        try {
            if (!TextUtils.isEmpty(androidAbi)) {
                CALTrackerHelper.sendEvent(AppInfo.getApplication(), "CPU Info", androidAbi, "manufacturer=" + Build.MANUFACTURER + ", model=" + Build.MODEL, 1L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the top-left of v in the ancestor's coordinates, or (0, 0) if either argument is
     * null. v must be a descendant of ancestor, otherwise offsetDescendantRectToMyCoords throws
     * IllegalArgumentException.
     */
    public static Point getLocationInAncestor(ViewGroup ancestor, View v) {
        if (ancestor == null || v == null) {
            return new Point(0, 0);
        }
        final Rect r = new Rect();
        // The drawing rect includes v's own scroll offset, so a scrolled view reports its visible
        // content's corner.
        v.getDrawingRect(r);
        ancestor.offsetDescendantRectToMyCoords(v, r);
        return new Point(r.left, r.top);
    }

    /**
     * @deprecated Use ColorUtil.setDividerColor() instead.
     */
    @Deprecated
    public static void setDividerColor(NumberPicker picker, Context context){
        ColorUtil.setDividerColor(picker, context);
    }

    /**
     * @deprecated Use PackageUtil.isFPInstalled() instead.
     */
    @Deprecated
    public static boolean isFPInstalled(Context context) {
        return PackageUtil.isFPInstalled(context);
    }

    /**
     * @deprecated Use PackageUtil.isFCUKInstalled() instead.
     */
    @Deprecated
    public static boolean isFCUKInstalled(Context context) {
        return PackageUtil.isFCUKInstalled(context);
    }

    /**
     * @deprecated Use PackageUtil.isPTInstalled() instead.
     */
    @Deprecated
    public static boolean isPTInstalled(Context context) {
        return PackageUtil.isPTInstalled(context);
    }

    /**
     * @deprecated Use PackageUtil.isInkUSInstalled() instead.
     */
    @Deprecated
    public static boolean isInkUSInstalled(Context context) {
        return PackageUtil.isInkUSInstalled(context);
    }

    /**
     * @deprecated Use PackageUtil.isGiftInstalled() instead.
     */
    @Deprecated
    public static boolean isGiftInstalled(Context context) {
        return PackageUtil.isGiftInstalled(context);
    }

  public static void jumpToShoppingCart(AppCompatActivity activity) {
  }

  /**
   * Makes text drawn with the paint show the bitmap: the bitmap is scaled without filtering to the
   * view's size and set as a repeating shader, then the view is invalidated. Before layout, when
   * width or height is 0, it returns without change, so it should be called after the view is
   * measured.
   */
  public static void addFoilToPaint(TextView view, TextPaint paint, Bitmap bitmap) {
    if (0 >= view.getWidth() || 0 >= view.getHeight()) {
      return;
    }
    Bitmap newBitmap = bitmap;
    newBitmap = Bitmap.createScaledBitmap(newBitmap, view.getWidth(), view.getHeight(), false);
    Shader bitmapShader = new BitmapShader(newBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    paint.setShader(bitmapShader);
    view.invalidate();
  }

  /**
   * Get network availability
   * @deprecated Use NetworkUtil::isNetworkAvailable().
   */
  @Deprecated
  public static boolean isNetworkAvailable(final Context context) {
    return NetworkUtil.isNetworkAvailable(context);
  }
  
  /**
   * Returns the bitmap only when the drawable is a BitmapDrawable; any other drawable, or no
   * drawable at all, gives null.
   */
  public static Bitmap getImageViewBitmap(ImageView imageView) {
    Drawable drawable = imageView.getDrawable();
    Bitmap bitmap = null;
    if (drawable instanceof BitmapDrawable) {
      BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
      bitmap = bitmapDrawable.getBitmap();
    }
    return bitmap;
  }
}
