/*
 * Compound menu button made of an inflated ImageButton and a caption TextView stacked inside a
 * FrameLayout. setButtonProperty stores the icon bitmaps, caption and click listener, then enables
 * the button. setEnable installs matching click and touch listeners on the icon, the caption and
 * the container. resetElementPosition runs on each size change, centring the icon, or the icon and
 * caption, vertically using the icon size stored by setButtonProperty.
 */
package com.zalrolix.fplib.workflow.MenuBar;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.R;

public class WDMenuViewButton extends FrameLayout {
    protected Context    context = null;
    protected LayoutInflater inflater;
    protected ImageButton mainButton = null;
    protected TextView descText = null;
    protected Bitmap btnIcon = null;
    protected Bitmap btnPressedIcon = null;
    protected boolean enable = true;
    protected WDMenuViewButtonClickListener listener;
    /**
     * Copied from the normal icon in setButtonProperty; it stays 0 until then, so any earlier
     * layout gives the icon zero size.
     */
    protected int iconWidth = 0;
    protected int iconHeight = 0;

    /**
     * The width the button needs, as the larger of the icon width and the caption's measured text
     * width; a 48 px icon with a 70 px caption returns 70.
     */
    public int getButtonHorzontalSpace(){
        int textWidth =   (int)descText.getPaint().measureText(descText.getText().toString());
        return Math.max(iconWidth, textWidth);
    }

    public WDMenuViewButton(Context context) {
        super(context);
        this.context =context;
        inflater = (LayoutInflater)   context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.fplib_wd_menu_view_button, this, true);
        mainButton = (ImageButton) findViewById(R.id.mainButton);
        descText = (TextView) findViewById(R.id.descText);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
	}

    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
        resetElementPosition();
    }

    /**
     * Uses the measured height, so it is meaningful only after measuring. setButtonProperty does
     * not call it, so new icon sizes take effect on the next size change.
     */
    public void resetElementPosition(){
        int myHeight = this.getMeasuredHeight();
        if (mainButton == null || descText == null) {
            return;
        }

        int totalImgWidth     = iconWidth;
        int totalImgHeight    = iconHeight;
        if (descText.getText().length() > 0){
            // A 2 dp gap converted to pixels, used below the caption line and between the blocks.
            int SPACE = CommonUtils.dipToPixels(FPLib.getInstance().getContext(), 2);
            int totalDescHeight = descText.getLineHeight() + SPACE;
            // The icon and caption block is placed a little below centre (52 percent of the free
            // space above it). With height 120, line height 30, gap 4 and a 48 px icon, the
            // caption block is 34, free space is 120-34-4-48 = 34, and the icon top is (int)17.68
            // = 17.
            int iconTopMargin = (int) ((myHeight - totalDescHeight - SPACE - totalImgHeight) * 0.52);

            //Layout: main button
            FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) mainButton.getLayoutParams();
            iconParams.topMargin = iconTopMargin;
            iconParams.width = totalImgWidth;
            iconParams.height = totalImgHeight;
            iconParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            mainButton.setLayoutParams(iconParams);

            //Layout: text
            FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) descText.getLayoutParams();
            // The caption sits directly under the icon: 17 + 48 = 65 in the example, ending at 99.
            textParams.topMargin = iconTopMargin + totalImgHeight;
            textParams.height = totalDescHeight;
            textParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            descText.setLayoutParams(textParams);
            descText.setVisibility(View.VISIBLE);
        }else{
            int SPACE = CommonUtils.dipToPixels(FPLib.getInstance().getContext(), 2);
            // Without a caption the icon is centred in the height minus the gap: (120-4-48)/2 =
            // 34.
            int iconTopMargin = (int) ((myHeight - SPACE - totalImgHeight) * 0.5);
            FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) mainButton.getLayoutParams();
            iconParams.topMargin = iconTopMargin;
            iconParams.width = totalImgWidth;
            iconParams.height = totalImgHeight;
            iconParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            mainButton.setLayoutParams(iconParams);

            descText.setVisibility(View.GONE);
        }
    }

    /**
     * btnIcon is dereferenced at once, so it must be non-null; btnPressedIcon may be null, in
     * which case a press keeps the normal icon.
     */
    public void setButtonProperty(Bitmap btnIcon, Bitmap btnPressedIcon, String description, WDMenuViewButtonClickListener listener){
        //Layout: main button
        iconWidth =  btnIcon.getWidth();
        iconHeight = btnIcon.getHeight();
        mainButton.setImageBitmap(btnIcon);

        //Layout: text
        descText.setText(description);

        this.btnIcon = btnIcon;
        this.btnPressedIcon = btnPressedIcon;
        this.listener = listener;
        // Enabling here attaches the click and touch listeners, so a button becomes clickable only
        // after this call.
        setEnable(true);
    }


    public void setEnable(boolean enabled){
        this.enable = enabled;
        mainButton.setEnabled(enabled);
        descText.setEnabled(enabled);
        // Starts the caption white on each call; after a press is released it is set to title_text
        // instead.
        descText.setTextColor(this.getResources().getColor(R.color.clrWhite));
        if (enabled){
            // The listener field is read at click time, so a listener stored later is still used,
            // and a null listener makes clicks do nothing.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (WDMenuViewButton.this.listener != null){
                        WDMenuViewButton.this.listener.onClick(WDMenuViewButton.this);
                    }
                }
            };

            // Swaps to the pressed icon and pressed caption colour on DOWN, and restores them on
            // UP or CANCEL. It returns false so the touch continues and the click listener still
            // fires.
            View.OnTouchListener touchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageButton realButton = mainButton;
                    TextView realDesc = descText;
                    if (event.getAction() == MotionEvent.ACTION_DOWN){
                        if (WDMenuViewButton.this.btnPressedIcon != null){
                            realButton.setImageBitmap(WDMenuViewButton.this.btnPressedIcon);
                        }
                        realDesc.setTextColor(WDMenuViewButton.this.getResources().getColor(R.color.clrBottomBarPressedText));
                    }else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                        realButton.setImageBitmap(WDMenuViewButton.this.btnIcon);
                        realDesc.setTextColor(WDMenuViewButton.this.getResources().getColor(R.color.title_text));
                    }
                    return false;
                }
            };

            mainButton.setAlpha(1);
            descText.setAlpha(1);
            mainButton.setOnClickListener(clickListener);
            descText.setOnClickListener(clickListener);
            // The same listeners go on the icon, the caption and the container, so a tap anywhere
            // on the button behaves the same.
            this.setOnClickListener(clickListener);
            mainButton.setOnTouchListener(touchListener);
            descText.setOnTouchListener(touchListener);
            this.setOnTouchListener(touchListener);
        }else{
            // Empty listeners replace the enabled ones, so a disabled button ignores taps without
            // losing its stored listener.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            };

            View.OnTouchListener touchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            };

            descText.setTextColor(this.getResources().getColor(R.color.caption_menu_text));
            // The disabled look is the icon at 30 percent opacity, with the caption colour set by
            // the calls around this line.
            mainButton.setAlpha((float)0.3);
            descText.setTextColor(this.getResources().getColor(R.color.clrBottomBarPressedText));
            mainButton.setOnClickListener(clickListener);
            descText.setOnClickListener(clickListener);
            this.setOnClickListener(clickListener);
            mainButton.setOnTouchListener(touchListener);
            descText.setOnTouchListener(touchListener);
            this.setOnTouchListener(touchListener);
        }
    }

    public interface WDMenuViewButtonClickListener{
        public void onClick(WDMenuViewButton Button);
    }
}
