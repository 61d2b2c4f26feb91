package com.zalrolix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

import com.alnoro.wrenda.commonlibrary.tools.Utils;

import java.util.List;

/**
 * Draws the scheme colors as equal pie wedges, with a grey ring around them when selected.
 */
public class ColorSchemeOptionView extends View{

    //Padding between the view's edge and the color circle
    public static final int CONTENT_PADDING = Utils.dipToPixels(12.0F);

    //This is the bounds of the entire view
    public static final int OPTION_BOUNDS = Utils.dipToPixels(56.0F) - (CONTENT_PADDING / 3);
    private RectF mRekt;

    //This is the amount of degrees each "part" of the circle will be
    //This is rounded down; onDraw gives each section color the exact share of 360 degrees
    private int mIndividualDegrees;

    private Paint mColorSchemeOptionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSchemePaintOutline = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean mIsSelected;

    private List<Integer> mSchemeColors;

    public ColorSchemeOptionView(Context context, List<Integer> schemeColors) {
        super(context);

        mSchemeColors = schemeColors;
        init();
    }

    public List<Integer> getColors() {
        return mSchemeColors;
    }

    @Override
    public void setSelected(boolean selected) {
        mIsSelected = selected;
        invalidate();
    }

    private void init() {
        setWillNotDraw(false);

        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(OPTION_BOUNDS, OPTION_BOUNDS);
        setLayoutParams(viewParams);

        // Integer division: 7 colors give 51° each; onDraw uses the exact share. An empty list throws
        // ArithmeticException.
        mIndividualDegrees = 360 / mSchemeColors.size();

        mSchemePaintOutline.setColor(Color.parseColor("#dddddd"));
        mSchemePaintOutline.setStyle(Paint.Style.STROKE);
        mSchemePaintOutline.setStrokeWidth(Utils.dipToPixels(2.0F));

        // Built from the layout params because the view has no measured size yet during init.
        mRekt = new RectF(CONTENT_PADDING, CONTENT_PADDING, getLayoutParams().width - CONTENT_PADDING, getLayoutParams().height - CONTENT_PADDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Canvas angles run clockwise from 3 o'clock, so the first wedge starts at the upper
        // right.
        float startingDegree = 315;
        float sweepDegrees = 360f / mSchemeColors.size();
        int color;
        for (int i = 0; i < mSchemeColors.size(); i++) {
            color = mSchemeColors.get(i);
            mColorSchemeOptionPaint.setColor(color);
            canvas.drawArc(mRekt, startingDegree, sweepDegrees, true, mColorSchemeOptionPaint);
            startingDegree += sweepDegrees;
            if (startingDegree > 360)
                startingDegree -= 360;
        }

        if (mIsSelected) {
            // The pie radius is (width - 2·padding)/2, so this ring sits padding/4 outside it.
            // With 156 px width and 36 px padding: 42 and 51.
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, (getWidth() - (CONTENT_PADDING * 1.5f)) / 2.0f, mSchemePaintOutline);
        }
    }
}
