/*
 * Builds one menu bar button from an inflated layout holding an icon ImageButton and a caption
 * TextView. setButtonProperty stores the icons, caption and client listener, records the icon size
 * and enables the button. setEnable installs either live or no-op click and touch handlers on the
 * icon, the caption and the container itself. On every size change, resetElementPosition stacks
 * icon and caption near the vertical centre using the stored icon size, so setButtonProperty
 * should run before the first layout or the icon is sized 0×0.
 */
package com.zalrolix.wrenda.workflow.pages.MenuBar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;

public class WDMenuViewButton extends FrameLayout {

	public interface WDMenuViewButtonClickListener {
		void onClick(WDMenuViewButton view);
	}
	
	protected Context context = null;
	protected WDMenuViewButtonClickListener listener;
	protected LayoutInflater inflater;
	protected ImageButton mainButton = null;
	protected TextView descText = null;		
	protected Bitmap btnIcon = null;
	protected Bitmap btnPressedIcon = null;
	protected boolean enable = true;
	/**
	 * Pixel size of the normal icon, set in setButtonProperty and used as the icon's layout width
	 * and height.
	 */
	protected int iconWidth = 0;
	protected int iconHeight = 0;

	public WDMenuViewButton(Context context) {
		super(context);
		
		this.context = context;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		inflater.inflate(R.layout.wd_menu_view_button, this, true);
		
		mainButton = (ImageButton)findViewById(R.id.mainButton);
		descText = (TextView)findViewById(R.id.descText);
	}
	
	/**
	 * Returns the wider of the icon and the caption's measured pixel width, e.g. icon 48 and
	 * caption 60 gives 60.
	 */
	public int getButtonHorzontalSpace() {
		Paint paint = descText.getPaint();
		int textWidth = (int) paint.measureText(descText.getText().toString());
		
		return Math.max(iconWidth, textWidth);
	}
	
	@Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
    }
	
	/**
	 * Margins depend on the measured height, so they are recomputed whenever the size changes.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		resetElementPosition();
	}
	
	public void resetElementPosition() {
		int parentHeight = getMeasuredHeight();
		
		if( this.mainButton != null && this.descText != null ) {
			int imgWidth = iconWidth;
			int imgHeight = iconHeight;
			
			// A non-empty caption reserves exactly one line height; an empty caption reserves
			// none.
			int textHeight = this.descText.getText().length() > 0 ? this.descText.getLineHeight() : 0;
			int marginHeight = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2.0f);
			
			if( this.descText.getText().length() > 0 ) {
				textHeight += marginHeight;
				// Icon, caption and margins are placed slightly below centre: with height 100,
				// line height 20, margin 2 and icon 48, textHeight becomes 22 and topMargin is
				// (100-22-2-48)*0.52 = 14, so the caption starts at 62; the margin goes negative
				// if the content is taller than the view.
				int topMargin = (int) ((parentHeight - textHeight - marginHeight - imgHeight) * 0.52);
				
				FrameLayout.LayoutParams imgLayoutParams = (FrameLayout.LayoutParams)this.mainButton.getLayoutParams();
				imgLayoutParams.topMargin = topMargin;
				imgLayoutParams.width = imgWidth;
				imgLayoutParams.height = imgHeight;
				imgLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
				this.mainButton.setLayoutParams(imgLayoutParams);
				
				FrameLayout.LayoutParams txtLayoutParams = (FrameLayout.LayoutParams)this.descText.getLayoutParams();
				txtLayoutParams.topMargin = topMargin + imgHeight;
				txtLayoutParams.height = textHeight;
				txtLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
				this.descText.setLayoutParams(txtLayoutParams);
				this.descText.setVisibility(View.VISIBLE);
			} else{
				// With no caption only the icon is centred, e.g. (100-2-48)*0.5 = 25.
				int topMargin = (int) ((parentHeight - marginHeight - imgHeight) * 0.5);
				
				FrameLayout.LayoutParams imgLayoutParams = (FrameLayout.LayoutParams)this.mainButton.getLayoutParams();
				imgLayoutParams.topMargin = topMargin;
				imgLayoutParams.width = imgWidth;
				imgLayoutParams.height = imgHeight;
				imgLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
				this.mainButton.setLayoutParams(imgLayoutParams);
				
				// GONE rather than INVISIBLE, so the empty caption takes no space.
				this.descText.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * icon must be non-null because its size is read at once; pressedIcon may be null, since the
	 * touch handler checks it before use.
	 */
	public void setButtonProperty(Bitmap icon, Bitmap pressedIcon, String text, WDMenuViewButtonClickListener listener) {
		this.iconWidth = icon.getWidth();
		this.iconHeight = icon.getHeight();
		
		mainButton.setImageBitmap(icon);
		descText.setText(text);
		
		this.btnIcon = icon;
		this.btnPressedIcon = pressedIcon;
		this.listener = listener;
		
		setEnable(true);
	}
	
	public void setEnable(boolean enable) {
		this.enable = enable;
		mainButton.setEnabled(enable);
		descText.setEnabled(enable);
		// The caption returns to white on every call, whether enabling or disabling.
		descText.setTextColor(getResources().getColor(R.color.clrWhite));
		
		OnClickListener clickListener = null;
		OnTouchListener touchListener = null;
		
		if( enable ) {
			clickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener field is read at click time, so a later setButtonProperty
					// changes the target without reinstalling handlers.
					if( listener != null ){
						listener.onClick(WDMenuViewButton.this);
					}
				}
			};
			
			touchListener = new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					ImageButton iButton = mainButton;
					TextView tView = descText;
					
					// Press feedback: DOWN shows the pressed icon and pressed text colour, while
					// UP or CANCEL restores the normal icon and title colour.
					if( event.getAction() == MotionEvent.ACTION_DOWN ) {
						if( btnPressedIcon != null ) {
							iButton.setImageBitmap(btnPressedIcon);
						}
						tView.setTextColor(getResources().getColor(R.color.clrBottomBarPressedText));
					} else if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL ) {
						iButton.setImageBitmap(btnIcon);
						tView.setTextColor(getResources().getColor(R.color.title_text));
					}
					
					// Returning false leaves the event unconsumed, so the click listener on the
					// same view still fires.
					return false;
				}
			};
			mainButton.setAlpha(1.0f);
			descText.setAlpha(1.0f);
			
			// The same handlers go on the icon, the caption and the container, so a tap anywhere
			// on the button reaches the client listener.
			mainButton.setOnClickListener(clickListener);
			descText.setOnClickListener(clickListener);
			this.setOnClickListener(clickListener);
			
			mainButton.setOnTouchListener(touchListener);
			descText.setOnTouchListener(touchListener);
			this.setOnTouchListener(touchListener);
			
		} else {
			// No-op handlers overwrite the enabled ones, so a disabled button neither fires clicks
			// nor changes its look on touch.
			clickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			};
			touchListener = new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			};
			
			descText.setTextColor(getResources().getColor(R.color.caption_menu_text));
			// The icon is faded to 30% opacity; the caption keeps the colour from the last
			// setTextColor call.
			mainButton.setAlpha(0.3f);
			descText.setTextColor(getResources().getColor(R.color.clrBottomBarPressedText));
			
			// Replace any active listeners with no-op ones while disabled
			mainButton.setOnClickListener(clickListener);
			descText.setOnClickListener(clickListener);
			this.setOnClickListener(clickListener);
			mainButton.setOnTouchListener(touchListener);
			descText.setOnTouchListener(touchListener);
			this.setOnTouchListener(touchListener);
		}
		
	}
	
	public TextView getDescText(){
		return this.descText;
	}
}
