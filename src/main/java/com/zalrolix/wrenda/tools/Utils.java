/*
 * Static helpers for a photo-book app, mostly pass-throughs to a shared library plus code that is
 * specific to this app. The page-frame builders stack a background image, a caller's cover view
 * and an optional foreground into one frame layout. Each builder first calls
 * DimensionHelper.updateBGValue, then sizes the layout from its page ratio and the DragAdapter
 * margins. The browser accept header and user agent are two static fields, filled lazily from
 * PersistData and shared by all callers. Other helpers handle screen navigation, foil-cover
 * dialogs, date parsing, list scrolling and small bitmap and view tasks.
 */
package com.zalrolix.wrenda.tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alnoro.jallator.CartManager;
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
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDOrder;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage.DragAdapter;
import com.zalrolix.wrenda.workflow.pages.myprojects.InterceptorEventFrameLayout;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.ShoppingCartActivity;
import com.zalrolix.wrenda.workflow.pages.uploading.FBYUploadingProgressActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class Utils {

	private static final String TAG = "Utils";
	/**
	 * Cached accept header: set directly by the setter, or read lazily from PersistData under
	 * "acceptHeader". It is static and unsynchronized, so every caller in the process shares it.
	 */
	private static String WebViewAcceptHeader;
    /**
     * Cached user agent, filled the same way as the accept header but from the "userAgent" key.
     */
    private static String WebViewUserAgent;

	/**
	 * All members are static; the private constructor keeps the class from being instantiated.
	 */
	private Utils() {
	}

    @Deprecated
    public static File getExternalCacheDir(Context context) {
        // Delegates to FileUtil.getCacheDir; callers can use that directly.
        return FileUtil.getCacheDir(context);
    }

    public static String getBrowserInfoAcceptHeader() {
        // Null and empty both count as "not cached", so an empty value set earlier is replaced by
        // the persisted one, which may itself be null.
        if (WebViewAcceptHeader == null || WebViewAcceptHeader.isEmpty()) {
            WebViewAcceptHeader = PersistData.instance().getString("acceptHeader", null);
        }
        return WebViewAcceptHeader;
    }

    public static void setBrowserInfoAcceptHeader(String acceptHeader) {
        // Updates only the in-memory cache; nothing here writes to PersistData.
        WebViewAcceptHeader = acceptHeader;
    }

    public static String getBrowserInfoUserAgent() {
        // Same lazy rule as the accept header: a null or empty cache triggers a read of the
        // persisted "userAgent" value.
        if (WebViewUserAgent == null || WebViewUserAgent.isEmpty()) {
            WebViewUserAgent = PersistData.instance().getString("userAgent", null);
        }
        return WebViewUserAgent;
    }

    public static void setBrowserInfoUserAgent(String userAgent) {
        WebViewUserAgent = userAgent;
    }

	/**
	 * Compare two string version numbers, eg: 1.0, 2.0.
	 */
	public static int compareBookVersion(String server, String local) {
		// Stays 0 if either string fails to parse, so unparsable input reports the same result as
		// equal versions.
		int returnValue = 0;
		try {
			// Versions are compared as floats: server "2.0" against local "1.5" gives 1, and "1.0"
			// against "1.00" gives 0.
			float serverVersion = Float.parseFloat(server);
			float localVersion = Float.parseFloat(local);
			if (Float.compare(serverVersion, localVersion) > 0) {
				returnValue = 1;
			} else if (Float.compare(serverVersion, localVersion) < 0) {
				returnValue = -1;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return returnValue;
	}

    @Deprecated
    public static String removeEmoji(String text) {
        return EmojiUtil.removeEmoji(text);
    }

    @Deprecated
	public static String removeIllegalCharactor(String text) {
        return EmojiUtil.removeIllegalCharactor(text);
	}

	private static float getPageRatio(String bookType) {
        // The result comes only from DimensionHelper's current state; bookType does not take part
        // in it.
        return DimensionHelper.getInstance()
                .getCurrentBookPageRatio();
	}

	public static int caculatePageViewWidth(boolean isSquareBook, int layoutWidth, String bookType) {
        // Updates the shared DimensionHelper state for this book shape and width as a side effect;
        // the returned width depends only on layoutWidth.
        DimensionHelper.getInstance()
                .updateBGValue(isSquareBook, layoutWidth);
		// Only the two side margins are removed, e.g. a 300 px layout with 10 px margins on each
		// side gives 280.
		int pageViewWidth = layoutWidth
				- DragAdapter.COVER_BG_FRONT_LEFTMARGIN - DragAdapter.COVER_BG_FRONT_RIGHTMARGIN;
		return pageViewWidth;
	}

	public static int caculatePageViewHeight(boolean isSquareBook, int layoutWidth,
			int layoutHeight, String bookType) {
        // The DimensionHelper update comes before the ratio read, so the ratio matches this book
        // shape and width.
        DimensionHelper.getInstance()
                .updateBGValue(isSquareBook, layoutWidth);
		float pageRatio = getPageRatio(bookType);
		// The height scales layoutHeight, not a width, e.g. 500 px at ratio 0.75 gives 375 after
		// truncation.
		int pageViewHeight = (int) (layoutHeight * pageRatio);
		return pageViewHeight;
	}

	public static View getPageViewFrontView(Context context, WDOrder.PurchasedBook pb, View cover,
			int layoutWidth, boolean needShowForeground) {
        // A null book is treated as non-square instead of failing.
        boolean squareBook = pb != null && pb.isSquare();
        DimensionHelper mDimensionHelper = DimensionHelper.getInstance();
        mDimensionHelper.updateBGValue(squareBook, layoutWidth);
        //伸缩原则：图片填完整框内
        float ratio = mDimensionHelper.getPageRatio(pb);
		// Total height = inner width × page ratio + top and bottom margins. With width 300, 10 px
		// margins on every side and ratio 1.0, this gives 280 + 20 = 300.
		int h = (int) ((layoutWidth - DragAdapter.COVER_BG_FRONT_LEFTMARGIN - DragAdapter.COVER_BG_FRONT_RIGHTMARGIN) * ratio
                //图片的margin
				+ DragAdapter.COVER_BG_FRONT_TOPMARGIN
				+ DragAdapter.COVER_BG_FRONT_BOTTOMMARGIN);
        int layoutHeight = h;
		int leftMargin = DragAdapter.COVER_BG_FRONT_LEFTMARGIN;
		int topMargin = DragAdapter.COVER_BG_FRONT_TOPMARGIN;
		int rightMargin = DragAdapter.COVER_BG_FRONT_RIGHTMARGIN;
		int bottomMargin = DragAdapter.COVER_BG_FRONT_BOTTOMMARGIN;
		// Children are drawn in the order they are added: background first, then the cover view,
		// then the optional foreground on top.
		InterceptorEventFrameLayout layout = new InterceptorEventFrameLayout(context);
		ImageView imageViewCover = new ImageView(context);
		// The bg_cover id lets updatePageViewParam find this image again and resize it later.
		imageViewCover.setId(R.id.bg_cover);
		imageViewCover.setScaleType(ImageView.ScaleType.FIT_XY);
		int paper_cover_front_bg = DimensionHelper.getInstance().getDrawableID(context, "page_cover_front_bg",layoutWidth,squareBook);
		// The drawable is picked by name, width and squareness, so a different width or shape can
		// produce a different background.
		imageViewCover.setImageResource(paper_cover_front_bg);
		FrameLayout.LayoutParams layoutParamsBG = new FrameLayout.LayoutParams(layoutWidth,
				layoutHeight);
		layoutParamsBG.gravity = Gravity.LEFT | Gravity.TOP;
		imageViewCover.setLayoutParams(layoutParamsBG);
		layout.addView(imageViewCover);
		// The cover area is the full frame minus the margins; with the example numbers above that
		// is 280 × 280 at offset (10, 10).
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(layoutWidth - leftMargin - rightMargin,
				layoutHeight - topMargin - bottomMargin);
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		lp.leftMargin = leftMargin;
		lp.topMargin = topMargin;
		layout.addView(cover, lp);
		if(needShowForeground){
			ImageView foregrundImg = new ImageView(context);
            int paper_cover_front = DimensionHelper.getInstance().getDrawableID(context, "page_cover_front",layoutWidth,squareBook);
			CommonUtils.setBackgroundResource(context, foregrundImg, paper_cover_front);
			// The foreground reuses the cover's LayoutParams, so it covers exactly the cover area.
			layout.addView(foregrundImg, lp);
		}
		return layout;
	}
	
	/**
	 * pb must not be null, and layout must already contain views with ids bg_cover and
	 * page_view_thumbnail; each is looked up and dereferenced without a check.
	 */
	public static void updatePageViewParam(WDOrder.PurchasedBook pb, ViewGroup layout, int wholeWidth, String bookType ){
        DimensionHelper mDimensionHelper = DimensionHelper.getInstance();
        boolean squareBook = pb.isSquare();
        mDimensionHelper.updateBGValue(squareBook, wholeWidth);

		ImageView imageViewCover = (ImageView)layout.findViewById(R.id.bg_cover);
        float ratio = mDimensionHelper.getPageRatio(pb);
		int w = wholeWidth - DragAdapter.COVER_BG_FRONT_LEFTMARGIN - DragAdapter.COVER_BG_FRONT_RIGHTMARGIN;
		// Same frame height as the builders: inner width × ratio plus the top and bottom margins.
		int h = (int) (w * ratio
				+ DragAdapter.COVER_BG_FRONT_TOPMARGIN
				+ DragAdapter.COVER_BG_FRONT_BOTTOMMARGIN);
		int layoutWidth = wholeWidth;
        int layoutHeight = h;
		int leftMargin = DragAdapter.COVER_BG_FRONT_LEFTMARGIN;
		int topMargin = DragAdapter.COVER_BG_FRONT_TOPMARGIN;
		int rightMargin = DragAdapter.COVER_BG_FRONT_RIGHTMARGIN;
		
		// The existing LayoutParams are changed in place and set again, so the views keep their
		// gravity and other settings.
		ViewGroup.LayoutParams layoutParamsBG = imageViewCover.getLayoutParams();
		layoutParamsBG.width = layoutWidth;
		layoutParamsBG.height = layoutHeight;
		imageViewCover.setLayoutParams(layoutParamsBG);
		
		ImageView imageViewCoverBorder = (ImageView)layout.findViewById(R.id.page_view_thumbnail);
		// The thumbnail's params are cast to MarginLayoutParams; any other params type throws
		// ClassCastException.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageViewCoverBorder.getLayoutParams();
		lp.width = layoutWidth - leftMargin - rightMargin;
		// Height is the inner page height without margins, the same value the builders get by
		// subtracting the top and bottom margins from the frame height.
		lp.height = (int) (w * ratio);
		lp.leftMargin = leftMargin;
		lp.topMargin = topMargin;
		imageViewCoverBorder.setLayoutParams(lp);
	}
	
	/**
	 * Variant of the builder that centres the page horizontally within a wider span of longAxis
	 * pixels instead of pinning it to the left edge.
	 */
	public static View getPageViewFrontView(Context context, WDOrder.PurchasedBook pb, View cover,
			int wholeWidth, int longAxis, boolean needShowForeground,String bookType) {
        boolean squareBook = pb != null && pb.isSquare();
        DimensionHelper mDimensionHelper = DimensionHelper.getInstance();
        mDimensionHelper.updateBGValue(squareBook, wholeWidth);

        float ratio = mDimensionHelper.getPageRatio(pb);
		int w = wholeWidth - DragAdapter.COVER_BG_FRONT_LEFTMARGIN - DragAdapter.COVER_BG_FRONT_RIGHTMARGIN;
		int h = (int) (w * ratio
				+ DragAdapter.COVER_BG_FRONT_TOPMARGIN
				+ DragAdapter.COVER_BG_FRONT_BOTTOMMARGIN);
		int layoutWidth = wholeWidth;
        int layoutHeight = h;
		int leftMargin = DragAdapter.COVER_BG_FRONT_LEFTMARGIN;
		int topMargin = DragAdapter.COVER_BG_FRONT_TOPMARGIN;
		int rightMargin = DragAdapter.COVER_BG_FRONT_RIGHTMARGIN;
		int bottomMargin = DragAdapter.COVER_BG_FRONT_BOTTOMMARGIN;
		// Half the leftover span puts the inner page in the middle, e.g. longAxis 400 and inner
		// width 280 give an offset of 60.
		int offset = (int) ((float)(longAxis - w)*0.5f); 

		
		InterceptorEventFrameLayout layout = new InterceptorEventFrameLayout(context);
		ImageView imageViewCover = new ImageView(context);
		imageViewCover.setId(R.id.bg_cover);
		imageViewCover.setScaleType(ImageView.ScaleType.FIT_XY);
		int  paper_cover_front_bg = DimensionHelper.getInstance().getDrawableID(context, "page_cover_front_bg",wholeWidth,squareBook);
		imageViewCover.setImageResource(paper_cover_front_bg);
		FrameLayout.LayoutParams layoutParamsBG = new FrameLayout.LayoutParams(layoutWidth,
				layoutHeight);
		layoutParamsBG.gravity = Gravity.LEFT | Gravity.TOP;
		// The background starts leftMargin before the cover so its inner edge lines up with the
		// cover; with a 10 px margin and offset 60 it starts at 50.
		layoutParamsBG.leftMargin =  offset-leftMargin;
		imageViewCover.setLayoutParams(layoutParamsBG);
		layout.addView(imageViewCover);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(layoutWidth - leftMargin - rightMargin,
				layoutHeight - topMargin - bottomMargin);
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		// The cover sits at the centring offset, not at leftMargin as in the other builder.
		lp.leftMargin = offset;
		lp.topMargin = topMargin;
		layout.addView(cover, lp);
		if(needShowForeground){
			ImageView foregrundImg = new ImageView(context);
            int paper_cover_front = DimensionHelper.getInstance().getDrawableID(context, "page_cover_front",wholeWidth,squareBook);
			CommonUtils.setBackgroundResource(context, foregrundImg, paper_cover_front);
			// As in the other builder, the foreground shares the cover's params and is drawn over
			// it.
			layout.addView(foregrundImg, lp);
		}
		return layout;
	}


	/**
	 * 此方法只针对PCU上的调用.
	 * */
	public static WDPageView getPageViewByWDPageForPCU(Context context, WDPage wdPage, WDPageView.PageLoadingListener listener){
		// Stays null when wdPage is null; otherwise the page builds its own view.
		WDPageView pageView = null;
		if(wdPage != null){
			// Width and long axis are the same 300 dp, converted with the application instance
			// rather than the given context.
			int wholeWidth = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 300.0F);
			int longAxis = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 300.0F);
            WDPageView.WDPageViewFlag flag = new WDPageView.WDPageViewFlag();
            flag.setNeedShowForeground(false);
            flag.setNeedShowAdd(false);

			// Foreground and "add" controls are switched off through the flag before the page view
			// is built.
			pageView = wdPage.getPageView(context, wholeWidth, longAxis, listener, flag);
		}
		return pageView;
	}

    public static void jumpToShoppingCart(final AppCompatActivity activity) {
        // While uploads are unfinished, the user goes to the upload progress screen (fade in);
        // otherwise straight to the cart (slide in from the right).
        if (!CartManager.getInstance().isUploadAllDone()) {
            Intent intentFbyUploading = new Intent();
            intentFbyUploading.setClass(activity, FBYUploadingProgressActivity.class);
            activity.startActivity(intentFbyUploading);
            activity.overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
        } else {
            // Cart activity
            Intent intent = new Intent();
            intent.setClass(activity, ShoppingCartActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
        }
    }
	
	/**
	 * Returns -1 when no scroll is needed, otherwise the position. It must run on a thread with a
	 * Looper, because both Handlers are created on the calling thread.
	 */
	public static int smoothScrollToPositionFromTop(final AbsListView view, final int position, 
	         final AbsListView.OnScrollListener oldListener) 
       {
           View child = CommonUtils.getChildAtPosition(view, position);
           if (child != null) {
				// No scroll if the row is already at the top, or if it is below the top but the
				// list cannot scroll further down to lift it there.
				if (child.getTop() == 0
						|| (child.getTop() > 0 && !view.canScrollVertically(1))) {
					Log.d("rotate_restore",
							"smoothScrollToPositionFromTop--->return!");
					return -1;
				}
           }
           
        // create listener to check when smoothscroll is finished
            view.setOnScrollListener(new AbsListView.OnScrollListener() {

              public void onScrollStateChanged(AbsListView view, int scrollState) {
                 // Only the transition to idle ends the one-shot listener; intermediate scroll
                 // states are ignored.
                 if (scrollState == SCROLL_STATE_IDLE) {
                	 // remove this listener
                	 view.setOnScrollListener(null);
                	 // fix the position
                	 Handler handler = new Handler();
                	 // Restoring the listener and snapping the selection are posted, so they run
                	 // after the current scroll callback returns.
                	 handler.post(new Runnable() { 
                		 public void run() {
                			 // With a null oldListener, the list is left with no scroll listener
                			 // at all.
                			 if(oldListener != null){
                				 view.setOnScrollListener(oldListener);
                			 }  
                			 // Position 0 is not re-selected; for any other position, setSelection
                			 // snaps the row exactly into place after the smooth scroll.
                			 if(position > 0){
                				 Log.d("rotate_restore","smoothScrollToPositionFromTop--->setSelection position = "+position);
                				 view.setSelection(position);
                			 }
                		  }});
                 }
              }

              public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
              }
           }); 
            
            
		    // then start smoothscroll
		    Handler handlerScroll = new Handler();
		    // The scroll itself is posted too, so the temporary listener is in place before any
		    // scroll events arrive.
		    handlerScroll.post(new Runnable() {

		      public void run() {
		        Log.d("rotate_restore","smoothScrollToPositionFromTop--->position = "+position);
		        view.smoothScrollToPositionFromTop(position, 0);
		      }
		    });
		    return position;
    }


    public static void setNumberPickerDividerColor(NumberPicker picker, Context context) {
    // Reads NumberPicker's private "mSelectionDivider" field by reflection; if no field has that
    // name, the loop ends and nothing changes.
    Field[] pickerFields = NumberPicker.class.getDeclaredFields();
    for (Field pf : pickerFields) {
        if (pf.getName().equals("mSelectionDivider")) {
            pf.setAccessible(true);
            ColorDrawable colorDrawable = new ColorDrawable(
                    ContextCompat.getColor(context,R.color.spinner_focus));
            try {
                // Replaces the divider drawable with a solid colour from R.color.spinner_focus; an
                // access failure is only printed.
                pf.set(picker, colorDrawable);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            break;
        }
    }
}

   /**
    * Returns the view's on-screen x negated when it is positive, and 0 otherwise. Below SDK 24 it
    * always returns 0, e.g. x = 120 gives -120.
    */
   public static int getViewLocation(View view){
	   
	   if (android.os.Build.VERSION.SDK_INT < 24) {
		    return 0;
	    }else{
		   int location[] = new int[2]; 
		   view.getLocationOnScreen(location);
		   int x = location[0];
			if (x > 0) {
				return x * (-1);
			} else {
				return 0;
			}
	    }
   
   }

	/**
	 * Returns the instant in epoch milliseconds, or 0 when parsing fails for any reason.
	 */
	private static long doGetFormatDateTimeStamp(String dateStr, String formatStr) {
		// A new formatter on each call means no formatter state is shared between threads; the
		// default locale decides which AM/PM markers are accepted.
		DateFormat sdf = new SimpleDateFormat(formatStr, Locale.getDefault());
		// Text without a zone is read as UTC; a Z field in the pattern overrides this with the
		// parsed offset.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		long timeStamp = 0;
		try {
			Date date = sdf.parse(dateStr);
			timeStamp = date.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeStamp;
	}

	/**
	 * Patterns are tried in order, and the first result above zero wins. Order matters: parse()
	 * need not consume the whole string, so a zone-less pattern would also accept "2020-01-02
	 * 03:04:05 +0800" and read it as UTC, dropping the offset. Zone-bearing and AM/PM forms must
	 * therefore come before their zone-less prefixes, and the 12-hour AM/PM forms before the 24-hour
	 * ones (HH ignores the marker). A parsed instant at or before the epoch counts as failure, like a
	 * parse error.
	 */
	public static long getFormatDateTimeStamp(String dateStr) {
		// Since 0 means failure, even a successful parse that yields the epoch or earlier moves on
		// to the next pattern.
		long timeStamp = 0;
		// 优先匹配经常出现的格式
		timeStamp = doGetFormatDateTimeStamp(dateStr, "yyyy-MM-dd hh:mm:ss a Z");
		if (timeStamp <= 0) {
			timeStamp = doGetFormatDateTimeStamp(dateStr, "yyyy-MM-dd hh:mm:ss a");
		}
		if (timeStamp <= 0) {
			timeStamp = doGetFormatDateTimeStamp(dateStr, "yyyy-MM-dd HH:mm:ss a Z");
		}
		if (timeStamp <= 0) {
			timeStamp = doGetFormatDateTimeStamp(dateStr, "yyyy-MM-dd HH:mm:ss a");
		}
		if (timeStamp <= 0) {
			timeStamp = doGetFormatDateTimeStamp(dateStr, "yyyy-MM-dd HH:mm:ss Z");
		}
		if (timeStamp <= 0) {
			timeStamp = doGetFormatDateTimeStamp(dateStr, "yyyy-MM-dd HH:mm:ssZ");
		}
		if (timeStamp <= 0) {
			timeStamp = doGetFormatDateTimeStamp(dateStr, "yyyy-MM-dd hh:mm:ssZ");
		}
		if (timeStamp <= 0) {
			timeStamp = doGetFormatDateTimeStamp(dateStr, "yyyy-MM-dd HH:mm:ss");
		}
		if (timeStamp <= 0) {
			timeStamp = doGetFormatDateTimeStamp(dateStr, "yyyy-MM-dd hh:mm:ss");
		}
		return timeStamp;
	}

    @Deprecated
    public static String getExceptionLocationInfo(Exception e) {
        return DebugUtil.getExceptionLocationInfo(e);
    }

    /**
     * Returns null for null or empty text, and otherwise a new 574 × 64 bitmap owned by the
     * caller.
     */
    public static  Bitmap getFontBitmap(Context context, int fontSize, String text, int bgColor,
                                 int fontColor) {
        if(TextUtils.isEmpty(text)) {
            Log.e(TAG, "getFontBitmap--->str==null!");
            return null;
        }
        // Fixed 574x64 canvas in RGB_565, which has no alpha channel, so any transparency in
        // bgColor is lost. Text is centered at x = 287 with its baseline 4 dp above the bottom
        // edge. Anything wider than 574 px is clipped. Null or empty text returns null.
        Bitmap mMsgBgBitmap = Bitmap.createBitmap(574, 64, Bitmap.Config.RGB_565);

        Canvas bitmapContainer = new Canvas(mMsgBgBitmap);
        bitmapContainer.drawColor(bgColor);// 设置背景颜色

        Paint paint = new Paint();
        // Text size is in pixels, as setTextSize on a Paint takes it, not in sp or dp.
        paint.setTextSize(fontSize);// 设置字体大小
        paint.setAntiAlias(true);
        paint.setColor(fontColor);
        // With CENTER alignment, the x passed to drawText is the middle of the text rather than
        // its left edge.
        paint.setTextAlign(Paint.Align.CENTER);

        bitmapContainer.drawText(text, 574 / 2, 64 - CommonUtils.dipToPixels(context, 4.0F), paint);

        return mMsgBgBitmap;
    }

    @Deprecated
    public static boolean optBoolean(JSONObject jsonObject, String reason, boolean defaultValue) {
        return JSONUtil.optBoolean(jsonObject,reason, defaultValue);
    }


    /** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) */ 
   @Deprecated
   public static int dipToPixels(final int dip) {
        // Delegates to DeviceUtil.dp2px, which needs no Context.
        return DeviceUtil.dp2px(dip);
    }


    /**
     * Returns whole days between the two instants, or -1 when calTime is 0 or parsing fails; an
     * afterTime of 0 means now.
     */
    public static long calTimeInterval(long calTime, long afterTime) {
		if (calTime == 0) {
			return -1;
		}
		// The format/parse round trip below cuts the later date to local midnight; calTime keeps
		// its time of day.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
		try {
			Date calDate = new Date(calTime);
			Date afterDate = null;
			if (afterTime == 0) {
				afterDate = dateFormat.parse(dateFormat.format(new Date()));
			} else {
				afterDate = dateFormat.parse(dateFormat.format(new Date(afterTime)));
			}
			// Example: calTime at noon on day D and afterTime on day D+3 become 2.5 days apart,
			// which floors to 2.
			long diff = afterDate.getTime() - calDate.getTime();
			// The absolute value makes the order of the two instants irrelevant.
			long absDiff = Math.abs(diff);
			long timeInterval = absDiff / 1000 / 60 / 60 / 24;
			return timeInterval;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Returns false only when the book is missing or has no foil; in every other case it returns
	 * true, even when building the dialog throws, because the exception is caught and printed.
	 */
	public static boolean showFoilAlertDlg(Activity activity, WDPhotoBook.PrintType printType, String bookID,
                                           boolean isShowSelectCover, final DialogInterface.OnClickListener onPositiveClickListener,
                                           final DialogInterface.OnClickListener onNegativeClickListener) {
        try {

            WDPhotoBook book = WDPhotoBookManager.getInstance().getPhotoBook(bookID);
            if (book == null) {
                return false;
            }
            // Either kind of foil, on the cover or on the cover text, is enough to show the alert.
            if (!book.isFoilCover() && !book.isFoilTextCover()) {//如果未使用金属封面,则不弹窗
                return false;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // The message is chosen from the print type and the mode; see getFoilAlertContent.
            int alertRes = getFoilAlertContent(isShowSelectCover, printType);
            if (isShowSelectCover) {
                builder.setTitle(R.string.DLG_TITLE_FOIL_ALERT).setMessage(alertRes)
                        .setPositiveButton(R.string.DLG_BTN_FOIL_SELECTNEWCOVER, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                if (onPositiveClickListener != null) {
                                    onPositiveClickListener.onClick(dialog, id);
                                }
                            }
                        })
                        .setNegativeButton(R.string.DLG_BTN_FOIL_SELECTNEWSIZE, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                if (onNegativeClickListener != null) {
                                    onNegativeClickListener.onClick(dialog, id);
                                }
                            }
                        })
                        .show();
            } else {

                // In this mode there is only an OK button, which forwards to the positive
                // listener; the negative listener is never used here.
                builder.setTitle(R.string.DLG_TITLE_FOIL_ALERT).setMessage(alertRes)
                        .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                if (onPositiveClickListener != null) {
                                    onPositiveClickListener.onClick(dialog, id);
                                }
                            }
                        })
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Makes the book's two foil flags match the front cover's layout template, which is taken as
     * the source of truth. A null book, missing cover, non-CoverFront page or missing template
     * leaves the book unchanged.
     */
    public static void checkBookFoil(WDPhotoBook book) {

        if (book != null) {
            WDPage coverpage = book.getPageCoverFront();
            if (coverpage != null && coverpage.getPageType() == WDPage.PageType.CoverFront) {
                WDLayoutTemplate coverLayout = coverpage.getLayoutTemplate();
                if (coverLayout != null && coverLayout.isFoil() != book.isFoilCover()) {
                    //封面模板和book中 记录的是否金属封面不一致,则修改book,以封面模板为准
                    book.setFoilCover(coverLayout.isFoil());
                    // Each mismatch saves on its own, so one call can save the book twice.
                    book.save();
                }
                if (coverLayout != null && coverLayout.isFoilText() != book.isFoilTextCover()) {
                    //封面模板和book中 记录的是否文字金属封面不一致,则修改book,以封面模板为准
                    book.setFoilTextCover(coverLayout.isFoilText());
                    book.save();
                }
            }
        }
    }

    /**
     * Picks one of six alert strings from the mode and print type.
     */
    public static int getFoilAlertContent(boolean isShowSelectCover, WDPhotoBook.PrintType printType) {
        int alertRes;
        if (isShowSelectCover) {
            if (printType == WDPhotoBook.PrintType.LargeHard) {
                alertRes = R.string.DLG_TXT_FOIL_ALERT_SELECTCOVER;
            } else if (printType == WDPhotoBook.PrintType.SquareLargeHard) {
                alertRes = R.string.DLG_TXT_FOIL_ALERT_SELECTCOVER_SQUARE;
            }else{
                // Any print type other than LargeHard or SquareLargeHard, null included, gets the
                // soft variant.
                alertRes = R.string.DLG_TXT_FOIL_ALERT_SELECTCOVER_SQUARE_SOFT;
            }
        } else {
            if (printType == WDPhotoBook.PrintType.LargeHard) {
                alertRes = R.string.DLG_TXT_FOIL_ALERT_ADDMORESIZE;
            } else if (printType == WDPhotoBook.PrintType.SquareLargeHard) {
                alertRes = R.string.DLG_TXT_FOIL_ALERT_ADDMORESIZE_SQUARE;
            } else {
                alertRes = R.string.DLG_TXT_FOIL_ALERT_ADDMORESIZE_SQUARE_SOFT;
            }
        }
        return alertRes;
    }

    @Deprecated
    public static String getDomainName(String url)
            throws URISyntaxException {
        return NetworkUtil.getDomainName(url);
    }

    @Deprecated
    public static boolean isScreenLandscape(final Context context) {
        return DeviceUtil.isScreenLandscape(context);
    }

    @Deprecated
    public static SizeF getRealScreenSize() {
        android.util.SizeF sizeF = DeviceUtil.getRealScreenSize();
        // Converts the platform SizeF into the library's SizeF so existing callers keep their
        // return type.
        return new SizeF(sizeF.getWidth(), sizeF.getHeight());
    }
   @Deprecated
    public static SizeF getScreenSize() {
        android.util.Size size = DeviceUtil.getScreenSize(PurpleRainApp.getLastInstance());
        return new SizeF(size.getWidth(), size.getHeight());
    }

    public static int getScreenShorterSideSize() {
        SizeF size = getRealScreenSize();
        // Uses the real screen size; the shorter side is truncated to an int, e.g. 1080.0 × 2340.0
        // gives 1080.
        return (int) Math.min(size.width, size.height);
    }

    public static void sendCPUInfos() {
        try {
            String infoArr[] = new String[2];
            String info = new String();

            // SDK 21 and later report every supported ABI; older versions fill the two fixed
            // CPU_ABI slots.
            if (android.os.Build.VERSION.SDK_INT>=21) {
                infoArr=android.os.Build.SUPPORTED_ABIS;
            }else{
                infoArr[0]=android.os.Build.CPU_ABI;
                infoArr[1]=android.os.Build.CPU_ABI2;
            }

            if (infoArr != null) {
                for (int i = 0; i < infoArr.length; i++) {
                    // An empty entry is reported as "Unknown" with its index, then the loop moves
                    // to the next entry.
                    if (TextUtils.isEmpty(infoArr[i])) {
                        info = "Unknown " + i;
                        doSendCPUInfos(info);
                        continue;
                    }
                    if (infoArr[i].equalsIgnoreCase("x86")) {
                        info = infoArr[i];
                    } else if (infoArr[i].equalsIgnoreCase("x86_64")) {
                        info = infoArr[i];
                    } else if (infoArr[i].equalsIgnoreCase("mips64")) {
                        info = infoArr[i];
                    } else if (infoArr[i].equalsIgnoreCase("mips")) {
                        info = infoArr[i];
                    } else {
                        // Entries containing "arm" leave info unchanged, so the value from the
                        // previous iteration (or an empty string) is passed on.
                        if (infoArr[i].contains("arm")) {
                        } else {
                            info = infoArr[i];
                        }
                    }
                    doSendCPUInfos(info);
                }
            } else {
                doSendCPUInfos("Unknown");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void doSendCPUInfos(String cpu) {
    }
    /**
     * Returns (0, 0) if either view is null.
     */
    public static Point getLocationInAncestor(ViewGroup parent,View viewgroup){
        if(parent == null || viewgroup == null){
            return new Point(0,0);
        }
        Rect mRect=new Rect();
        // getDrawingRect includes the view's own scroll offset; offsetDescendantRectToMyCoords
        // then maps it into parent coordinates and throws if viewgroup is not a descendant of
        // parent.
        viewgroup.getDrawingRect(mRect);
        parent.offsetDescendantRectToMyCoords(viewgroup,mRect);
        return new Point(mRect.left,mRect.top);
    }
    @Deprecated
    public static void setDividerColor(NumberPicker picker, Context context) {
        ColorUtil.setDividerColor(picker, context);
    }

    /**
     * 判断FP是否安装
     *
     * @param context
     * @return false is not installed
     */
    @Deprecated
    public static boolean isFPInstalled(Context context) {
        return PackageUtil.isFPInstalled(context);
    }

    /**
     * 判断风琴册是否安装
     *
     * @param context
     * @return false is not installed
     */
    @Deprecated
    public static boolean isFCUKInstalled(Context context) {
        return PackageUtil.isFCUKInstalled(context);
    }

    /**
     * 判断Planet Traveller是否安装
     *
     * @param context
     * @return false is not installed
     */
    @Deprecated
    public static boolean isPTInstalled(Context context) {
        return PackageUtil.isPTInstalled(context);
    }

    /**
     * 判断INK是否安装
     *
     * @param context
     * @return false is not installed
     */
    @Deprecated
    public static boolean isInkUSInstalled(Context context) {
        return PackageUtil.isInkUSInstalled(context);
    }

    /**
     * 判断Gift是否安装
     *
     * @param context
     * @return false is not installed
     */
    @Deprecated
    public static boolean isGiftInstalled(Context context) {
        return PackageUtil.isGiftInstalled(context);
    }

    public static void addFoilToPaint(TextView textView, TextPaint textPaint, Bitmap foilBmp) {
        // Before layout the width or height is 0; in that case the paint is left unchanged.
        if (textView.getWidth() <= 0 || textView.getHeight() <= 0) {
            return;
        }
        //1.缩小foil图.
        Bitmap bmp = Bitmap.createScaledBitmap(foilBmp, textView.getWidth(), textView.getHeight(), false);
        //2. 设置Paint
        Shader mShader = new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        textPaint.setShader(mShader);
        // Invalidating the view redraws the text with the new shader.
        textView.invalidate();
    }

    /**
     * checks if the internet connection is available
     *
     * @return true is available else false
     */
    @Deprecated
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    public static Bitmap getImageViewBitmap(ImageView iv) {
        Drawable d = iv.getDrawable();
        // A missing drawable or any non-bitmap drawable gives null.
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        return null;
    }

    /**
     * Returns the text after the last colon, e.g. "a:b:123" gives "123"; null input, no colon or a
     * trailing colon give null.
     */
    public static String extactItemIdFromOnline(String productInfoIndex) {
        String result = null;
        if (productInfoIndex != null && productInfoIndex.contains(":")) {
            if(productInfoIndex.length()>productInfoIndex.lastIndexOf(":")+1){
                result = productInfoIndex.substring(productInfoIndex.lastIndexOf(":") + 1);
            }
        }
        return result;
    }


}
