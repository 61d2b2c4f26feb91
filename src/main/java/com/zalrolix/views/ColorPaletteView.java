/*
 * Draws a staggered grid of colored dots and lets the user pick one, either by tapping the palette
 * or by dragging a single floating circle over it. The constructor's init sizes each dot from the
 * screen width, creates the circle, then stores every dot in a LinkedHashMap keyed by its center
 * point. The nearest-color lookup rebuilds a center from a touch point with the same formulas and
 * reads that map. Both the palette and the circle write the shared mDefColor and report changes to
 * the listener. After a tap or a release, the circle animates its margins onto the chosen dot's
 * center.
 */
package com.zalrolix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Utils;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class ColorPaletteView extends RelativeLayout {

    /**
     * Static and mutable: init on a pad device overwrites it with the 84dp value, which then holds
     * for every later instance and for the x math in the nested classes. Half of it is the left
     * inset before the first column.
     */
    public static int LAYOUT_PADDING = Utils.dipToPixels(32.0F);
    /**
     * Gap between neighboring dots, subtracted from a cell's width before halving to get the
     * radius; init widens it on pad devices.
     */
    private static int dotMargin = Utils.dipToPixels(10.0F);

    /**
     * Width of one grid cell in pixels: the usable screen width split into 12 columns.
     */
    private int mColorCircleBounds;
    private int mColorCircleRadius;

    /**
     * Color.WHITE is -1, and TouchCircleView.onDraw skips copying mDefColor when it equals -1, so
     * while this stays white the circle keeps its own mCurrentColor.
     */
    protected int mDefColor = Color.WHITE;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * initTouchCircleViews leaves exactly one circle here, at layer position 0.
     */
    private List<TouchCircleView> mTouchCircleViews = new ArrayList<TouchCircleView>();

    /**
     * Insertion order follows the layout loop, so iteration goes row by row, which
     * getFirstColorDotCoordinate relies on.
     */
    private LinkedHashMap<HashKeyModel, ColorDotModel> mColorDotModelHashMap = new LinkedHashMap<HashKeyModel, ColorPaletteView.ColorDotModel>();
    private List<String> mColors;
    private OnColorPaletteClickListener listener;


    /**
     * init must run first: it creates the circle that the loop then colors, and
     * setInnerCircleColor also sets mDefColor, so the palette and circle start on the given color.
     */
    public ColorPaletteView(Context context, int color) {
        super(context);

        init();

        for (TouchCircleView touchCircleView : mTouchCircleViews) {
            touchCircleView.setInnerCircleColor(color);
        }
    }

    /**
     * Repeats init's sizing without an instance: cell width minus the dot gap is about one dot
     * diameter, times 8. For example, with a 1080 px screen, 96 px padding and a 30 px margin:
     * (1080 - 96) / 12 = 82, minus 30 is 52, times 8 is 416 px.
     */
    public static int getMinHeight(Context context){
        int padding = 0, margin = 0;
        if (isPadDevice()){
            padding = Utils.dipToPixels(84.0F);
            margin = Utils.dipToPixels(28.0F);
        }
        else {
            padding = Utils.dipToPixels(32.0F);
            margin = Utils.dipToPixels(10.0F);
        }
        return ((DeviceUtil.getScreenWidth(context) - padding)/12 - margin) *8;
    }

    public static boolean isPadDevice(){
        return CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4;
    }

    /**
     * Order matters: the pad check must change the statics before the cell size is computed, and
     * the radius must be known before initTouchCircleViews, because each TouchCircleView sizes
     * itself from it in its own init.
     */
    private void init() {

        if (isPadDevice()){
            LAYOUT_PADDING = Utils.dipToPixels(84.0F);
            dotMargin = Utils.dipToPixels(28.0F);
        }

        // A ViewGroup skips onDraw by default; clearing this flag lets the dots be painted.
        setWillNotDraw(false);

        // Default number of columns in big and small rows
        int columns = 12;
        int padding = LAYOUT_PADDING;
        // With the numbers above, (1080 - 96) / 12 = 82 px per cell, and the radius below is (82 -
        // 30) / 2 = 26 px.
        mColorCircleBounds = (DeviceUtil.getScreenWidth(getContext()) - padding) / columns;

        // Subtracting: margin
        mColorCircleRadius = (mColorCircleBounds - dotMargin) / 2;

        initTouchCircleViews();
        initColorDotModels();
    }

    /**
     * Clears the list and all child views, then adds one circle at layer position 0, so calling it
     * again discards the previous circle and its color.
     */
    public void initTouchCircleViews() {

        mTouchCircleViews.clear();
        removeAllViews();

        TouchCircleView touchCircleViewTemp = new TouchCircleView(getContext(), 0);

        mTouchCircleViews.add(touchCircleViewTemp);

        addView(touchCircleViewTemp);
    }

    public void setOnColorPaletteClickListener(OnColorPaletteClickListener listener){
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Every dot shares mColorCircleRadius; only the paint color changes per dot. onTouchEvent
        // also writes mPaint, but each pass of this loop resets it.
        for (ColorDotModel colorDotModel : mColorDotModelHashMap.values()) {
            mPaint.setColor(colorDotModel.getColor());
            canvas.drawCircle(colorDotModel.getXcoord(), colorDotModel.getYcoord(), mColorCircleRadius, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled; every other action goes straight to the superclass.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                for (TouchCircleView touchCircleView : getTouchCircleViews()) {

                    touchCircleView.setVisibility(VISIBLE);

                    LayoutParams layoutParams = (LayoutParams) touchCircleView.getLayoutParams();

                    // x - distanceX works out to the old leftMargin, so these lines leave the
                    // margins where they were except for subtracting the current slide offsets.
                    float distanceX = event.getRawX() - layoutParams.leftMargin;
                    float distanceY = event.getRawY() - layoutParams.topMargin;

                    float x = event.getRawX();
                    float y = event.getRawY();

                    layoutParams.leftMargin = ((int) (x - distanceX)) - touchCircleView.mSlideOffsetX;
                    layoutParams.topMargin = ((int) (y - distanceY)) - touchCircleView.mSlideOffsetY;

                    touchCircleView.setLayoutParams(layoutParams);


                    // Uses view-local coordinates, the same space the dot map is keyed in; on a
                    // miss the circle's current color is returned.
                    int color = touchCircleView.getNearestColor((int)event.getX(), (int)event.getY());
                    mDefColor = color;
                    mPaint.setColor(color);
                    // Redraws and notifies only on a real change, so tapping the same dot again
                    // fires no listener call.
                    if (color != touchCircleView.mCurrentColor) {
                        invalidate();
                        touchCircleView.mCurrentColor = color;

                        if (listener != null){
                            listener.onColorChanged(touchCircleView.mTouchCircleLayerPosition, touchCircleView.mCurrentColor);
                        }
                    }

                    // Set by getNearestColor on a hit or by its fallback; while it is null, the
                    // circle stays where it is.
                    if (touchCircleView.mCurrentColorDotModel != null)
                        touchCircleView.moveToColorCenter(touchCircleView.mCurrentColorDotModel.getXcoord(), touchCircleView.mCurrentColorDotModel.getYcoord());

                }
                break;

            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Lays dots out in rows that alternate between 11 and 12, because colMax flips between the two
     * at each wrap. Even rows, the 11-dot ones, are shifted right by half a cell so their dots sit
     * between those of the rows around them.
     */
    private void initColorDotModels() {

        if (mColors == null){
            mColors = new ArrayList<>();
            mColors.addAll(Arrays.asList("#D9ACCA", "#FFC5C5", "#EBB999", "#EFCA9F", "#F8E1A9", "#DEE8AC", "#B9D6A7", "#B9DBD0", "#ADC5DE", "#A6B0D1", "#EAEAEA", // light colors
                    "#C681B3", "#F8A3A3", "#E0976F", "#E8AF75", "#F4D381", "#CDDD85", "#94C184", "#94C8BB", "#86ADCF", "#7988BC", "#8479BC", "#D7D7D7",
                    "#B75B9E", "#F48E8E", "#D7774B", "#E09552", "#FDD66F", "#B9D062", "#70AA66", "#73B5AB", "#5F92C2", "#4A6AAB", "#C1C1C1",
                    "#AD3E8B", "#D04A76", "#D15836", "#DA7C39", "#F3C660", "#A6C449", "#528E4E", "#5AA19E", "#3D7EB5", "#2C5295", "#4B467A", "#AEAEAE",
                    "#933577", "#AD3A5F", "#BC4B2C", "#C16B2F", "#CC9F38", "#8AA347", "#467744", "#498682", "#356B99", "#2D467E", "#747474", // avg colors
                    "#71285D", "#832353", "#AC381E", "#99542D", "#9F7D36", "#6E8240", "#467743", "#3C6B68", "#2B5278", "#2A3963", "#462A63", "#4E4E4E",
                    "#470D36", "#53163D", "#521F16", "#4B2B16", "#4B4620", "#3D4623", "#1D2E1B", "#1F3939", "#1D3548", "#1F1337", "#221E1E" //dark colors
            ));
        }

        int row = 0;
        int column = 0;
        int colMax = 11;
        for (int index = 0; index < mColors.size(); index++) {
            // The wrap check runs before placing, so the dot that triggers it lands in column 0 of
            // the new row.
            if (column == colMax) {
                row++;
                if (colMax == 11) {
                    colMax++;
                } else {
                    colMax--;
                }
                column = 0;
            }

            ColorDotModel colorDotModel;
            int indentation = 0;

            if (row % 2 == 0) {  // even row
                indentation = mColorCircleBounds / 2;
            }

            // Rows are one diameter apart, and the first center sits one diameter down: y = 2r(row
            // + 1). With r = 26, row 1 gives 104.
            int yCoord = (mColorCircleRadius * 2 * row) + mColorCircleRadius + mColorCircleRadius;
            // With an 82 px cell and 96 px padding: row 0, column 0 gives 0 + 41 + 48 + 41 = 130;
            // row 1, column 0 gives 0 + 41 + 48 + 0 = 89.
            int xCoord = (mColorCircleBounds * column) + (mColorCircleBounds / 2) + (LAYOUT_PADDING / 2) + indentation;
            colorDotModel = new ColorDotModel(mColors.get(index), xCoord, yCoord);
            // getNearestColor rebuilds keys with the same formulas, so any change here must be
            // repeated there or its lookups will miss.
            HashKeyModel hashKeyModelTemp = new HashKeyModel(xCoord, yCoord);

            mColorDotModelHashMap.put(hashKeyModelTemp, colorDotModel);

            column++;
        }
    }

    /******************************************************************************************
     * This will get the coordinates of the color dot whose color matches the provided int color,
     * or null if no dot has that color
     *****************************************************************************************/
    public ColorPaletteView.HashKeyModel getColorDotCoordinates(int color) {

        for (ColorDotModel colorDotModel : mColorDotModelHashMap.values()) {

            // Exact ARGB comparison. The first match in row order wins, and a new key object is
            // returned each time.
            if (colorDotModel.getColor() == color) {
                return new ColorPaletteView.HashKeyModel(colorDotModel.getXcoord(), colorDotModel.getYcoord());
            }
        }

        return null;
    }

    public ColorPaletteView.HashKeyModel getFirstColorDotCoordinate() {

        // Insertion order makes this the first dot placed, at row 0, column 0.
        if (mColorDotModelHashMap.size() > 0) {
            ColorDotModel colorDotModel = mColorDotModelHashMap.entrySet().iterator().next().getValue();
            return new HashKeyModel(colorDotModel.getXcoord(), colorDotModel.getYcoord());
        }

        return null;
    }

    public List<TouchCircleView> getTouchCircleViews() {
        return mTouchCircleViews;
    }

    /**
     * A non-static inner class: it reads the outer view's radius, cell size, dot map, listener and
     * mDefColor directly, so it must be created after the outer init has sized the grid.
     */
    public final class TouchCircleView extends AppCompatImageView {

        private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Paint mPaintOutline = new Paint(Paint.ANTI_ALIAS_FLAG);


        public final int CONTENT_PADDING = Utils.dipToPixels(6.0F);

        /**
         * Starts red. Because mDefColor starts at -1, onDraw does not replace this until a color
         * is set.
         */
        private int mCurrentColor = Color.parseColor("#FF0000");
        private float mX, mY;
        //If you have multiple circles, you should assign each a unique position. For now only 0
        private int mTouchCircleLayerPosition = 0;

        //We need to get access to the current color dot so we can move it back to its spot if
        //the user let's go somewhere outside the view
        private ColorDotModel mCurrentColorDotModel;

        /**
         * Side of the square view: two dot diameters plus padding. With r = 26 and a padding of,
         * say, 18 px, that is 4 * 26 + 18 = 122 px.
         */
        private int mTouchCircleBounds;
        //We need these in order to smoothly drag the view
        private int mSlideOffsetX, mSlideOffsetY;
        private float mDeltaX;
        private float mDeltaY;

        /**
         * The same object goes to setLayoutParams and to CenterToClosestColorAnimation, which
         * changes its margins in place.
         */
        private RelativeLayout.LayoutParams mLayoutParams;

        public TouchCircleView(Context context, int position) {
            super(context);

            mTouchCircleLayerPosition = position;
            init();
        }

        private void init() {

            setBackground(null);

            //software layer so the outline's shadow layer is drawn
            setLayerType(LAYER_TYPE_SOFTWARE, null);

            setWillNotDraw(false);

            mTouchCircleBounds = (mColorCircleRadius * 4) + CONTENT_PADDING;
            mLayoutParams = new RelativeLayout.LayoutParams(mTouchCircleBounds, mTouchCircleBounds);
            setLayoutParams(mLayoutParams);

            mPaintOutline.setColor(Color.WHITE);
            mPaintOutline.setShadowLayer(Utils.dipToPixels(3.0F), 0, 0, Color.BLACK);
        }

        private int getNearestColor(int xCoord, int yCoord) {

            // Reverses the row formula y = 2r(row + 1). With r = 26, y = 104 gives (104 - 26) / 52
            // = 1, and y = 120 still gives 1.
            int yHeight = ((yCoord - mColorCircleRadius) / (mColorCircleRadius * 2));
            // Clamped to row 6, the last row this lookup accepts, so dragging below the palette
            // still selects from the bottom row.
            if (yHeight >= 7) {
                yHeight = 6;
            }

            int adjustedIndentation = 0;

            int yIndex = (mColorCircleRadius * 2 * yHeight) + mColorCircleRadius + mColorCircleRadius;

            if (yHeight % 2 == 0) {  // even row
                adjustedIndentation = mColorCircleBounds / 2;
            }

            // Reverses the column formula with the row's indentation removed. The clamps keep the
            // index within an even row's columns 0 to 10 or an odd row's 0 to 11. With x = 100 on
            // row 1: (100 - 48 - 0) / 82 = 0.
            int xWidth = (xCoord - (LAYOUT_PADDING / 2) - adjustedIndentation) / mColorCircleBounds;
            if (adjustedIndentation == 0 && xWidth >= 12) {
                xWidth = 11;
            } else if (adjustedIndentation > 0 && xWidth >= 11) {
                xWidth = 10;
            }

            // Rebuilds the exact center that initColorDotModels stored, so for an in-range row and
            // column the key equals a map key. Row 1, column 0 gives (89, 104).
            int xIndex = (mColorCircleBounds * xWidth) + mColorCircleBounds / 2 + (LAYOUT_PADDING / 2) + adjustedIndentation;

            ColorPaletteView.HashKeyModel hashKeyModel = new HashKeyModel(xIndex, yIndex);
            ColorDotModel colorDotModel = mColorDotModelHashMap.get(hashKeyModel);

            // A hit is remembered so that ACTION_UP and palette taps can snap the circle onto this
            // dot.
            if (colorDotModel != null) {
                mCurrentColorDotModel = colorDotModel;
                return colorDotModel.getColor();
            }

            //No dot picked yet: fall back to the last palette color (#221E1E)
            if (mCurrentColorDotModel == null) {
                setInnerCircleColor(-14541282);
                mCurrentColorDotModel = findCdmWithColor(-14541282);
            }

            // On a miss, for example when the circle sits far enough left of the grid that the
            // column comes out negative, the last color is returned unchanged.
            return mCurrentColor;
        }

        /**
         * Also overwrites the outer mDefColor, which onDraw copies back into mCurrentColor, so the
         * color set here stays across redraws.
         */
        public void setInnerCircleColor(int color) {
            mCurrentColor = color;
            mDefColor = color;
            mPaint.setColor(color);
            invalidate();
        }

        /**
         * Measures from the circle's current center, its margin plus half its bounds, to the
         * target dot center. A circle at margin 0 with 122 px bounds has its center at 61, so a
         * target at 130 means a shift of 69 px.
         */
        public void moveToColorCenter(int xCoord, int yCoord) {

            int currentX = mLayoutParams.leftMargin + (mTouchCircleBounds / 2);
            int currentY = mLayoutParams.topMargin + (mTouchCircleBounds / 2);

            float distanceX = xCoord - currentX;
            float distanceY = yCoord - currentY;

            CenterToClosestColorAnimation ctcca = new CenterToClosestColorAnimation(mLayoutParams, distanceX, distanceY);

            startAnimation(ctcca);
        }

        @Override
        protected void onDraw(Canvas canvas) {

            // -1 is Color.WHITE, so white is never copied from mDefColor, and the circle keeps
            // whatever mCurrentColor holds.
            if (mDefColor != -1){
                mCurrentColor = mDefColor;
                mPaint.setColor(mCurrentColor);
            }

            // Draws the white outline disk first, then the color disk on top, 1.5 paddings smaller
            // in diameter, which leaves a visible white ring.
            canvas.drawCircle(mTouchCircleBounds/2f, mTouchCircleBounds/2f, ((mTouchCircleBounds - CONTENT_PADDING)/2f), mPaintOutline);
            canvas.drawCircle(mTouchCircleBounds/2f, mTouchCircleBounds/2f, ((mTouchCircleBounds - (CONTENT_PADDING * 2.5f))/2f), mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    //This is needed because we can't differentiate between touching down on the circle
                    //and the white padding around it so we force move the circle to where the
                    //finger is, which bring up a problem with there usually being a small delta between
                    //where they touch and the way we can really set the view. So, what we do here is
                    //save the delta and add it to ets in the MOVE method to smoothly move the stuff
                    int hBounds = mTouchCircleBounds / 2;

                    mDeltaX = event.getRawX() - mLayoutParams.leftMargin;
                    mDeltaY = event.getRawY() - mLayoutParams.topMargin;

                    //The smooth interpolation is because of the same circle problem as mentioned above
                    SmoothFingerCenterInterpolation cfdi = new SmoothFingerCenterInterpolation(hBounds - event.getX(), hBounds - event.getY());

                    // The animation only ramps mSlideOffsetX and mSlideOffsetY. The circle moves
                    // by them on the next ACTION_MOVE, which subtracts them from the margins.
                    startAnimation(cfdi);
                    break;

                case MotionEvent.ACTION_MOVE:
                    mX = event.getRawX();
                    mY = event.getRawY();

                    // These are the margins the finger gives when the grip from ACTION_DOWN is
                    // kept, before the slide offsets pull the circle's center under the finger.
                    int actualY = (int) (event.getRawY() - mDeltaY);
                    int actualX = (int) (event.getRawX() - mDeltaX);

                    mLayoutParams.leftMargin = actualX - mSlideOffsetX;
                    mLayoutParams.topMargin = actualY - mSlideOffsetY;
                    setLayoutParams(mLayoutParams);

                    //Take the dragged position, add half the bounds to get the circle's center,
                    //which is already in palette coordinates for the nearest color lookup
                    int color = getNearestColor(actualX + (mTouchCircleBounds / 2) - mSlideOffsetX,
                            actualY + (mTouchCircleBounds / 2) - mSlideOffsetY);

                    // Written before the comparison so that onDraw, which copies mDefColor, paints
                    // the color just looked up.
                    mDefColor = color;
                    mPaint.setColor(color);

                    //Only invalidate the view if we have a new color
                    if (color != mCurrentColor) {
                        invalidate();
                        //Only change the color listener if it's different
                        mCurrentColor = color;

                        if (listener != null){
                            listener.onColorChanged(mTouchCircleLayerPosition, mCurrentColor);
                        }
                    }
                    break;

                // Clears the drag state so the next touch starts fresh, then animates onto the
                // last matched dot. A release between dots or outside the palette therefore still
                // ends centered on a dot.
                case MotionEvent.ACTION_UP:
                    mSlideOffsetX = 0;
                    mSlideOffsetY = 0;

                    mX = 0;
                    mY = 0;
                    mDeltaX = 0;
                    mDeltaY = 0;

                    if (mCurrentColorDotModel != null)
                        moveToColorCenter(mCurrentColorDotModel.getXcoord(), mCurrentColorDotModel.getYcoord());
                    break;
            }

            // Consuming every event, ACTION_DOWN included, keeps this gesture's MOVE and UP events
            // coming to this view.
            return true;
        }

        /**
         * Over 500 ms, ramps the slide offsets from 0 to the finger's offset from the circle's
         * center, so the circle glides under the finger instead of jumping. A touch 20 px right of
         * center gives a final offset of -20, which moves the circle 20 px right.
         */
        private final class SmoothFingerCenterInterpolation extends Animation {

            private float mDistanceX;
            private float mDistanceY;

            public SmoothFingerCenterInterpolation(float distanceX, float distanceY) {
                mDistanceX = distanceX;
                mDistanceY = distanceY;

                setDuration(500);
            }

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                mSlideOffsetX = Math.round(mDistanceX * interpolatedTime);
                mSlideOffsetY = Math.round(mDistanceY * interpolatedTime);
            }
        }

        /**
         * Moves the margins from the start values it captured toward start plus distance as
         * interpolatedTime goes from 0 to 1, calling setLayoutParams on every frame so the layout
         * follows.
         */
        private final class CenterToClosestColorAnimation extends Animation {

            private RelativeLayout.LayoutParams mParams;

            private int mStartingX;
            private int mStartingY;

            private float mDistanceX;
            private float mDistanceY;

            public CenterToClosestColorAnimation(RelativeLayout.LayoutParams params, float distanceX, float distanceY) {
                mStartingX = params.leftMargin;
                mStartingY = params.topMargin;

                mDistanceX = distanceX;
                mDistanceY = distanceY;

                mParams = params;

                setDuration(150);
            }

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                mParams.leftMargin = mStartingX + Math.round(mDistanceX * interpolatedTime);
                mParams.topMargin = mStartingY + Math.round(mDistanceY * interpolatedTime);

                setLayoutParams(mParams);
            }
        }
    }

    /**
     * Equality and hash use only the two coordinates, so a freshly built key finds the stored dot.
     */
    public static final class HashKeyModel {
        private int xCoord;
        private int yCoord;

        public HashKeyModel(int xCoord, int yCoord) {
            this.xCoord = xCoord;
            this.yCoord = yCoord;
        }

        public int getxCoord() {
            return xCoord;
        }

        public int getyCoord() {
            return yCoord;
        }

        @Override
        public boolean equals(Object o) {

            if (this == o)
                return true;

            if (!(o instanceof HashKeyModel))
                return false;

            HashKeyModel that = (HashKeyModel) o;

            if (xCoord != that.getxCoord() || yCoord != that.getyCoord())
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Colliding hashes, such as those of (0, 31) and (1, 0), are still told apart by
            // equals.
            return (xCoord * 31) + yCoord;
        }
    }

    /**
     * The color is parsed once, at construction; Color.parseColor throws IllegalArgumentException
     * on an unparseable string, which would abort initColorDotModels.
     */
    private static final class ColorDotModel {

        private int mColor;
        private int mXcoord;
        private int mYcoord;

        public ColorDotModel(String hexColor, int xCoord, int yCoord) {
            mColor = Color.parseColor(hexColor);
            mXcoord = xCoord;
            mYcoord = yCoord;
        }

        public int getColor() {
            return mColor;
        }

        public int getXcoord() {
            return mXcoord;
        }

        public int getYcoord() {
            return mYcoord;
        }

    }

    /**
     * Scans in row order and returns the first dot with exactly this color, or null;
     * getNearestColor's fallback uses it.
     */
    public ColorPaletteView.ColorDotModel findCdmWithColor(int queryColor) {

        if (mColorDotModelHashMap != null) {
            for (ColorDotModel colorDotModel : mColorDotModelHashMap.values()) {
                if (colorDotModel.getColor() == queryColor)
                    return colorDotModel;
            }
        }

        return null;
    }

    public interface OnColorPaletteClickListener {
        /**
         * rowIndex receives the circle's layer position, which is 0 for the single circle, not a
         * palette row.
         */
        void onColorChanged(int rowIndex, int color);
    }

}
