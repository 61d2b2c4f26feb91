/*
 * Shows the layout templates that fit the current page of the current photo book as thumbnails in
 * a horizontally scrolling two-row grid, filtered by slot count and layout mode. The constructor
 * inflates the grid, builds the inner adapter and registers with the template manager. The slider
 * callback and the manager callback both make the adapter query the manager again. Tapping a
 * thumbnail passes its template to the listener and marks it selected. Bound thumbnail views are
 * kept in listImageViews so that refreshThumbnailImageStatus can re-mark the selection by template
 * UID.
 */
package com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.LayoutMenu;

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

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.fplib.workflow.selectphoto.common.GridView.TwoWayAdapterView;
import com.zalrolix.fplib.workflow.selectphoto.common.GridView.TwoWayGridView;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDLayoutTemplateManager;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.MyLog;

import java.util.ArrayList;
import java.util.List;

public class WDLayoutView extends FrameLayout implements WDSliderControl.IWDSliderControlCallback, WDLayoutTemplateManager.IWDLayoutTemplateObserver {
	/**
	 * Receives the template attached to a tapped thumbnail.
	 */
	protected IWDLayoutTemplateUpdate _listener;
	protected DisplayMetrics m_dm;
	private LayoutThumbnailPhotoAdapter adapter;
	protected WDPage.LayoutMode layoutmode = WDPage.LayoutMode.ModeEnlargeCP;
	/**
	 * Number of photo slots the listed templates must have; the slider callback replaces it by
	 * parsing the slider's text.
	 */
	protected int slotscount = 1;
	protected WDPage.PageType pageType = WDPage.PageType.Page;
	protected Context m_context;
	protected boolean blastOperation = true;
	private TwoWayGridView oneLineGrid;
	protected WDLayoutMenuTabView parentTabView = null;
	
	/**
	 * Each distinct thumbnail view the adapter has bound, added at most once. Grid views are
	 * recycled, so this holds views rather than one entry per template.
	 */
	protected List<WDLayoutBorderImageView> listImageViews=new ArrayList<WDLayoutBorderImageView>();
	/**
	 * Item and spacing sizes are in dp and are converted to pixels in reInitGirdView.
	 */
	public static int ItemViewWeight = 60;
	public static int ItemViewHeight = 60;
	public static int ViewHeight = 140;
	public static int ItemViewSpace = 10;
	/**
	 * slotscount is assigned before InitUI so that the first template query already uses it.
	 */
	public WDLayoutView(Context context, WDPage.LayoutMode layoutmode, int slots) {
		super(context);
		this.m_context = context;
		this.slotscount = slots;
		InitUI(context, layoutmode);
		
		WDLayoutTemplateManager.getInstance().addObserver(this);
	}
	
	public void setParentTabView(WDLayoutMenuTabView tabView) {
		parentTabView = tabView;
	}
	public WDLayoutMenuTabView getParentTabView() {
		return parentTabView;
	}
	
	/**
	 * Re-reads the page type and rebuilds the adapter for the new mode; the current photo book and
	 * its current page must exist, since both are dereferenced.
	 */
	public void InitSubView(WDPage.LayoutMode mode) {
		this.layoutmode = mode;
		pageType = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getCurrentPage().getPageType();
		RefreshUI(m_context);	
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	protected void InitUI(Context context, WDPage.LayoutMode layoutmode) {
		pageType = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getCurrentPage().getPageType();
		this.layoutmode = layoutmode;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with attachToRoot true, so the layout's views become children of this
		// FrameLayout.
		View layout = inflater.inflate(R.layout.wd_select_layouttemplate_submenu,  this, true);
		oneLineGrid = (TwoWayGridView) layout.findViewById(R.id.onelineGrid);
		RefreshUI(context);
	}
	
	protected void RefreshUI(Context context) {
		m_dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(m_dm);
		
		reInitGirdView(context);
	}
	
	/**
	 * Builds a new adapter on every call, then sizes the grid. The adapter's constructor queries
	 * templates, and refreshLayoutTemplate queries again using the current page type.
	 */
	protected void reInitGirdView(Context context) {
		if (oneLineGrid != null) {
			// Set the Adapter
			adapter = new LayoutThumbnailPhotoAdapter(context, -1);
			int width = WDLayoutView.ItemViewWeight;
			int height = WDLayoutView.ItemViewHeight;
			// This must come after the adapter is assigned, because setThumbnailSize does nothing
			// while adapter is null. The dp sizes become pixels and are used both for item layout
			// params and for the decode size.
			setThumbnailSize(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), width), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), height));
			oneLineGrid.setNumRows(2);
			oneLineGrid.setRowHeight(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), WDLayoutView.ItemViewHeight));
			oneLineGrid.setAdapter(adapter);
			oneLineGrid.setScrollDirectionLandscape(1);
			oneLineGrid.setScrollDirectionPortrait(1);
			// With two rows the column count is taken from the template count, for example 6
			// templates gives 6 columns; refreshLayoutTemplate resets it whenever the list
			// changes.
			oneLineGrid.setNumColumns(adapter.getCount());
			oneLineGrid.setHorizontalSpacing(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), WDLayoutView.ItemViewSpace));
			
			// Until this call the adapter's _layoutmode is unset, and getView passes _layoutmode
			// to getLayoutTemplateThumbnail when building each thumbnail path.
			adapter.refreshLayoutTemplate(slotscount, layoutmode);
			
			oneLineGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
    				WDLayoutBorderImageView imageview=(WDLayoutBorderImageView) view.findViewById(R.id.photoThumb);
    		        // getView set this tag to the item's template.
    		        WDLayoutTemplate wdlt=(WDLayoutTemplate) view.getTag();
    		        if (wdlt != null) {
                        if(_listener != null) {
                        	_listener.LayoutTempalteUpdated(wdlt);
                        }
                	}
    		        // Only the tapped view is marked here; refreshThumbnailImageStatus sets the
    		        // state of every tracked view by UID.
    		        if(imageview!=null) {
    		        	imageview.setCanSelected(true);
    		        	imageview.setSelection(true);
    		        }
    			}
    		});
		}
	}
	public void setListener(IWDLayoutTemplateUpdate listener) {
		_listener = listener;
	}
	/**
	 * Values are in pixels.
	 */
	public void setThumbnailSize(int w, int h) {
		if (adapter!=null)
			adapter.setThumbnailViewSize(w, h);
	}
	/**
	 * Returns an empty string when no parent tab view has been set.
	 */
	public String getSelectedTemplateUID() {
		WDLayoutMenuTabView pTab = getParentTabView();
		if (pTab == null) {
			return "";
		}
		return pTab.getCurrentTemplateUID();
	}
	/**
	 * Compares UIDs without regard to case and sets both selection and focus effect on each
	 * tracked view. Every tracked view carries a template tag because getView sets the tag before
	 * adding the view; selectedUID must not be null.
	 */
	public void refreshThumbnailImageStatus(String selectedUID) {
		int count=listImageViews.size();
		WDLayoutBorderImageView imageview;
		WDLayoutTemplate wdlt;
		String uid;
		for(int i=0;i<count;i++){
			imageview=listImageViews.get(i);
			wdlt=(WDLayoutTemplate) imageview.getTag();
			uid = wdlt.getTemplateUID();
			boolean selected=(uid.compareToIgnoreCase(selectedUID)==0?true:false);
			imageview.setSelection(selected);
            imageview.setFocusEffect(selected);
        }
	}
	
	
	@Override
	public boolean WDSliderControlUpdated(int curPos, String curString) {
		// Integer.valueOf throws NumberFormatException if the slider entry is not numeric.
		slotscount = Integer.valueOf(curString);
		adapter.refreshLayoutTemplate(slotscount, layoutmode);
		return false;
	}
	@Override
	public void LayoutTemplateUpdated() {
		adapter.ReFreshAdapter();
		adapter.notifyDataSetChanged();
	}
	/**
	 * Although typed as ArrayAdapter of Bitmap, the items are the templates in datalist, which
	 * getCount and getView read instead of the base array.
	 */
	private class LayoutThumbnailPhotoAdapter extends ArrayAdapter<Bitmap> {
		/**
		 * Starts at the dp values and holds pixels once setThumbnailViewSize is called.
		 */
		protected int width = WDLayoutView.ItemViewWeight;
		protected int height = WDLayoutView.ItemViewHeight;
		protected WDPage.LayoutMode _layoutmode;
		protected ArrayList<WDLayoutTemplate> datalist = new ArrayList<WDLayoutTemplate>();
		public LayoutThumbnailPhotoAdapter(Context context, int TextViewResourceId) {
			super(context, R.layout.layout_photo_cell, -1);
			ReFreshAdapter();
		}
		/**
		 * Uses the view's current pageType, slotscount and layoutmode. The square flag is 1 for a
		 * square book and 0 otherwise. Cover pages use the typed query with 1 for CoverFront and 2
		 * for any other non-Page type; for example, a square book on CoverFront queries (1, 1,
		 * slotscount, layoutmode).
		 */
		public void ReFreshAdapter() {
			WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
			int booksquare = (book != null && book.isSquare()) ? 1 : 0;
			if (pageType != WDPage.PageType.Page) {
				int pagetype;
				if (pageType == WDPage.PageType.CoverFront) {
					pagetype = 1;
				} else {
					pagetype = 2;
				}
				datalist = WDLayoutTemplateManager.getInstance().getTypedTemplatesBy(booksquare,
						pagetype,
						slotscount, layoutmode);
			}
			else
			{
				datalist = WDLayoutTemplateManager.getInstance().getNormalLayoutTemplatesBy(booksquare, slotscount, layoutmode, 0);
			}
		}
		@Override
		public int getCount() {
			return datalist.size();
		}
		/**
		 * Recycled views are rebound, so the tags, the reset and the cancelled image task all have
		 * to be renewed for each position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			if(null == itemView)
			{
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				itemView = inflater.inflate(R.layout.select_template_layout_item, null);
			}
			ImageView mImageView = (ImageView)itemView.findViewById(R.id.photoThumb);
			mImageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
			itemView.setBackgroundColor(getResources().getColor(R.color.clrDrawBackground));
			itemView.setTag(datalist.get(position));
			// The image view also carries the template, because the load listener and
			// refreshThumbnailImageStatus read it from that view.
			mImageView.setTag(datalist.get(position));
			
			WDLayoutBorderImageView imageview=(WDLayoutBorderImageView)mImageView;
			imageview.reset();
			imageview.setCanSelected(true);
			List<WDLayoutBorderImageView> listImageViews=WDLayoutView.this.listImageViews;
			if(!listImageViews.contains(imageview)){
				listImageViews.add(imageview);
			}
			
			// onLoadingComplete ignores results with no template tag, URI or bitmap. It then sets
			// the selection by comparing the template UID with the parent tab's UID and shows a
			// labelled copy of the image.
			FPSimpleImageLoadingListener imageloadlistener = new FPSimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, android.view.View view) {
					ImageView mImageView  = (ImageView)view;
					mImageView.setImageBitmap(null);
				};
				@Override
				public void onLoadingFailed(String imageUri,
						android.view.View view,
						FPFailReason failReason) {
					MyLog.log(imageUri + "loadfailed for: " +failReason.toString());
				};
				@Override
				public void onLoadingComplete(String imageUri,
						android.view.View view,
						Bitmap loadedImage) {
					ImageView mImageView  = (ImageView)view;
					WDLayoutTemplate wdlt=(WDLayoutTemplate) view.getTag();
					if(wdlt==null || imageUri == null || loadedImage == null) {
						return;
					}
					WDLayoutBorderImageView imageview=(WDLayoutBorderImageView)mImageView;
					imageview.setBackgroundColor(getResources().getColor(R.color.clrWhite));
					imageview.setCanSelected(true);
					String selectedUID=getSelectedTemplateUID();
					String uid=wdlt.getTemplateUID();
					boolean isSelected=(uid.compareToIgnoreCase(selectedUID)==0?true:false);
					if(isSelected){
						imageview.setSelection(true);
					}
					else {
						imageview.setSelection(false);
					}
					if (loadedImage != null) {
						// Stamp the template UID onto the thumbnail
						Bitmap labelled = loadedImage.copy(Bitmap.Config.RGB_565, true);
						Canvas canvas = new Canvas(labelled);
						Paint paint = new Paint();
						paint.setColor(Color.BLUE);
						paint.setTextSize(20);
						canvas.drawText(wdlt.getTemplateUID(), 0, 30, paint);
						imageview.setImageBitmap(labelled);
					}
				};
			};
			final FPImageLoader imageLoader = FPImageLoader.getInstance();
			// Cancels any load still pending for this recycled view so a late result cannot land
			// on the wrong template.
			imageLoader.cancelDisplayTask(mImageView);
			
			mImageView.clearAnimation();
			mImageView.setImageDrawable(null);
			String imagepath = datalist.get(position).getLayoutTemplateThumbnail(_layoutmode);
			if(imagepath!=null && !imagepath.isEmpty()) {
				FPDisplayImageOptions options = createDiaplayImageOptions();
				loadImageByPath(options, "file://"+imagepath, mImageView, imageloadlistener);
			}
			mImageView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						((WDLayoutBorderImageView)v).setFocusEffect(false);
						break;

					case MotionEvent.ACTION_CANCEL:
						((WDLayoutBorderImageView)v).setFocusEffect(false);
						break;
					}
					// Returning false leaves the event to the grid, so item clicks still fire.
					return false;
				}
			});
			return itemView;
		}
		
		public void setThumbnailViewSize(int w, int h) {
			width = w;
			height = h;
		}
		
		/**
		 * Stores the current page's type into the outer pageType, queries with the given slot
		 * count and mode, and then replaces datalist and _layoutmode. After notifying, it resizes
		 * the grid so the column count matches the new list.
		 */
		public void refreshLayoutTemplate(int slotsCount, WDPage.LayoutMode _mode) {
			WDPage.PageType pagetype = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getCurrentPage().getPageType();
			pageType = pagetype;
			ArrayList<WDLayoutTemplate> firstTempaltes = null;
			WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
			int booksquare = (book != null && book.isSquare()) ? 1 : 0;
			if (pageType != WDPage.PageType.Page) {
				int type;
				if (pageType == WDPage.PageType.CoverFront) {
					type = 1;
				} else {
					type = 2;
				}
				firstTempaltes = WDLayoutTemplateManager.getInstance().getTypedTemplatesBy(booksquare, type, slotsCount, _mode);
			} else {
				firstTempaltes = WDLayoutTemplateManager.getInstance().getNormalLayoutTemplatesBy(booksquare, slotsCount, _mode, 0);
			}
			if (firstTempaltes.size() < 0) {
				return;
			}
			datalist = firstTempaltes;
			_layoutmode = _mode;
			notifyDataSetChanged();
			if (oneLineGrid != null) {
				oneLineGrid.setColumnWidth(width);
				oneLineGrid.setNumColumns(datalist.size());
				oneLineGrid.invalidate();
			}
		}
		
		/**
		 * Asks the loader to decode at the adapter's pixel width and height; any exception is
		 * logged and the view stays cleared.
		 */
		protected void loadImageByPath(FPDisplayImageOptions options, String imageLink, ImageView imageview,FPImageLoadingListener listener) {
			try {
				final FPImageLoader imageLoader = FPImageLoader.getInstance();
				imageLoader.cancelDisplayTask(imageview);
				imageview.clearAnimation();
				imageview.setImageDrawable(null);
				FPImageSize imageSize=new FPImageSize(width,height);
				imageLoader.displayImage(imageLink, imageview, imageSize, options, listener);
			}
			catch (Exception e) {
				MyLog.error(e.toString());
			}
		}
		
		/**
		 * Shows placeholder drawables for an empty URI or a failed load, caches in memory and on
		 * disk, and applies EXIF orientation. Decoding uses RGB_565, two bytes per pixel with no
		 * alpha, stretched to the exact target size.
		 */
		protected FPDisplayImageOptions createDiaplayImageOptions() {
			FPDisplayImageOptions options = new FPDisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
		    	.showImageOnFail(R.drawable.ic_error)
		    	.cacheInMemory(true)
		    	.cacheOnDisk(true)
		    	.considerExifParams(true)
		    	.imageScaleType(FPImageScaleType.EXACTLY_STRETCHED)
		    	.bitmapConfig(Bitmap.Config.RGB_565)
		    	.build();

			return options;
		}
	}
}
