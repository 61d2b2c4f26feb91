/*
 * Binds photo-book descriptions from a replaceable list into list rows that show an online cover
 * instead of the local one. getView chooses arrow or checkbox by the edit mode, fills name and
 * page count, and builds a fresh cover ImageView that carries the description as its tag and
 * shares the click listener passed in. The cover is sized from the shorter screen edge through
 * caculateSize, which writes the thumbnail fields that the front-view builder then reads. Its
 * thumbnail loads asynchronously while a spinner shows. For the "JallaTorBooks" type, rows also
 * show a new-badge and a source icon.
 */
package com.zalrolix.wrenda.workflow.pages.myprojects;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class WDPhotoBookWebAdapter extends BaseWDPhotoBookAdapter {

    private static final String TAG = "WDPhotoBookWebAdapter";
    /**
     * Kept separately from getContext() because getView creates cover ImageViews with it and
     * checks whether it is a BaseActivity before setting the source icon.
     */
    Context m_context;
    /**
     * Written by caculateSize on every getView call and passed to Utils.getPageViewFrontView as
     * the cover width.
     */
    int thumbnailwidth;
    int thumbnailheight;
    FPImageLoader imageLoader = FPImageLoader.getInstance();
    /**
     * Replaced by refresh(List); getCount treats a null list as empty.
     */
    List<WDPhotoBookManager.PhotoBookDescription> list= new ArrayList<WDPhotoBookManager.PhotoBookDescription>();
    private View.OnClickListener onClickListener;
    /**
     * Both INITIALIZED_EDIT_MODE and EDIT_MODE show checkboxes; only entering
     * INITIALIZED_EDIT_MODE resets every item's deleteChecked flag.
     */
    private BaseWDPhotoBookAdapter.EDIT_BOOK_STATUS mEditMode = BaseWDPhotoBookAdapter.EDIT_BOOK_STATUS.NO_EDIT_MODE;
    private String mType;

    public WDPhotoBookWebAdapter(Context context, int textViewResourceId, final String type, View.OnClickListener onClickListener) {
        super(context, R.layout.item_photo_book);
        m_context = context;
        mType = type;
        this.onClickListener = onClickListener;
    }

    public void refresh() {

    }
    /**
     * Swaps the list reference without calling notifyDataSetChanged, so rows are only redrawn when
     * something else triggers it.
     */
    public void refresh(List<WDPhotoBookManager.PhotoBookDescription> lists) {
        this.list = lists;
    }


    public void setEditMode(BaseWDPhotoBookAdapter.EDIT_BOOK_STATUS status) {
        mEditMode = status;
        // Clearing happens before notifyDataSetChanged so the redrawn checkboxes all start
        // unchecked.
        if (status == BaseWDPhotoBookAdapter.EDIT_BOOK_STATUS.INITIALIZED_EDIT_MODE) {
            clearAlldeleteChecked();
        }
        notifyDataSetChanged();
    }

    public void clearAlldeleteChecked() {
        for (WDPhotoBookManager.PhotoBookDescription p : list) {
            p.deleteChecked = false;
        }
    }

    @Override
    public int getCount()
    {
        return list != null?list.size():0;
    }

    @Override
    public WDPhotoBookManager.PhotoBookDescription getItem(int index)
    {
        return list.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        WDPhotoBookManager.PhotoBookDescription d = list.get(position);
        View view = convertView;
        if(view == null)
        {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.item_photo_book, parent, false);
        }

        // The row tag and the cover tag both hold the description, so the shared click listener
        // can read which book was tapped.
        view.setTag(d);

        View coverview = view.findViewById(R.id.bookcover);
        // The row layout has a local cover and a web cover container; this adapter hides the first
        // and always shows the second.
        coverview.setVisibility(View.GONE);

        coverview = view.findViewById(R.id.bookcoverwebrelative);
        coverview.setVisibility(View.VISIBLE);


        ImageView arrow = (ImageView) view.findViewById(R.id.image_arrow);
        AppCompatCheckBox selectbox = (AppCompatCheckBox) view.findViewById(R.id.book_check);
        if (mEditMode == BaseWDPhotoBookAdapter.EDIT_BOOK_STATUS.INITIALIZED_EDIT_MODE) {
            arrow.setVisibility(View.GONE);
            selectbox.setVisibility(View.VISIBLE);
        } else if (mEditMode == BaseWDPhotoBookAdapter.EDIT_BOOK_STATUS.EDIT_MODE) {
            arrow.setVisibility(View.GONE);
            selectbox.setVisibility(View.VISIBLE);
        } else {
            arrow.setVisibility(View.VISIBLE);
            selectbox.setVisibility(View.GONE);
        }
        // Set on every bind because recycled rows keep the checked state from the item they showed
        // before.
        selectbox.setChecked(d.deleteChecked);

        TextView textView = (TextView) view.findViewById(R.id.book_name);
        if (textView != null) {
            textView.setText(d.name);
        }
        TextView timestampView = (TextView) view.findViewById(R.id.book_timestamp);
        if (timestampView != null && d != null) {
           // Shows the page count followed by the TXT_PAGES string, formatted with the default
           // locale.
           timestampView.setText(String.format(Locale.getDefault(), "%d %s", d.pages, PurpleRainApp.getLastInstance().getResources().getString(R.string.TXT_PAGES)));
        }

        final RelativeLayout bookcoverview = (RelativeLayout) view.findViewById(R.id.bookcoverwebrelative);

        // if not opened it has a new icon
        if (mType.equalsIgnoreCase("JallaTorBooks")){
            ImageView image_new = (ImageView) view.findViewById(R.id.image_new);
            if (d != null) {
                image_new.setVisibility(d.isOpened ? View.GONE : View.VISIBLE);
            }
        }

        //coverimage生成
        ImageView coverimage = new ImageView(m_context);
        coverimage.setTag(d);
        coverimage.setOnClickListener(onClickListener);

        final ProgressBar spinner = (ProgressBar) view.findViewById(R.id.loading);
        DisplayMetrics displayMetrics = PurpleRainApp.getLastInstance().getResources().getDisplayMetrics();
        int w = displayMetrics.widthPixels;
        int h = displayMetrics.heightPixels;

        int min = w < h?w:h;

        // Cover edge is 5/12 of the shorter screen side, e.g. a 1080x1920 screen gives 1080*5/12 =
        // 450 px, and 10dp in pixels is taken off each side before sizing.
        int coversize = min*5/12;
        try {
            // Passing a null book asks DimensionHelper for its ratio without a specific book; any
            // exception is printed and the fields keep their earlier values.
            caculateSize(null, coversize - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 10), coversize - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 10));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (spinner != null) {
            // One-shot listener: after the first layout pass it centers the spinner at
            // wrap-content size and then unregisters itself, so it does not run on later layouts.
            spinner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (spinner != null) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) spinner.getLayoutParams();
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        spinner.setLayoutParams(lp);
                        spinner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
        coverimage.setScaleType(ImageView.ScaleType.FIT_XY);

        // Must run before addView: it removes the first ViewGroup child already in the container,
        // such as one added when this recycled row was bound earlier.
        onlineCoverContainView(bookcoverview);
        bookcoverview.addView(Utils.getPageViewFrontView(m_context, null, coverimage, thumbnailwidth, true));

        if (d.thumbnail != null){
            boolean islocalthumbnail = FileUtil.isLocalPath(d.thumbnail);
            // Kept hidden while loading so only the spinner shows; both the failure and completion
            // callbacks make it visible again.
            coverimage.setVisibility(View.GONE);
            // Local paths and remote URLs get different display options, chosen by
            // FileUtil.isLocalPath.
            FPImageLoader.getInstance().displayImage(d.thumbnail, coverimage, PurpleRainApp.getThumbnailDisplayOptions(islocalthumbnail), new FPSimpleImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    spinner.setVisibility(View.VISIBLE);
                    ((ImageView) view).setImageBitmap(null);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                    spinner.setVisibility(View.GONE);
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    spinner.setVisibility(View.GONE);
                    view.setVisibility(View.VISIBLE);
                }
            });
        } else{
            // With no thumbnail there is nothing to wait for, so the spinner is hidden and the
            // empty cover is shown at once.
            spinner.setVisibility(View.GONE);
            coverimage.setVisibility(View.VISIBLE);
        }

        ImageView premadeImage = (ImageView) view.findViewById(R.id.premadeIcon);

        // Show a small icon indicating the premade comes from either JallaTor or Instagram
        if ("JallaTorBooks".toLowerCase().equals(mType.toLowerCase())) {
            premadeImage.setVisibility(View.VISIBLE);
            if (m_context instanceof BaseActivity) {
                setPremadeFromIcon(premadeImage, (BaseActivity)m_context, d);
            }
        } else {
            premadeImage.setVisibility(View.GONE);
        }

        return view;
    }

    private void setPremadeFromIcon(ImageView premadeImage, BaseActivity c, WDPhotoBookManager.PhotoBookDescription d) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) premadeImage.getLayoutParams();
        DisplayMetrics displayMetrics = CommonUtils.getDisplayMetrics(c);
        // Icon size scales with the shorter screen side at 50 px per 482 px, e.g. 1080 gives
        // (int)(50*1080/482) = 112 px square.
        int newiconsize = (int)(50f * Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) / 482f);
        lp.width = newiconsize;
        lp.height = newiconsize;
        premadeImage.setLayoutParams(lp);

        // The size is applied even without a description; a premadeFrom other than the two handled
        // values leaves the current image unchanged.
        if (d == null) return;

        if (d.premadeFrom == WDPhotoBookManager.PremadeFrom.JALLATOR) {
            premadeImage.setImageResource(R.drawable.freeprint_online_source_icon);
        } else if (d.premadeFrom == WDPhotoBookManager.PremadeFrom.INSTAGRAM) {
            premadeImage.setImageResource(R.drawable.instagram_online_source_icon);
        }
    }

    private void caculateSize(WDPhotoBook book ,int width,int height) {
        //更新一下宽高的比例
        if (Math.abs((float)height/(float)width - DimensionHelper.getInstance().getPageRatio(book)) > 0.01f) {
            // Integer division: getView passes equal sides, so this compares 1 with the ratio,
            // keeping the width and deriving the height when 1 is larger, otherwise keeping the
            // height and deriving the width.
            if (height/width> DimensionHelper.getInstance().getPageRatio(book)) {
                thumbnailwidth = width;
                thumbnailheight = CommonUtils.mathRound2Int(width * DimensionHelper.getInstance().getPageRatio(book));
            } else {
                thumbnailheight = height;
                thumbnailwidth = CommonUtils.mathRound2Int((float)height / DimensionHelper.getInstance().getPageRatio(book));
            }
        } else {
            thumbnailwidth = width;
            thumbnailheight = height;
        }
    }

    private void onlineCoverContainView(RelativeLayout bookcoverview) {
        // Stops after the first ViewGroup it removes, so at most one child is taken out per call
        // and other children stay.
        for (int i = 0; i < bookcoverview.getChildCount(); i++) {
            if (bookcoverview.getChildAt(i) instanceof ViewGroup) {
                bookcoverview.removeView(bookcoverview.getChildAt(i));
                break;
            }
        }
    }
}
