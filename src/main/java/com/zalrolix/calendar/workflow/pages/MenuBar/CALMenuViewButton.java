package com.zalrolix.calendar.workflow.pages.MenuBar;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.calendar.R;

/**
 * FrameLayout holding an icon button over a caption. The icon size stays 0 until setButtonProperty
 * runs, and the layout is sized from it.
 */
public class CALMenuViewButton extends FrameLayout {
    // The interface for the menu button click event handler.
    public interface  WDMenuViewButtonClickListener {
        // The click event of the menu view button.
        public void onClick(CALMenuViewButton v);
    }
    protected LayoutInflater inflater;
    protected Context context = null;
    protected ImageButton mainButton = null;
    protected TextView descText = null;
    protected WDMenuViewButtonClickListener listener;
    protected Bitmap btnIcon = null;
    protected Bitmap btnPressedIcon = null;
    protected boolean enable = true;
    protected int iconWidth = 0;
    protected int iconHeight = 0;

    public CALMenuViewButton(Context context) {
        super(context);
        this.context = context;

        // Get the layout inflater.
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate the view from resource.
        inflater.inflate(R.layout.cal_wd_menu_view_button, this, true);

        // Find the sub-views.
        mainButton = (ImageButton)findViewById(R.id.mainButton);
        descText = (TextView)findViewById(R.id.descText);
    }

    // Get the total width of this button.
    public int getButtonHorzontalSpace(){
        // Caption width is measured in pixels with the current paint, so the result follows text
        // size changes; the wider of icon and caption wins.
        int textWidth = (int)descText.getPaint().measureText(descText.getText().toString());
        return Math.max(iconWidth, textWidth);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Margins are derived from the measured height, so they are recomputed whenever the size
        // changes.
        resetElementPosition();
    }

    // Reset the sizes and positions of the controls in the view.
    public  void resetElementPosition(){
        // Before the first measure pass this is 0, which makes topSpace negative and pushes the
        // icon above the top edge.
        int measuredHeight = getMeasuredHeight();

        if(mainButton == null || descText ==null){
            return;
        }
        int btnWidth = iconWidth;
        int btnHeight = iconHeight;

        // Check the existing of the text(description).
        if(descText.getText().length() > 0){
            int textHeight = descText.getLineHeight();
            int space = CommonUtils.dipToPixels(AppInfo.getApplication(), 2);

            // The height of the text area.
            int textMargin = textHeight + space;
            // The free vertical space left around the icon.
            int topSpace = measuredHeight - textMargin - space - btnHeight;
            // Calculate the icon(button) top margin.
            int marginTop = (int)(topSpace * 0.52);

            // Reset the main icon(button) layout information.
            LayoutParams iconParam = (LayoutParams)mainButton.getLayoutParams();
            iconParam.topMargin = marginTop;
            iconParam.width = btnWidth;
            iconParam.height = btnHeight;
            iconParam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            mainButton.setLayoutParams(iconParam);
            // Reset the text layout information.
            LayoutParams textParam = (LayoutParams)descText.getLayoutParams();
            textParam.topMargin = marginTop + btnHeight;
            textParam.height = textMargin;
            textParam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            descText.setLayoutParams(textParam);
            // Show the text here.
            descText.setVisibility(View.VISIBLE);
        }
        else{   // There is no text exist in this view.
            // Without a caption, height 100 and icon height 40 give topSpace 58 and marginTop 29,
            // which centres the icon.
            int topSpace = measuredHeight - CommonUtils.dipToPixels(AppInfo.getApplication(), 2) - btnHeight;
            // Calculate the icon(button) top margin.
            int marginTop = (int)(topSpace * 0.5);

            // Reset the main icon(button) layout information.
            LayoutParams iconParam = (LayoutParams)mainButton.getLayoutParams();
            iconParam.topMargin = marginTop;
            iconParam.width = btnWidth;
            iconParam.height = btnHeight;
            iconParam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            mainButton.setLayoutParams(iconParam);

            // Hidden the text here.
            descText.setVisibility(View.GONE);
        }
    }
    // Reset the button properties.
    public void setButtonProperty(Bitmap icon, Bitmap iconPressed, String text, WDMenuViewButtonClickListener listenerIn){
        // icon must not be null; iconPressed may be null, and the pressed state then keeps the
        // normal image.
        iconWidth = icon.getWidth();
        iconHeight = icon.getHeight();
        // Set the image view.
        mainButton.setImageBitmap(icon);

        // Set the Text.
        descText.setText(text);

        // Backup the icons.
        btnIcon = icon;
        btnPressedIcon = iconPressed;

        // Backup the click listener.
        listener = listenerIn;

        // Enable this view.
        setEnable(true);
    }
    /**
     * Click and touch handlers are attached only here. They read listener and the icons at event
     * time, so later setButtonProperty calls still take effect.
     */
    public void setEnable(boolean enableIn) {
        // Backup the value.
        enable = enableIn;

        // Set the flag for the sub controls.
        mainButton.setEnabled(enableIn);
        descText.setEnabled(enableIn);
        descText.setTextColor(getResources().getColor(R.color.clrWhite));

        if (enable) {
            // Create the button handlers here.
            OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(CALMenuViewButton.this);
                    }
                }
            };
            OnTouchListener touchListener = new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageButton vBtn = mainButton;
                    TextView vText = descText;

                    // Set the image and text color.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Set the pressed image.
                        if (btnPressedIcon != null) {
                            vBtn.setImageBitmap(btnPressedIcon);
                        }
                        vText.setTextColor(getResources().getColor(R.color.clrBottomBarPressedTextGray));
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        vBtn.setImageBitmap(btnIcon);
                        vText.setTextColor(getResources().getColor(R.color.title_text));
                    }
                    // Returning false lets the view go on to deliver the click; this handler only
                    // swaps the image and colour.
                    return false;
                }
            };

            // Reset the Alpha values.
            mainButton.setAlpha(1);
            descText.setAlpha(1);

            // Set the click listener of the ImageButton and TextView to trigger the click event of this Button and pass the This pointer for the event.
            mainButton.setOnClickListener(clickListener);
            descText.setOnClickListener(clickListener);
            setOnClickListener(clickListener);
            // Set the touch listener of the ImageButton and TextView to change its image and text color.
            mainButton.setOnTouchListener(touchListener);
            descText.setOnTouchListener(touchListener);
            setOnTouchListener(touchListener);
        } else {
            OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignore all click events for disabled buttons.
                }
            };
            OnTouchListener touchListener = new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            };

            // Set the text color.
            descText.setTextColor(getResources().getColor(R.color.caption_menu_text));

            // The disabled look is only this reduced alpha; enabling restores alpha to 1.
            mainButton.setAlpha(0.3f);
            descText.setTextColor(getResources().getColor(R.color.clrWhite));

            descText.setAlpha(0.3f);

            // Replace the click listeners with ones that do nothing.
            mainButton.setOnClickListener(clickListener);
            descText.setOnClickListener(clickListener);
            setOnClickListener(clickListener);
            // Replace the touch listeners with ones that do nothing.
            mainButton.setOnTouchListener(touchListener);
            descText.setOnTouchListener(touchListener);
            setOnTouchListener(touchListener);
        }
    }

    public TextView getDescText() {
        return descText;
    }
}
