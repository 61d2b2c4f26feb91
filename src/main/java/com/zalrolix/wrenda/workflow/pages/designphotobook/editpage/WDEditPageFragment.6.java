package com.zalrolix.wrenda.workflow.pages.designphotobook.editpage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.WDCaption;
import com.zalrolix.wrenda.mode.WDConstants;
import com.zalrolix.wrenda.mode.WDDedicationCaptionSlot;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.WDLayoutMenuTabView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDBackgroundColorAndPatternMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDEditPhotoMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewItem;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageBaseFragment;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageViewProvider;
import com.zalrolix.wrenda.workflow.pages.designphotobook.viewmodel.EditCaptionViewModel;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;

/**
 * Edit screen for one photo book page. It handles background, layout, photo and caption menu
 * callbacks for the page view shown in the center container.
 */
public class WDEditPageFragment extends WDPageBaseFragment implements
        WDBackgroundColorAndPatternMenuView.BackgroundColorMenuListener,
        WDLayoutMenuTabView.OnLayoutChangedListener,
        WDEditPhotoMenuView.OnPhotoEditListener,
        ImageTouchView.ImageChangedListener
{
    public static final String TAG;

    private LinearLayout mArrowPortrait;
    private RelativeLayout mArrowLand;
    private WDPageView m_pageview;
    private WDPageView mFakePageView;   //support to show spine view on the LEFT & RIGHT side  of the FLIPPING Page View
    private FrameLayout mCenterPageViewContainer;
    private DeskRootView mContentView;
    private View.OnTouchListener onTouchListener;

    private float rootview_width;
    private float page_width;
    private float page_height;
    private boolean isLandscape = false;
    /**
     * -1 means no page has been settled on yet. updatePageView returns null for -1, and
     * onClickCrop passes this value on as "page_index".
     */
    private int m_indexAfterSwipe = -1;         //the index after flipping finished
    private boolean m_isZoomIn=false;
    /**
     * Entries are multiplied by rootview_width in updateBgContainerLocation. They are not pixel
     * margins like the local arrays below.
     */
    private int[] marginIndexs;

    private EditCaptionViewModel mEditCaptionViewModel;

    //after flipping, clone the temp cover to local storage, upload it to the backend
    private boolean tempCoverUploaded;

    /**
     * When true, updatePageView always builds a new page view, even for the center container.
     */
    private boolean isEditReseted ;

    //set the initial location of the bgContainer, keeping an index already stored in its tag
    private void initBgContainerParam(FrameLayout bgContainer, int index){
        // Slot 0 is one screen to the left, 1 is on screen and 2 is one screen to the right. With
        // rootview_width 1080 the margins are -1080, 0 and 1080. The index must be 0..2.
        int[] _marginIndexs = {(int) -rootview_width, 0, (int) rootview_width};

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bgContainer.getLayoutParams();
        params.gravity = Gravity.LEFT | Gravity.TOP;
        //don't change the tag and location
        if(bgContainer.getTag() == null || !(bgContainer.getTag() instanceof Integer)){
            params.leftMargin = _marginIndexs[index];
        }else {
            params.leftMargin = _marginIndexs[(Integer) bgContainer.getTag()];
        }
        bgContainer.setLayoutParams(params);

        if(bgContainer.getTag() == null || !(bgContainer.getTag() instanceof Integer)){
            bgContainer.setTag(index);
        }
    }

    private void setBgContainerParam(FrameLayout bgContainer, boolean needAdd){
        int[] _marginIndexs = {(int) -rootview_width, 0, (int) rootview_width};
        // The tag must already hold an Integer, as initBgContainerParam sets it. A null tag fails
        // on unboxing. The new slot index must be 0..2.
        int updatedIndex = calIndex((Integer) bgContainer.getTag(), needAdd);
        Log.d(TAG, "setBgContainerParam: bgContainer.getTag() == " + bgContainer.getTag() + " updated Index == " + updatedIndex);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bgContainer.getLayoutParams();
        params.leftMargin = _marginIndexs[updatedIndex];
        bgContainer.setLayoutParams(params);

        // The tag is stored after the margin, so it always matches the slot the container was just
        // moved to.
        bgContainer.setTag(updatedIndex);
    }

    private void updateBgContainerLocation(FrameLayout bgContainer, int x) {
        try {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bgContainer.getLayoutParams();
            // The margin is the slot multiplier times the screen width, plus the drag offset x.
            // With an entry of -1, width 1080 and x = 200 it is -880. A null array or a
            // non-Integer tag ends in the catch below, and the layout is left unchanged.
            params.leftMargin = (int) (marginIndexs[(Integer)bgContainer.getTag()] * rootview_width + x);
            Log.d(TAG, "updateBgContainerLocation: bgContainer updated location " + bgContainer.getTag() + "  == " + params.leftMargin);
            bgContainer.setLayoutParams(params);
        }catch (Exception ex){
            ex.printStackTrace();
            MyLog.sendExceptionToGA(ex);
        }
    }

    //update the PageView inside the bgContainer
    private WDPageView updatePageView(WDPageView oldPageview, FrameLayout bgContainer, FrameLayout spineContainer, int index,
                                      ImageView topImageView,FrameLayout parentContainer, boolean isInitial) {
        // -1 is the "no page" index and yields no view.
        if(index == -1)
            return null;
        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        WDPage page = null ;
        if(book != null)
            page = book.getPage(index);

        if(isShowSpine(page)){
            WDPageView.WDPageViewFlag flag = new WDPageView.WDPageViewFlag();
            flag.setNeedShowAdd(true);
            flag.setMultiPreviewMode(true);
            flag.setSpineView(true);
            // The touch lock is read from the old spine view before it is replaced, so the new one
            // keeps it.
            boolean forbidTouch = mFakePageView != null && mFakePageView.isForbidAllTouch();
            mFakePageView = (WDPageView) WDPageViewProvider.instance().getViewByIndex(
                    m_context, page,
                    (int) page_width, (int) page_height, null, flag);
            if(mFakePageView != null){
                mFakePageView.setForbidAllTouch(forbidTouch);
            }

            //resume the previous caption border to editing caption
            if(isEditingCaption()){
                setSpineAndTextFocusBorder(mEditCaptionViewModel.getCurrentEditingSlotChangedEvent().getValue());
            }

            // The spine container holds only the current spine view.
            if(spineContainer.getChildCount() > 0){
                spineContainer.removeAllViews();
            }
            // add spine view to the FrameLayout
            if(mFakePageView != null){
                spineContainer.addView(mFakePageView);
            }
        }

        // Only the front and rear covers get gray photo slot backgrounds. A null page never does.
        boolean enableGrayPhotoSlotBg = page !=null && ((page.getPageType()== WDPage.PageType.CoverFront)
                || page.getPageType()== WDPage.PageType.CoverRear);
        WDPageView pageView;
        // tag 1 is the center container
        if( (Integer)parentContainer.getTag()==1
                &&bgContainer.getChildAt(0)!=null && !isEditReseted) {
            pageView = (WDPageView) bgContainer.getChildAt(0);
            WDPageView.PageLoadingListener listener = new WDPageView.PageLoadingListener() {
                @Override
                public void onImageLoadingStarted(WDPageView view, WDPhotoSlot slot) {
                }

                @Override
                public void onImageLoadingFailed(WDPageView view, WDPhotoSlot slot) {

                }

                @Override
                public void onImageLoadingComplete(Bitmap loadedImage, WDPageView view, WDPhotoSlot slot) {

                }

                @Override
                public void onPageLoadingComplete(WDPageView view) {
                    //upload the Cover thumbnail to backend
                    uploadCoverTempImage(index, isInitial, view);

                    Log.d(TAG, "onImageLoadingComplete: view = " + view + " index = " + index);
                }
            };
            pageView.refreshSizeChanged((int)page_width,(int) page_height,listener);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)page_width,(int) page_height);
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.topMargin = 0;
            bgContainer.updateViewLayout(pageView, params);

            // if cover page showing, gray its photoslots
            pageView.bringToFront();
            pageView.enableGrayPhotoSlotBg(enableGrayPhotoSlotBg);

        }else {
            WDPageView.WDPageViewFlag flag = new WDPageView.WDPageViewFlag();
            flag.setNeedShowAdd(false);
            flag.setNeedShowWarnBtn(true);
            flag.setNeedShowAdd(true);
            flag.setNeedGrayPhotoSlotBg(enableGrayPhotoSlotBg);

            WDPageView.PageLoadingListener listener = new WDPageView.PageLoadingListener() {
                @Override
                public void onImageLoadingStarted(WDPageView view, WDPhotoSlot slot) {

                }

                @Override
                public void onImageLoadingFailed(WDPageView view, WDPhotoSlot slot) {

                }

                @Override
                public void onImageLoadingComplete(Bitmap loadedImage, WDPageView view, WDPhotoSlot slot) {

                }

                @Override
                public void onPageLoadingComplete(WDPageView view) {
                    //upload the Cover thumbnail to backend
                    uploadCoverTempImage(index, isInitial, view);

                    Log.d(TAG, "onImageLoadingComplete: view = " + view + " index = " + index);
                }
            };

            pageView = (WDPageView) WDPageViewProvider.instance().getViewByIndex(
                    m_context, index, (int) page_width, (int) page_height, listener,flag);
            // The old page view stays in bgContainer when the provider returns nothing, because it
            // is removed only after this check.
            if (pageView == null) {
                Log.e(TAG, "updatePageView--->pageView==null");
                return pageView;
            }
            if (bgContainer.getChildCount() > 0) {
                bgContainer.removeAllViews();
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) page_width, (int) page_height);
            params.gravity = Gravity.LEFT | Gravity.TOP;
            pageView.updateViewInEditPageMode();
            bgContainer.addView(pageView, params);

            pageView.bringToFront();
        }

        // link the spine view and the page view to each other
        if(isShowSpine(page) && pageView != null && mFakePageView != null){
            mFakePageView.setSyncPageView(pageView);
            pageView.setSyncPageView(mFakePageView);
        }

        // bgContainer is raised first, so on the cover (index 0) topImageView ends up above it.
        parentContainer.bringChildToFront(bgContainer);
        if(index == 0){
            parentContainer.bringChildToFront(topImageView);
        }
        return pageView;
    }

    private void uploadCoverTempImage(final int index, boolean isInitial, final WDPageView pageview) {
        // Only the cover, and only when the view is loaded for the first time.
        if (index == 0 && isInitial) {
            if (!tempCoverUploaded) {
                // new Handler() posts to the calling thread's looper. The bitmap is taken 500 ms
                // after page loading completes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
                        if (book != null && pageview != null) {
                            Bitmap bitmap = pageview.getCachedBmpOfView();
                            // The book also tracks its own upload flag, so reloading the fragment
                            // does not upload the cover again.
                            if (!book.isTempCoverUploaded()) {
                                HttpHelper.uploadCoverThumbnail(bitmap, book);
                            }
                            if (book.isSelfServiceBook()) {
                                book.saveCoverThumbnail(bitmap, book.getUUID());
                            }
                        }
                    }
                }, 500);
                // Set when posting, not after the upload. A later load will not retry even if the
                // delayed run finds no book or view.
                tempCoverUploaded = true;
            }
        }
    }

    ///begin: zoom in , zoom out for edit caption
    float zoom_scale_value;
    float zoom_pivot_x;
    float zoom_pivot_y;
    float zoom_translation_y;
    public void zoomPageView(boolean isZoomin){
        m_isZoomIn = isZoomin;
        // Reset to identity first. Zoom-out below applies these values, so it restores scale 1,
        // translation 0 and pivot (0, 0).
        zoom_pivot_x=0;
        zoom_pivot_y=0;
        zoom_scale_value = 1.0f;
        zoom_translation_y=0;
          if(isZoomin){
              final WDPageView pageview = m_pageview;
              final TextView editView = pageview.getDefaultOneCaptionEditView();
              if(editView == null){
                  Log.e(TAG,"zoomPageView--->editView==null");
                  return;
              }
              if(getActivity() == null) {
                  Log.e(TAG, "zoomPageView:  activity == null");
                  return;
              }
              WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
              final float s_width= wm.getDefaultDisplay().getWidth();
              // The caption view's size is known only after layout, so the zoom waits for the next
              // layout pass.
              editView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                  @Override
                  public void onGlobalLayout() {
                      // Removed at once so the zoom is applied a single time.
                      editView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                      final float edit_width = editView.getWidth();
                      float edit_height = editView.getHeight();
                      // With zero width the identity values from the reset are applied, which
                      // avoids a division by zero.
                      if (Float.compare(edit_width, 0) == 0) {
                          Log.e(TAG, "zoomPageView--->edit_width==0");
                      }else {
                          // Scales the caption to the full screen width. A 540 px caption on a
                          // 1080 px screen gives 2.0.
                          zoom_scale_value = s_width / edit_width;
                          zoom_pivot_x = mCenterPageViewContainer.getWidth()/2;
                          FrameLayout.LayoutParams span_params = (FrameLayout.LayoutParams) editView.getLayoutParams();
                          // The pivot sits at the caption's vertical middle, so the caption stays
                          // centered vertically while scaling.
                          zoom_pivot_y = span_params.topMargin +(edit_height/2);
                          if (isLandscape) {
                              // Landscape lifts the page by 160 dp less half the caption height.
                              // Portrait lifts it by a flat 80 dp.
                              zoom_translation_y = (CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 160) * -1) + (edit_height/2);
                          } else {
                              zoom_translation_y = (CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 80) * -1);
                          }
                      }
                      mCenterPageViewContainer.setPivotX( zoom_pivot_x);
                      mCenterPageViewContainer.setPivotY( zoom_pivot_y);
                      mCenterPageViewContainer.setScaleX( zoom_scale_value);
                      mCenterPageViewContainer.setScaleY( zoom_scale_value);
                      mCenterPageViewContainer.setTranslationY(zoom_translation_y);
                  }
              });

          }else {
              mCenterPageViewContainer.setPivotX(0);
              mCenterPageViewContainer.setPivotY(zoom_pivot_y);
              mCenterPageViewContainer.setScaleX(zoom_scale_value);
              mCenterPageViewContainer.setScaleY(zoom_scale_value);
              mCenterPageViewContainer.setTranslationY(zoom_translation_y);
          }
    }
    ///end. zoom in, zoom out

    @Override
    public void onLayoutChanged(WDLayoutTemplate template) {
        if( m_pageview != null ){
            // Listeners are told the book changed before the new layout is applied and saved.
            WDPhotoBookManager.getInstance().broadcastBookEdited();
            m_pageview.changeLayout(template);
            if(m_pageview.getWDPage()!=null)
                m_pageview.getWDPage().doSave();
        }
    }

    public void setRootViewOnTouchListener(){
        mContentView.setOnTouchListener(onTouchListener);
    }

    public void setImageViewContainerVisibility() {
        if (mArrowLand != null) {
            if (isLandscape) {
                // The landscape arrows are hidden while a caption is being edited.
                mArrowLand.setVisibility(isEditingCaption()?View.GONE : View.VISIBLE);
            } else {
                mArrowLand.setVisibility(View.GONE);
            }
        }
    }

    public void setTextViewVisibility(){
        if(mArrowPortrait != null){
            if(isLandscape){
                mArrowPortrait.setVisibility(View.GONE);
            }
            else{
                // The portrait arrows are hidden in delete mode as well as in landscape.
                if(getDeleteMode()){
                    mArrowPortrait.setVisibility(View.GONE);
                }else{
                    mArrowPortrait.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setHideImageAndText(){
        if (mArrowPortrait != null) {
            mArrowPortrait.setVisibility(View.GONE);
        }

        if (mArrowLand != null) {
            mArrowLand.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickCrop() {
        if( m_pageview == null ){
            Log.e(TAG, "onClickCrop--->m_pageview==null!");
            return;
        }
        WDPhotoSlot m_selectedslot = m_pageview.getSelectedPhotoSlot();
        ImageTouchView m_gesture_imageView = m_pageview.getM_gesture_imageView();

        // A photo is needed as well as a selected slot and a gesture view, otherwise no crop
        // screen is opened.
        if (m_selectedslot == null) {
            Log.e(TAG, "onClickCrop: selected image view == null");
            return;
        }
        WDPhoto p = m_pageview.getWDPage().getPhoto(m_selectedslot.pslotName);
        if (m_gesture_imageView == null || p == null) {
            Log.e(TAG, "onClickCrop: selected image view == null");
            return;
        }

        Intent intent = new Intent(getActivity(), WDEditEasierActivity.class);
        intent.putExtra("page_index", m_indexAfterSwipe);
        intent.putExtra("slot_name", m_selectedslot.pslotName);
        intent.putExtra("imageview_width", m_gesture_imageView.getWidth());
        intent.putExtra("imageview_height", m_gesture_imageView.getHeight());
        intent.putExtra("pageview_width", m_pageview.getPageWidth());
        intent.putExtra("pageview_height", m_pageview.getPageHeight());
        intent.putExtra("photo", p);
        intent.putExtra("bleeding", m_pageview.generateBleeding(m_selectedslot.pslotName));
        // 1009 is the request code whose result the activity receives when the crop screen closes.
        getActivity().startActivityForResult(intent, 1009);
        getActivity().overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
    }

    @Override
    public void onClickBackground_Cover() {
        enterCoverColorMode(true);
        setHideImageAndText();
    }

    @Override
    public void onClickEnlargeShrink() {
        if(m_pageview==null){
            Log.e(TAG,"onClickEnlargeShrink: m_pageview == null");
            return;
        }
        // Marked dirty before the change, so the page is treated as edited even if the later steps
        // fail.
        setDirty(true);

        m_pageview.doEnlargeShrink();

        // Crop orientation mode is entered on the next view pass, after doEnlargeShrink has taken
        // effect. m_pageview is checked again because it may be cleared by then.
        m_pageview.post(new Runnable() {
            @Override
            public void run() {
                if (m_pageview != null) {
                    m_pageview.enterCropOrientationMode();
                    updateGesture(true);
                }
            }
        });

        // Runs right away, before the posted runnable.
        m_activity.resetEditMenu(m_pageview.getWDPage());
    }


    @Override
    public void onClickDedication(WDMenuViewItem item) {
        if (DeveloperPreferences.getBackCoverPreference() == null || m_pageview == null)
            return;
        // The rear cover badge is marked as seen on the first dedication click.
        boolean showRedBadges = !PersistData.instance().getBoolean(WDConstants.getKeyRearCoverBadgeClicked(), false);
        if (showRedBadges) {
            PersistData.instance().putBoolean(WDConstants.getKeyRearCoverBadgeClicked(), true);
        }
        WDPage page = m_pageview.getWDPage();
        if (page == null) {
            return;
        }
        page.setBackCoverConfig(DeveloperPreferences.getBackCoverPreference());

        // Toggles the dedication: shown pages hide it and hidden pages show it.
        boolean isShowDedication = !page.isShowDediction();
        if(isShowDedication){
            WDCaption caption = page.getDedicationCaption();
            // The dedication caption is created only once per page, with the placeholder text from
            // the back cover config.
            if(caption == null){
                caption = new WDCaption(page,page.getDedicationSlot());
                try {
                    caption.setSlotName("dedication");
                    WDDedicationCaptionSlot configSlot = WDDedicationCaptionSlot.getDedicationSlot(DeveloperPreferences.getBackCoverPreference());
                    caption.setContent(configSlot.place_holder);
                    caption.setVerticalAlign(page.getDedicationSlot().VerticalAlignType);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                page.setDedicationCaption(caption);
            }

            // Font editing opens only when the dedication is being turned on.
            onClickFont("dedication");
        }

        m_pageview.doShowDedication(isShowDedication);
    }

    @Override
    public void onClickFont(){
        onClickFont(null ); //null, need check which editText is editing
    }

}
