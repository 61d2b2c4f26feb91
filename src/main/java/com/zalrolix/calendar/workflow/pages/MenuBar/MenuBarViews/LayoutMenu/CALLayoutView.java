/*
 * Shows a two-row, horizontally scrolling grid of layout template thumbnails for the current page
 * of the current photo book, and reports the tapped template to a listener. The inner adapter asks
 * the template manager for templates that match the book's square flag, the page type, the slot
 * count and the layout mode. The slider callback changes the slot count, and the manager's
 * observer callback reloads the list. Each cell loads its thumbnail file asynchronously, writes
 * the template UID onto it, and marks it selected when that UID matches the parent tab view's
 * current one. Thumbnail views are gathered in listImageViews so their selection can later be
 * refreshed by UID.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPage.LayoutMode;
import com.zalrolix.calendar.mode.CALPage.PageType;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.fplib.workflow.selectphoto.common.GridView.TwoWayAdapterView;
import com.zalrolix.fplib.workflow.selectphoto.common.GridView.TwoWayGridView;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class CALLayoutView extends FrameLayout
        implements CALSliderControl.IWDSliderControlCallback, CALLayoutTemplateManager.IWDLayoutTemplateObserver {
    /**
     * Sizes in dp. ItemViewWeight is the thumbnail width and ItemViewHeight is both the thumbnail
     * height and the grid row height; reInitGirdView converts them to pixels.
     */
    public static int ItemViewHeight = 60;
    /**
     * Horizontal gap between grid columns, in dp.
     */
    public static int ItemViewSpace = 10;
    public static int ItemViewWeight = 60;
    public static int ViewHeight = 140;
    /**
     * Receives the template picked in the grid; while it is null, a click only marks the
     * thumbnail.
     */
    protected ICALLayoutTemplateUpdate _listener;
    protected Context m_context;
    protected DisplayMetrics m_dm;
    private LayoutThumbnailPhotoAdapter adapter;
    private TwoWayGridView oneLineGrid;
    protected LayoutMode layoutmode = LayoutMode.ModeEnlargeCP;
    /**
     * Number of photo slots the listed templates must have; replaced whenever the slider reports a
     * new value.
     */
    protected int slotscount = 1;
    /**
     * Type of the current page; it decides between typed templates and normal page templates when
     * the list is built.
     */
    protected PageType pageType = PageType.Page;
    protected boolean blastOperation = true;

    protected CALLayoutMenuTabView parentTabView = null;

    /**
     * Thumbnail views the adapter has bound; a recycled view is added only once, and
     * refreshThumbnailImageStatus walks this list.
     */
    protected List<CALLayoutBorderImageView> listImageViews = new ArrayList<CALLayoutBorderImageView>();

    /**
     * Builds the grid from the current page straight away, so a current photo book with a current
     * page must already exist; then subscribes to template changes.
     */
    public CALLayoutView(Context context, LayoutMode layoutmode_, int slotscount_) {
        super(context);

        m_context = context;

        slotscount = slotscount_;

        InitUI(context, layoutmode_);

        CALLayoutTemplateManager.getInstance().addObserver(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered again when the view is shown anew after being detached.
        CALLayoutTemplateManager.getInstance().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The manager is a singleton: kept registered, it would hold this view and its screen.
        CALLayoutTemplateManager.getInstance().removeObserver(this);
    }

    public void setParentTabView(CALLayoutMenuTabView view) {
        parentTabView = view;
    }

    public CALLayoutMenuTabView getParentTabView() {
        return parentTabView;
    }

    /**
     * Switches to another layout mode: rereads the page type and rebuilds the adapter and grid for
     * the stored slot count.
     */
    public void InitSubView(LayoutMode mode) {
        this.layoutmode = mode;

        this.pageType = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getCurrentPage().getPageType();

        RefreshUI(m_context);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The grid is found before the first RefreshUI because reInitGirdView does nothing while
     * oneLineGrid is null.
     */
    protected void InitUI(Context context, LayoutMode mode) {
        pageType = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getCurrentPage().getPageType();
        layoutmode = mode;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.cal_wd_select_layouttemplate_submenu, this, true);
        oneLineGrid = (TwoWayGridView) v.findViewById(R.id.onelineGrid);
        RefreshUI(context);
    }

    /**
     * The context must be an Activity; any other context makes the cast fail.
     */
    protected void RefreshUI(Context context) {
        m_dm = new DisplayMetrics();

        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(m_dm);

        reInitGirdView(context);
    }

    /**
     * Makes a fresh adapter and reconfigures the grid on every call. The adapter is assigned
     * before setThumbnailSize, which only reaches a non-null adapter. Example: at density 2,
     * thumbnails and rows are 120 px and the spacing is 20 px.
     */
    protected void reInitGirdView(Context context) {
        if (oneLineGrid != null) {
            adapter = new LayoutThumbnailPhotoAdapter(context, -1);
            setThumbnailSize(CommonUtils.dipToPixels(AppInfo.getApplication(), ItemViewWeight),
                    CommonUtils.dipToPixels(AppInfo.getApplication(), ItemViewHeight));
            oneLineGrid.setNumRows(2);
            oneLineGrid.setRowHeight(CommonUtils.dipToPixels(AppInfo.getApplication(), ItemViewHeight));
            oneLineGrid.setAdapter(adapter);
            oneLineGrid.setScrollDirectionLandscape(1);
            oneLineGrid.setScrollDirectionPortrait(1);
            // First column count comes from the list loaded in the adapter's constructor;
            // refreshLayoutTemplate below sets it again together with the column width.
            oneLineGrid.setNumColumns(adapter.getCount());
            oneLineGrid.setHorizontalSpacing(CommonUtils.dipToPixels(AppInfo.getApplication(), ItemViewSpace));

            // Loads templates for the current slot count and mode, and sets the mode the adapter
            // uses to find thumbnail files.
            adapter.refreshLayoutTemplate(slotscount, layoutmode);

            oneLineGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                    // The tapped cell's tag holds its template, set in getView. Only the tapped
                    // thumbnail is marked here; other cells change only through
                    // refreshThumbnailImageStatus or a reload.
                    CALLayoutBorderImageView itemWrapper = (CALLayoutBorderImageView) view
                            .findViewById(R.id.photoThumb);
                    CALLayoutTemplate tt = (CALLayoutTemplate) view.getTag();
                    if (tt != null && _listener != null) {
                        _listener.LayoutTempalteUpdated(tt);
                    }
                    if (itemWrapper != null) {
                        itemWrapper.setCanSelected(true);
                        itemWrapper.setSelection(true);
                    }
                }
            });
        }
    }

    /**
     * Sets the listener notified when a layout template is picked.
     *
     * @param listener
     */
    public void setListener(ICALLayoutTemplateUpdate listener) {
        _listener = listener;
    }

    public void setThumbnailSize(int width, int height) {
        if (adapter != null) {
            adapter.setThumbnailViewSize(width, height);
        }
    }

    /**
     * UID of the parent tab view's current template, or an empty string when no parent is set.
     */
    public String getSelectedTemplateUID() {
        CALLayoutMenuTabView view = getParentTabView();
        if (view == null)
            return "";
        else
            return view.getCurrentTemplateUID();
    }

    /**
     * Changes the selection status of a layout image view.(based on contains
     * selected templateuid)
     *
     * @param selectedTemplateUID
     *            The new selection state, as string templateUID.
     */
    public void refreshThumbnailImageStatus(String selectedTemplateUID) {
        // Each tracked thumbnail's tag holds the template it last showed. Its UID is compared
        // case-insensitively with the given one: matching views get selection and focus effect,
        // and the rest lose them.
        CALLayoutBorderImageView imgThumbnail = null;
        int totalImgHolders = listImageViews.size();
        for (int i = 0; i < totalImgHolders; i++) {
            imgThumbnail = listImageViews.get(i);
            CALLayoutTemplate inputItem = (CALLayoutTemplate) imgThumbnail.getTag();
            String templateUid = inputItem.getTemplateUID();
            boolean selected = (templateUid.compareToIgnoreCase(selectedTemplateUID) == 0);
            imgThumbnail.setSelection(selected);
            imgThumbnail.setFocusEffect(selected);
        }
    }

    /*
     * CALSliderControl.IWDSliderControlCallback
     */
    @Override
    public boolean WDSliderControlUpdated(int position, String content) {
        // The slider's text is parsed as the slot count, so "4" gives 4; text that is not an
        // integer throws NumberFormatException. The field is set first so later reloads use the
        // same count.
        slotscount = Integer.valueOf(content);
        adapter.refreshLayoutTemplate(slotscount, layoutmode);
        return false;
    }

    /*
     * CALLayoutTemplateManager.IWDLayoutTemplateObserver
     */
    @Override
    public void LayoutTemplateUpdated() {
        // The manager calls this when its templates change; the list is rebuilt from the current
        // fields and the grid redrawn.
        adapter.ReFreshAdapter();
        adapter.notifyDataSetChanged();
    }

    /**
     * Internal adapter class
     */
    private class LayoutThumbnailPhotoAdapter extends ArrayAdapter<Bitmap> {
        /**
         * Templates shown, one per cell; getCount and getView read this list rather than the
         * ArrayAdapter's own items.
         */
        protected ArrayList<CALLayoutTemplate> datalist = new ArrayList<CALLayoutTemplate>();
        /**
         * Mode used to pick each template's thumbnail file; only refreshLayoutTemplate sets it.
         */
        protected CALPage.LayoutMode _layoutmode;
        /**
         * Thumbnail size. It starts as the dp constants and becomes pixels once
         * setThumbnailViewSize is called.
         */
        protected int width = ItemViewWeight;
        protected int height = ItemViewHeight;

        public LayoutThumbnailPhotoAdapter(Context context, int listItemResourceId) {
            // A text view id of -1 is passed because getView builds the cells itself.
            super(context, R.layout.cal_layout_photo_cell, -1);
            ReFreshAdapter();
        }

        /**
         * Builds the list from the outer view's page type, slot count and mode; a null book counts
         * as not square. Non-page types use typed templates, with 1 for the front cover and 2 for
         * any other type, so a square book's front cover asks getTypedTemplatesBy(1, 1, slots,
         * mode).
         */
        public void ReFreshAdapter() {
            CALPhotoBook pb = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
            boolean bSqure = false;
            if (pb != null) {
                bSqure = pb.isSquare();
            }
            if (pageType != PageType.Page) {
                datalist = CALLayoutTemplateManager.getInstance().getTypedTemplatesBy(bSqure ? 1 : 0,
                        (pageType == PageType.CoverFront) ? 1 : 2, slotscount, layoutmode);
            } else {
                datalist = CALLayoutTemplateManager.getInstance().getNormalLayoutTemplatesBy(bSqure ? 1 : 0, slotscount,
                        layoutmode, 0);
            }
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ImageView imgView;
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.cal_select_template_layout_item, null);
            }

            // Size is reapplied on every bind, so reused cells follow the latest
            // setThumbnailViewSize.
            imgView = (ImageView) convertView.findViewById(R.id.photoThumb);
            imgView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

            convertView.setBackgroundColor(getResources().getColor(R.color.clrDrawBackground));

            // associate the layout template with the item and its thumbnail view
            convertView.setTag(datalist.get(position));
            // Both views carry the template: the cell's tag serves the item click, and the image's
            // tag serves the load callback and refreshThumbnailImageStatus.
            imgView.setTag(datalist.get(position));

            // The photoThumb view must be a CALLayoutBorderImageView; reset clears the state left
            // from an earlier position.
            CALLayoutBorderImageView childView = (CALLayoutBorderImageView) imgView;
            childView.reset();
            childView.setCanSelected(true);

            List<CALLayoutBorderImageView> imgList = listImageViews;
            // contains keeps a recycled view from being listed twice.
            if (!imgList.contains(childView)) {
                imgList.add(childView);
            }

            FPSimpleImageLoadingListener completeImageLoadingListener = new FPSimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    ((ImageView) view).setImageBitmap(null);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                    CALMyLog.log(imageUri + "loadfailed for: " + failReason.toString());
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The tag is read when loading ends, so it gives the template bound to the
                    // view at that moment.
                    CALLayoutTemplate iwt = (CALLayoutTemplate) view.getTag();

                    if (iwt != null && imageUri != null && loadedImage != null) {
                        CALLayoutBorderImageView item = (CALLayoutBorderImageView) view;
                        item.setBackgroundColor(getResources().getColor(R.color.clrWhite));
                        item.setCanSelected(true);

                        String currentselectedLayoutUID = getSelectedTemplateUID();
                        boolean selected = (iwt.getTemplateUID().compareToIgnoreCase(currentselectedLayoutUID) == 0);
                        if (selected) {
                            item.setSelection(true);
                        } else {
                            item.setSelection(false);
                        }

                        if (loadedImage != null) {
                            // The decoded bitmap is copied as mutable because a Canvas can only
                            // draw into a mutable bitmap. The template UID is then drawn at the
                            // left edge, baseline 30 px, in 20 px blue text.
                            Bitmap labelled = loadedImage.copy(Bitmap.Config.RGB_565, true);
                            Canvas cc = new Canvas(labelled);
                            Paint p = new Paint();
                            p.setColor(Color.BLUE);
                            p.setTextSize(20);

                            cc.drawText(iwt.getTemplateUID(), 0, 30, p);
                            item.setImageBitmap(labelled);
                        }
                    }
                }
            };

            // Stops any load still pending for this reused view, so an image from an earlier
            // position cannot land in it.
            FPImageLoader.getInstance().cancelDisplayTask(imgView);
            imgView.clearAnimation();
            imgView.setImageDrawable(null);
            String filePath = datalist.get(position).getLayoutTemplateThumbnail(_layoutmode);
            // A template without a thumbnail path loads nothing and its cell stays blank. The path
            // gets a file scheme because the loader takes URIs.
            if (filePath != null && !filePath.isEmpty()) {
                loadImageByPath(createDiaplayImageOptions(), "file://" + filePath, imgView,
                        completeImageLoadingListener);
            }

            imgView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only release or cancel acts, clearing the focus effect. Returning false
                    // leaves the grid's own click handling to run.
                    int action = event.getAction();
                    switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        CALLayoutBorderImageView item = (CALLayoutBorderImageView) v;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ((CALLayoutBorderImageView) v).setFocusEffect(false);
                        break;
                    }
                    return false;
                }
            });

            return convertView;
        }

        public void setThumbnailViewSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Loads at the adapter's pixel size; an exception thrown while starting the load is
         * logged, not passed on.
         */
        protected void loadImageByPath(FPDisplayImageOptions options, String displayMainImageUrl, ImageView thumbview,
                FPImageLoadingListener loadingListener) {
            try {
                FPImageLoader.getInstance().cancelDisplayTask(thumbview);
                thumbview.clearAnimation();
                thumbview.setImageDrawable(null);
                FPImageSize imageSize = new FPImageSize(width, height);
                FPImageLoader.getInstance().displayImage(displayMainImageUrl, thumbview, imageSize, options,
                        loadingListener);
            } catch (Exception e) {
                CALMyLog.error(e.toString());
            }
        }

        /**
         * Uses placeholder drawables for an empty URI or a failed load, caches in memory and on
         * disk, follows EXIF orientation, and stretches to the exact size in RGB_565.
         */
        protected FPDisplayImageOptions createDiaplayImageOptions() {
            return new FPDisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.cal_ic_empty)
                    .showImageOnFail(R.drawable.cal_ic_error).cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).imageScaleType(FPImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        /**
         * Rereads the page type from the current page and writes it back to the outer view, so
         * later ReFreshAdapter calls use the same type. The query matches ReFreshAdapter but takes
         * the given slot count and mode.
         */
        public void refreshLayoutTemplate(int slotscount, LayoutMode layoutmode) {
            PageType pageType = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getCurrentPage().getPageType();
            CALLayoutView.this.pageType = pageType;
            ArrayList<CALLayoutTemplate> lis = null;
            CALPhotoBook pb = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
            boolean bSqure = false;
            if (pb != null) {
                bSqure = pb.isSquare();
            }
            if (pageType != PageType.Page) {
                lis = CALLayoutTemplateManager.getInstance().getTypedTemplatesBy(bSqure ? 1 : 0,
                        (pageType == PageType.CoverFront) ? 1 : 2, slotscount, layoutmode);
            } else {
                lis = CALLayoutTemplateManager.getInstance().getNormalLayoutTemplatesBy(bSqure ? 1 : 0, slotscount,
                        layoutmode, 0);
            }
            if (lis.size() < 0) {
                return;
            }
            // Once the list is swapped, the grid gets one column per template at the thumbnail
            // width; for example, 12 templates give 12 columns.
            datalist = lis;
            this._layoutmode = layoutmode;
            notifyDataSetChanged();

            if (oneLineGrid != null) {
                oneLineGrid.setColumnWidth(width);
                oneLineGrid.setNumColumns(datalist.size());
                oneLineGrid.invalidate();
            }
        }
    }

}
