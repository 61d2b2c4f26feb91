/*
 * Shows a dialog that scales a layout to the screen width and overlays the current photo book's
 * front cover and extra views on it. The dialog sizes itself in onCreate, so setLayoutData must be
 * called before the dialog is first shown. The first image is loaded from the layout's url into
 * ivContent. Only when that load completes is the cover page rendered to a bitmap. The cover is
 * then added behind ivContent, and the layout's item views are added on top. Every cover and item
 * size or offset is a fraction of the content width or height.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.databinding.CalDialogAddAnotherBinding;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;

import java.util.List;

/**
 * Content width and height are the on-screen pixel size of the scaled layout. hasInit makes sure
 * the cover and the items are added only once.
 */
public class CalAddAnotherDialog extends Dialog {

    /**
     * This margin in dp is taken off each side of the screen width to give the dialog's content
     * width.
     */
    public static final int WINDOW_MARGIN_HORIZONTAL_IN_DP = 30;
    private LayoutData layoutData;
    private CalDialogAddAnotherBinding binding;
    private int contentWidth;
    private int contentHeight;
    private boolean hasInit = false;

    /**
     * Holds the layout's reference width and height and the url of its image. It also holds the
     * cover's size and top offset, given as fractions of the content size, plus the extra items to
     * place.
     */
    public static class LayoutData {
        private String url;
        private int width;
        private int height;
        private double coverWidth;
        private double coverHeight;
        private double coverMarginTop;

        private List<LayoutDataItem> layoutDataList;

        public LayoutData(int width, int height, String url, double coverWidth, double coverHeight, double coverMarginTop, List<LayoutDataItem> layoutDataList) {
            this.width = width;
            this.height = height;
            this.url = url;
            this.coverWidth = coverWidth;
            this.coverHeight = coverHeight;
            this.coverMarginTop= coverMarginTop;
            this.layoutDataList = layoutDataList;
        }

        public float getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public List<LayoutDataItem> getLayoutDataList() {
            return layoutDataList;
        }

        public void setLayoutDataList(List<LayoutDataItem> layoutDataList) {
            this.layoutDataList = layoutDataList;
        }

        public double getCoverHeight() {
            return coverHeight;
        }

        public void setCoverHeight(float coverHeight) {
            this.coverHeight = coverHeight;
        }

        public double getCoverWidth() {
            return coverWidth;
        }

        public void setCoverWidth(double coverWidth) {
            this.coverWidth = coverWidth;
        }

        public double getCoverMarginTop() {
            return coverMarginTop;
        }

        public void setCoverMarginTop(float coverMarginTop) {
            this.coverMarginTop = coverMarginTop;
        }
    }

    /**
     * Describes one extra view, with its width, left margin and top margin as fractions of the
     * content width and its height and top margin as fractions of the content height. A negative
     * marginLeft centers the view.
     */
    public static class LayoutDataItem {
        private double width;
        private double height;
        private double marginLeft;
        private double marginTop;
        private View itemView;

        public LayoutDataItem(double width, double height, double marginLeft, double marginTop, View itemView) {
            this.width = width;
            this.height = height;
            this.marginLeft = marginLeft;
            this.marginTop = marginTop;
            this.itemView = itemView;
        }

        public double getMarginLeft() {
            return marginLeft;
        }

        public void setMarginLeft(double marginLeft) {
            this.marginLeft = marginLeft;
        }

        public double getWidth() {
            return width;
        }

        public void setWidth(double width) {
            this.width = width;
        }

        public double getHeight() {
            return height;
        }

        public void setHeight(double height) {
            this.height = height;
        }

        public double getMarginTop() {
            return marginTop;
        }

        public void setMarginTop(double marginTop) {
            this.marginTop = marginTop;
        }

        public View getItemView() {
            return itemView;
        }

        public void setItemView(View itemView) {
            this.itemView = itemView;
        }
    }

    public CalAddAnotherDialog(Context context) {
        super(context);
    }

    public void setLayoutData(LayoutData layoutData) {
        this.layoutData = layoutData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * The binding is inflated and set as the content before its views are sized or positioned. The
     * cover and items are later added to rlContentLayout.
     */
    private void initView() {
        binding = CalDialogAddAnotherBinding.inflate(LayoutInflater.from(getContext()));
        setContentView(binding.getRoot());

        // For example, a screen 1080 px wide with 30 dp at 90 px gives 1080 - 180 = 900. A layout
        // of 600 by 800 then scales by 1.5 to a height of 1200.
        contentWidth = DeviceUtil.getScreenSize(getContext()).getWidth() - DeviceUtil.dp2px(WINDOW_MARGIN_HORIZONTAL_IN_DP) * 2;
        // getWidth returns float, so this division is not integer division.
        float v = contentWidth / layoutData.getWidth();
        contentHeight = (int) (layoutData.getHeight() * v);
        // Changes the root's existing layout params in place to the computed content size.
        ViewGroup.LayoutParams layoutParams = binding.getRoot().getLayoutParams();
        layoutParams.width = contentWidth;
        layoutParams.height = contentHeight;

        loadForegroundImage(binding.ivContent);
    }

    /**
     * Loads the cover only after this image has loaded; on failure or cancel the cover and items
     * are never added.
     */
    protected void loadForegroundImage(ImageView image) {
        FPImageLoader.getInstance().displayImage(layoutData.url, image, new FPImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                try {
                    loadCoverImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    protected void loadCoverImage() {
        // Without a current book the dialog keeps only the url image.
        CALPhotoBook currentBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (currentBook == null) {
            return;
        }
        CALUtils.getPageViewByWDPageForPCU(getContext(), currentBook.getPageCoverFront(), new CALPageView.PageLoadingListener() {
            @Override
            public void onPageLoadingComplete(CALPageView pageView) {
                // The page can report completion more than once, so the hasInit flag limits the
                // overlay to the first time.
                if (hasInit) {
                    return;
                }
                hasInit = true;
                try {
                    Bitmap cachedBmpOfView = pageView.getCachedBmpOfView();
                    // The bitmap is taken inside the callback, while view creation and insertion
                    // run in a runnable posted through FPLib's postInMainQuery.
                    FPLib.getInstance().postInMainQuery(() -> {
                        ImageView imageView = new ImageView(getContext());
                        // The cover is always centered horizontally. For example, coverWidth 0.5
                        // on 900 px gives 450 px wide with a left margin of 225.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)(layoutData.getCoverWidth() * contentWidth), (int)(layoutData.getCoverHeight() * contentHeight));
                        layoutParams.leftMargin = (int)(((1.f - layoutData.getCoverWidth()) / 2.f) * contentWidth);
                        layoutParams.topMargin = (int)(layoutData.getCoverMarginTop() * contentHeight);
                        imageView.setImageBitmap(cachedBmpOfView);
                        binding.rlContentLayout.addView(imageView, layoutParams);
                        // Raises ivContent above the cover just added, so the url image draws over
                        // the cover bitmap.
                        binding.ivContent.bringToFront();
                        // Items are added after the cover and after bringToFront, so they stack
                        // above both.
                        initLayoutView();
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onImageLoadingStarted(CALPageView calPageView, CALPhotoSlot photoSlot) {
            }

            @Override
            public void onImageLoadingFailed(CALPageView calPageView, CALPhotoSlot photoSlot) {
            }

            @Override
            public void onImageLoadingComplete(Bitmap bitmap, CALPageView calPageView, CALPhotoSlot photoSlot) {
            }
        });
    }

    private void initLayoutView() {
        for (LayoutDataItem layoutDataItem : layoutData.getLayoutDataList()) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)(layoutDataItem.getWidth() * contentWidth), (int)(layoutDataItem.getHeight() * contentHeight));
            int l = (int) (layoutDataItem.getMarginLeft() * contentWidth);
            // A negative left margin means the item is centered horizontally
            if (l < 0) {
                // Centers the item from its width fraction. For example, width 0.4 on 900 px gives
                // (0.6 / 2) * 900 = 270.
                l = (int) (((1.f - layoutDataItem.getWidth()) / 2.f) * contentWidth);
            }
            layoutParams.leftMargin = l;
            layoutParams.topMargin = (int)(layoutDataItem.getMarginTop() * contentHeight);
            binding.rlContentLayout.addView(layoutDataItem.getItemView(), layoutParams);
        }
    }

}
