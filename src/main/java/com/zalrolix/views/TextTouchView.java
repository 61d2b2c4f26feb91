/*
 * Lets the user drag, pinch-zoom and rotate an editable caption with their fingers. Each change is
 * written both into the caption model and into this view's margin layout params. addTouchSupport
 * installs one shared touch listener. It passes every event to a rotation detector, then runs a
 * mode state machine (NONE, DRAG, ZOOM, ROTATE) that calls doMove, doZoom or doRotate. When bounds
 * limiting is on, those methods map the caption rect through a Matrix and refuse or nudge changes
 * that leave the caption's max area. A short tap goes to the click listener instead, and font size
 * is recomputed through a lazily created calculator that is reused; setEditCaption must come
 * before any gesture, because every transform reads the caption.
 */
package com.zalrolix.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.gesture.RotateGestureDetector;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDMultiBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.product.mask.MDTextFontSizeCalculator;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;

/**
 * 多点触摸的自定义view，可以多指操作
 *
 */
public class TextTouchView extends MDTextView {
    private static final String TAG = "TextTouchView";
    /**
     * Wall-clock time of the latest ACTION_DOWN. ACTION_UP reads it to accept a drag of up to 200
     * ms as a tap.
     */
    long _firstDownTime = 0L;
    /**
     * Scaled system touch slop in pixels, set by initGestureDetectors from every constructor. It
     * gates drag, zoom start and, at 1.5 times, zoom confirmation.
     */
    private int mTouchSlop = 0; //判断多大滑动值为滑动
    /**
     * Raw screen coordinates. Down is set on ACTION_DOWN and current on every event, so isMoved
     * always compares against the start of the gesture.
     */
    private int mDownInScreenX, mDownInScreenY, mCurrentInScreenX, mCurrentInScreenY; //store down up & moving point.
    protected MDMultiBaseCaption editCaption;
    protected TextGestureListener mGestureListener;
    private RotateGestureDetector mRotateDetector;
    /**
     * Rotation accumulated from the detector with its sign inverted. It only chooses ROTATE mode
     * once its magnitude passes 5 degrees and never sets the view angle; it is zeroed when a
     * pointer lifts with exactly two down.
     */
    private float mRotationDegrees;
    /**
     * Floor for the combined slot scale: doZoom drops any step whose scale times the current slot
     * scale is at or below this value.
     */
    private final float MIN_SCALE_RATE = 0.35f;
    public interface TextChangedListener{
        public void textChanged(View v);
    }
    protected TextChangedListener listener = null;

    public interface TextOnClickListener{
        public void onClick(View v);
        public void onClickCompoundDrawable(View v);
    }
    protected TextOnClickListener onClickListener = null;
    /**
     * 多指操作手势
     *
     */
    public interface TextGestureListener{
        public void onTextGestureChanged(boolean actived);
    }

    /**
     * 触碰到边界范围的监听
     *
     */
    public interface OnTouchRectBoundsListener{
        public void onTouchedRectBounds();
    }
    protected OnTouchRectBoundsListener mTouchBoundsListener = null;
    /**
     * 多指操作监听
     *
     * */
    public interface OnTextTouchActionListener {
        public void onZoomed();
        public void onRotated();
        public void onMoved();
    }
    /**
     * A single instance, so mode, distances and angles carry over from one gesture to the next
     * unless explicitly reset.
     */
    protected MultiPointTouchListener mMultiPointTouchListener = new MultiPointTouchListener();

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // Accumulates each delta, so many small turns add up toward the 5-degree switch
            // threshold in onTouch.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    private boolean isMoved() {
        // Checks each axis on its own. With a slop of 8, moving 6 px on both axes is not a move,
        // even though the diagonal is about 8.5 px.
        return Math.abs(mDownInScreenX - mCurrentInScreenX) > mTouchSlop
                || Math.abs(mDownInScreenY - mCurrentInScreenY) > mTouchSlop;
    }

    private boolean limitOutOfBounds = false;//编辑图片文字大小和移动时是否限制超过图片范围
    private boolean zoomEnable = true;//双指捏合功能是否打开
    private boolean rotateEnable = true;//旋转功能是否打开
    private MDTextFontSizeCalculator textFontSizeCalculator = null;
    private boolean isShowCompoundDrawable;
    private Drawable compoundDrawable;// 文字右侧可删除标识图标

    public TextTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Platform icon shown at the right as the delete marker; its bounds stay unset until
        // setCompoundDrawables sizes it.
        compoundDrawable = this.getResources().getDrawable(android.R.drawable.presence_offline);
        initGestureDetectors(context);
    }

    public TextTouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        compoundDrawable = this.getResources().getDrawable(android.R.drawable.presence_offline);
        initGestureDetectors(context);
    }

    public TextTouchView(Context context) {
        super(context);
        compoundDrawable = this.getResources().getDrawable(android.R.drawable.presence_offline);
        initGestureDetectors(context);
    }

    public void setLimitOutOfBounds(boolean limitOutOfBounds) {
        this.limitOutOfBounds = limitOutOfBounds;
    }

    public void setRotateEnable(boolean rotateEnable) {
        this.rotateEnable = rotateEnable;
    }

    public void setZoomEnable(boolean zoomEnable) {
        this.zoomEnable = zoomEnable;
    }

    public void setEditCaption(MDMultiBaseCaption caption) {
        this.editCaption = caption;
    }

    private void initGestureDetectors(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The detector is built once here and fed every event in onTouch before the mode is
        // decided.
        mRotateDetector = new RotateGestureDetector(context, new RotateListener());
    }

    public void addTouchSupport() {
        // Gestures are handled only after this call; until then the view has no touch listener
        // from this class.
        setOnTouchListener(mMultiPointTouchListener);
    }

    /*
     *  多指操作监听，包括旋转、缩放、移动
     * */
    public class MultiPointTouchListener implements OnTouchListener {
        // We can be in one of these 4 states
        protected static final int NONE = 0;
        protected static final int DRAG = 1;
        protected static final int ZOOM = 2;
        protected static final int ROTATE = 3;
        /**
         * Current gesture mode. setMode changes it so the gesture listener is notified each time.
         */
        protected int mode = NONE;
        protected PointF lastPoint = new PointF();
        protected PointF midPoint = new PointF();  // Where 2 fingers "meet"
        /**
         * Divisor for the zoom scale. It is set when a pointer goes down and after each applied
         * zoom step, so every step is relative to the previous one.
         */
        protected float lastDist = 1f;
        /**
         * Masked action of the previous event. ACTION_POINTER_UP here makes the next DRAG move or
         * ACTION_UP only resync lastPoint and return.
         */
        int lastEvent;
        /**
         * Running total of raw drag offset, passed to doMove as its first argument.
         */
        private float translationX;
        private float translationY;
        /**
         * Raw screen position of the previous drag sample. Each move sends the delta from here,
         * then moves this point forward.
         */
        private float actionX;
        private float actionY;
        /**
         * Angle of the two-finger line when the latest pointer went down; it is the baseline for
         * the ROTATE calculation.
         */
        private float degree;
        private float scale;
        /**
         * Finger spacing when the second pointer arrived. Zero means unset; resetZoomInitState
         * clears it on up, cancel and a two-pointer lift.
         */
        private float initDistance = 0;
        /**
         * Set once the spacing has moved far enough from initDistance in ZOOM mode; while it is
         * true, ZOOM cannot be taken over by ROTATE.
         */
        private boolean isEnsuredZoom = false;//是否确认了捏合操作，用于确定和点击区分开
        /**
         * Refers to the PointF that lastPoint held at ACTION_DOWN. The tap check in ACTION_UP
         * measures its distance to the latest lastPoint.
         */
        private PointF _previousDown = null;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The detector sees every event first, so mRotationDegrees is current before the mode
            // is chosen below.
            mRotateDetector.onTouchEvent(event);
            mCurrentInScreenX = (int) event.getRawX();
            mCurrentInScreenY = (int) event.getRawY();
            // The mask strips the pointer index, so down and up events for any finger match these
            // cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    Log.d(TAG, "TextTouchView - onTouch--->>>ACTION_DOWN count = " + event.getPointerCount());
                    mDownInScreenX = (int) event.getRawX();
                    mDownInScreenY = (int) event.getRawY();
                    actionX = event.getRawX();
                    actionY = event.getRawY();
                    // View-local coordinates, unlike the raw screen ones just above; the tap
                    // distance check uses these.
                    lastPoint.set(event.getX(), event.getY());
                    if (event.getPointerCount() > 1) {
                        setMode(DRAG);
                    }
                    _firstDownTime = System.currentTimeMillis();
                    _previousDown = lastPoint;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    Log.d(TAG, "TextTouchView - onTouch--->>>ACTION_POINTER_DOWN count = " + event.getPointerCount());
                    // Records the baseline angle and spacing for the new finger pair. It then
                    // drops to NONE so the next move chooses between zoom and rotate afresh.
                    degree = getDegree(event);
                    // initDistance is taken only at the first two-finger down of a gesture; later
                    // pointer downs keep it until it is reset.
                    if(event.getPointerCount() == 2 && initDistance == 0){
                        initDistance = getSpacing(event);
                    }
                    setLastDist(event);
                    setMode(NONE);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float spacing = getSpacing(event);
                    // One finger past the slop drags. Otherwise, with two or more fingers, a
                    // spacing change from lastDist beyond the slop zooms (slop 8, lastDist 200,
                    // spacing 210 gives ZOOM), unless already rotating.
                    if (isMoved() && event.getPointerCount() == 1) {
                        setMode(DRAG);
                    } else if(mode != ROTATE && event.getPointerCount() > 1 && Math.abs(lastDist - spacing) > mTouchSlop){
                        setMode(ZOOM);
                    }

                    // With a slop of 8, zoom is confirmed once the spacing differs from
                    // initDistance by more than 12 px.
                    if (mode == ZOOM && Math.abs(initDistance - spacing) > mTouchSlop * 1.5f) {//确定捏合超过捏合touch slop才执行捏合操作
                        isEnsuredZoom = true;
                    }
                    // Rotation wins once the detector has accumulated over 5 degrees, unless a
                    // confirmed zoom is under way. Entering ROTATE clears the zoom confirmation.
                    if (event.getPointerCount() > 1 && Math.abs(mRotationDegrees) > 5 && (!isEnsuredZoom || mode != ZOOM)) {//确定旋转已经超过当前slop
                        isEnsuredZoom = false;
                        setMode(ROTATE);
                    }
                    switch (mode) {
                        case DRAG:
                            // First move after a pointer lifted: only lastPoint is resynced and
                            // the marker cleared, so this sample moves nothing.
                            if(lastEvent == MotionEvent.ACTION_POINTER_UP){
                                lastEvent = MotionEvent.ACTION_UP;
                                setLastPoint(lastPoint, event);
                                Log.d(TAG, "TextTouchView - onTouch--->>>ACTION_POINTER_UP count = " + event.getPointerCount());
                                return true;
                            }
                            Log.d(TAG, "TextTouchView - onTouch--->>>ACTION_MOVE --- DRAG , count = " + event.getPointerCount());
                            // A finger outside the view's own bounds, in local coordinates, ends
                            // the drag. A later move past the slop brings back DRAG.
                            if (event.getX() <= 0 || event.getY() <= 0 || event.getX() > getWidth() || event.getY() > getHeight()) {
                                setMode(NONE);
                                return true;
                            }
                            // For example, actionX 300 and a raw x of 310 give a delta of 10,
                            // which is added to translationX.
                            float newX = translationX + event.getRawX() - actionX;
                            float newY = translationY + event.getRawY() - actionY;
                            translationX = newX;
                            translationY = newY;
                            final PointF newPosition = new PointF(newX, newY);
                            // The delta since the previous sample. doMove applies this incremental
                            // value.
                            final PointF outNewPosition = new PointF(event.getRawX() - actionX, event.getRawY() - actionY);
                            actionX = event.getRawX();
                            actionY = event.getRawY();
                            doMove(newPosition, outNewPosition);
                            if (null != listener) {
                                listener.textChanged(v);
                            }

                            lastPoint = new PointF(event.getX(), event.getY());
                            break;
                        case ZOOM:
                            Log.d(TAG, "TextTouchView - onTouch--->>>ACTION_MOVE --- ZOOM , count = " + event.getPointerCount());
                            if(!zoomEnable){
                                break;
                            }
                            float newDist = getSpacing(event);
                            // Ratio to the last applied spacing, for example 220 / 200 = 1.1.
                            scale = newDist / lastDist;
                            // Applies the step only when the fingers are over 10 px apart and the
                            // spacing changed by more than 1 px. lastDist moves only when a step
                            // is applied.
                            if (newDist > 10f) {
                                if (newDist > lastDist + 1f || newDist < lastDist - 1f) {
                                    doZoom(scale);
                                    if (null != listener) {
                                        listener.textChanged(v);
                                    }
                                    lastDist = newDist;
                                }
                                setMidPoint(midPoint, event);
                            }
                            break;
                        case NONE:
                            lastPoint = new PointF(event.getX(), event.getY());
                            break;
                        case ROTATE:
                            if (!rotateEnable) {
                                break;
                            }
                            // Current view rotation plus the angle change since the pointer went
                            // down. For example, rotation 10, baseline 30 and current 35 give 15.
                            float newDegree = getRotation() + getDegree(event) - degree;
                            // Brings values beyond plus or minus 360 back by one full turn, for
                            // example 365 becomes 5.
                            if (newDegree > 360) {
                                newDegree -= 360;
                            } else if (newDegree < -360) {
                                newDegree += 360;
                            }
                            doRotate(newDegree);
                            if (null != listener) {
                                listener.textChanged(v);
                            }
                            setMidPoint(midPoint, event);
                            lastPoint = new PointF(event.getX(), event.getY());
                            break;
                    }
                    break;
                // ACTION_UP ends the gesture in NONE mode, unless a pointer-up came just before,
                // in which case it returns early without changing the mode.
                case MotionEvent.ACTION_UP:
                    // Every lift of the last finger clears zoom tracking, whichever branch
                    // follows.
                    resetZoomInitState();
                    // A gesture ended this way never reports a click.
                    if(lastEvent == MotionEvent.ACTION_POINTER_UP){
                        Log.d(TAG, "TextTouchView - onTouch--->>>ACTION_POINTER_UP count = " + event.getPointerCount());
                        lastEvent = MotionEvent.ACTION_UP;
                        setLastPoint(lastPoint,event);
                        return true;
                    }else {
                        Log.d(TAG, "TextTouchView - onTouch--->>>ACTION_UP count = " + event.getPointerCount());
                        setMode(NONE);
                        // 如果设置了点击监听器
                        if(onClickListener != null){
                            // lastEvent is ACTION_DOWN when no move came between down and up,
                            // which is an immediate tap. After moves, it counts as a tap only if
                            // it was quick and short.
                            switch (lastEvent) {
                                case MotionEvent.ACTION_DOWN:
                                    // inCompoundDrawables also requires an ACTION_UP, which holds
                                    // here.
                                    if(inCompoundDrawables(event)){
                                        onClickListener.onClickCompoundDrawable(v);
                                        if (null != listener) {
                                            listener.textChanged(v);
                                        }
                                    }else{
                                        onClickListener.onClick(v);
                                    }
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    // Tap test: within 200 ms and within 80 px of the down point.
                                    // For example, a down at (100,100) and a last point at
                                    // (130,140) are 50 px apart, so it clicks.
                                    if(System.currentTimeMillis()-_firstDownTime<=200){
                                        float xx2 = _previousDown.x - lastPoint.x;
                                        float yy2 = _previousDown.y - lastPoint.y;
                                        float dist2 = (float) Math.sqrt(xx2 * xx2 + yy2 * yy2);
                                        if(dist2<=80){
                                            // 判断是否点击到了可点击区域
                                            if(inCompoundDrawables(event)){
                                                onClickListener.onClickCompoundDrawable(v);
                                                if (null != listener) {
                                                    listener.textChanged(v);
                                                }
                                            }else{
                                                onClickListener.onClick(v);
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // 抬起后结束本次手势
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    Log.d(TAG, "TextTouchView - onTouch--->>>ACTION_POINTER_UP count = " + event.getPointerCount());
                    // With more than two fingers down, the gesture becomes a drag and returns
                    // without recording lastEvent. With exactly two, one finger remains, so the
                    // rotation total and zoom baseline are reset.
                    if(event.getPointerCount() != 2){//当不是2个手指的时候
                        setMode(DRAG);
                        setLastPoint(lastPoint, event);
                        return true;
                    }else if(event.getPointerCount() == 2){
                        mRotationDegrees = 0;
                        setMode(ZOOM);
                        resetZoomInitState();
                    }
                    // Records POINTER_UP so the next DRAG move or ACTION_UP resyncs lastPoint
                    // instead of acting on the jump to the remaining finger.
                    lastEvent = event.getAction() & MotionEvent.ACTION_MASK;
                    setLastPoint(lastPoint, event);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    resetZoomInitState();
                    Log.d(TAG, "TextTouchView - onTouch--->>>ACTION_CANCEL count = " + event.getPointerCount());
                    break;
            }
            // Every event that reaches here records its masked action and moves lastPoint to the
            // first pointer.
            lastEvent = event.getAction() & MotionEvent.ACTION_MASK;
            setLastPoint(lastPoint, event);
            // Consuming every event keeps the whole gesture stream coming to this listener.
            return true;
        }

        /*
         * 计算2指触摸点的角度
         * */
        private float getDegree(MotionEvent event) {
            if(event.getPointerCount()<2){// 不足两指时直接返回
                return 0;
            }
            // atan2 of pointer 0 minus pointer 1 gives an angle in degrees from -180 to 180.
            double delta_x = (event.getX(0) - event.getX(1));
            double delta_y = (event.getY(0) - event.getY(1));
            return (float) Math.toDegrees(Math.atan2(delta_y, delta_x));
        }

        /**
         * Determines the space between the first two fingers
         */
        protected float getSpacing(MotionEvent event) {
            // With one pointer the spacing is 1, which keeps the zoom ratio's divisor nonzero.
            if (event.getPointerCount() < 2) {
                return 1.0f;
            }
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        // 设置上一个触摸点point
        private void setLastPoint(PointF point, MotionEvent event) {
            // Mutates the given PointF in place rather than replacing it.
            point.set(event.getX(), event.getY());
        }

        // Set the mid point of the 2 fingers
        protected void setMidPoint(PointF point, MotionEvent event) {
            if(event.getPointerCount()<2){// 不足两指时只取第一个触摸点
                // With one pointer it stores half of that pointer's coordinates, not the pointer
                // itself.
                point.set(event.getX(0) / 2, event.getY(0) / 2);
                return;
            }
            // The sum of both pointers minus the view's x, then halved. For example, pointers at
            // 100 and 200 with getX 50 give (300 - 50) / 2 = 125.
            float x = event.getX(0) + event.getX(1) - getX();
            float y = event.getY(0) + event.getY(1) - getY();
            point.set(x/2, y/2);
        }

        private void setLastDist(MotionEvent event) {
            lastDist = getSpacing(event);
            // The midpoint is refreshed only when the fingers are more than 10 px apart.
            if (lastDist > 10f) {
                setMidPoint(midPoint, event);
            }
        }
        protected void setMode(int md) {
            mode = md;
            // The listener hears true for any mode but NONE, and it is called on every setMode,
            // even when the mode does not change.
            if(mGestureListener!=null) mGestureListener.onTextGestureChanged(mode != NONE);
        }

        //缩放、旋转初始化标识状态
        private void resetZoomInitState() {
            isEnsuredZoom = false;
            initDistance = 0;
        }
    }

    // 设置手势滑动的监听
    public void setGestureListener(TextGestureListener listener){
        this.mGestureListener = listener;
    }

    // 设置文本改变的监听
    public void setTextChangeListener(TextChangedListener listener){
        this.listener = listener;
    }

    // 设置点击事件的监听
    public void setOnClickListener(TextOnClickListener listener){
        this.onClickListener = listener;
    }

    // 设置同时点击并滑动时视图允许达到边界恢复的监听，比如缩放达到图片边界时
    public void setTouchBoundsListener(OnTouchRectBoundsListener listener){
        this.mTouchBoundsListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only passes the event on; gesture handling lives in MultiPointTouchListener.
        return super.dispatchTouchEvent(ev);
    }

    public boolean isShowCompoundDrawable() {
        return isShowCompoundDrawable;
    }

    public void setShowCompoundDrawable(boolean isShowCompoundDrawable) {
        // The previous state is kept so the width is reduced only when the drawable had been
        // shown.
        boolean wasShown = this.isShowCompoundDrawable;
        this.isShowCompoundDrawable = isShowCompoundDrawable;
        if (isShowCompoundDrawable) {
            setCompoundDrawables();
        } else if (wasShown) {
            // Subtracts a quarter of the current caption height, the same formula
            // setCompoundDrawables uses to widen the view.
            getLayoutParams().width -= (int) (editCaption.getCaptionSize().y * 0.25f);
            setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 判断文本移动是否超出边界
     */
    private void doMove(PointF position, PointF outPosition) {
        // The listener is told about the move before the bounds check, even if the move is then
        // refused.
        if (mTouchActionListener != null) {
            mTouchActionListener.onMoved();
        }
        RectF maxRectF = editCaption.getMaxArea();
        // Without a limit or a max area, the delta is applied unchanged.
        if (!limitOutOfBounds || maxRectF == null) {//不限制边界
            resetViewPosition(outPosition);
            return;
        }

        // The caption rect is shifted by the delta, then rotated by the view's rotation about its
        // center. mapRect leaves the axis-aligned bounding box of the result.
        RectF rectF = new RectF(editCaption.getViewRect());

        Matrix matrix = new Matrix();
        matrix.postTranslate(outPosition.x, outPosition.y);
        matrix.postRotate(getRotation(), rectF.centerX(), rectF.centerY());
        matrix.mapRect(rectF);

        if (maxRectF.contains(rectF)) {
            resetViewPosition(outPosition);
            return;
        }

        // Keeps only the dominant axis of the delta, for example (6,-2) becomes (6,0).
        if (Math.abs(outPosition.x) > Math.abs(outPosition.y)) {
            outPosition.y = 0;
            if (outPosition.x > 0) {//往右移动
                // A rightward move is refused, with a bounds report, when the shifted box's left
                // or right edge is at or past the matching edge of the max area.
                if (rectF.left >= maxRectF.left || rectF.right >= maxRectF.right) {
                    if (mTouchBoundsListener != null) {
                        mTouchBoundsListener.onTouchedRectBounds();
                    }
                    return;
                }
            } else {//往左移动
                // A leftward move is refused when either edge is at or inside the matching
                // max-area edge.
                if (rectF.right <= maxRectF.right || rectF.left <= maxRectF.left) {
                    if (mTouchBoundsListener != null) {
                        mTouchBoundsListener.onTouchedRectBounds();
                    }
                    return;
                }
            }
        } else {
            outPosition.x = 0;
            if (outPosition.y > 0) {//往下移动
                // The vertical checks mirror the horizontal ones, using top and bottom.
                if (rectF.top >= maxRectF.top || rectF.bottom >= maxRectF.bottom) {
                    if (mTouchBoundsListener != null) {
                        mTouchBoundsListener.onTouchedRectBounds();
                    }
                    return;
                }
            } else {//往上移动
                if (rectF.bottom <= maxRectF.bottom || rectF.top <= maxRectF.top) {
                    if (mTouchBoundsListener != null) {
                        mTouchBoundsListener.onTouchedRectBounds();
                    }
                    return;
                }
            }
        }
        // Reached when the dominant-axis move passed its checks; the other axis was zeroed above.
        resetViewPosition(outPosition);
    }

    /**
     * 重新设置文本框位置
     */
    private void resetViewPosition(PointF newPosition) {
        // The caption model moves first; the margins are then derived from its location.
        editCaption.move(newPosition.x, newPosition.y);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Margin equals the caption location minus the view's translation, so margin plus
        // translation lands the view on the caption location.
        params.leftMargin = Math.round(editCaption.getViewLocation().x - getTranslationX());
        params.topMargin = Math.round(editCaption.getViewLocation().y - getTranslationY());
        setLayoutParams(params);
    }

    /**
     * 根据缩放比例设置文本大小
     */
    private void doZoom(float scalePoint) {
        // The listener is notified before the minimum-scale and bounds checks, so it also hears
        // about refused steps.
        if (mTouchActionListener != null) {
            mTouchActionListener.onZoomed();
        }
        float scale = editCaption.getSlotScale();
        // For example, a slot scale of 0.4 and a step of 0.85 give 0.34, which is at or below
        // 0.35, so the step is ignored.
        if ((scalePoint * scale) <= MIN_SCALE_RATE) {
            //限制缩放最小
            return;
        }
        if (limitOutOfBounds && editCaption.getMaxArea() != null) {
            RectF rectF = new RectF(editCaption.getViewRect());
            Matrix matrix = new Matrix();
            // Scales and rotates the caption rect about its center to test the size that would
            // result.
            matrix.postScale(scalePoint, scalePoint, rectF.centerX(), rectF.centerY());
            matrix.postRotate(getRotation(), rectF.centerX(), rectF.centerY());
            matrix.mapRect(rectF);
            if (!editCaption.getMaxArea().contains(rectF)) {
                // With a positive slot scale this means the step is 1 or more. Growing past the
                // area is refused and the view is nudged back in; shrinking is still allowed.
                if (scalePoint * scale >= scale) {//达到图像边界后限制继续拉伸
                    if (mTouchBoundsListener != null) {
                        mTouchBoundsListener.onTouchedRectBounds();
                    }
                    adjustViewPosition(rectF);
                    return;
                }
            }
        }

        // Zooms the model first; line and slot height are then read back from it.
        editCaption.zoom(scalePoint);
        setLineHeight(editCaption.getCaptionRealLineHeight());
        setSlotHeight(editCaption.getRealDefaultSlotHeight());

        //设置缩放显示尺寸
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Size and margins both come from the zoomed caption, so the view follows the model.
        params.width = editCaption.getViewSize().x;
        params.height = editCaption.getViewSize().y;

        //设置缩放预览位置
        params.leftMargin = Math.round(editCaption.getViewLocation().x - getTranslationX());
        params.topMargin = Math.round(editCaption.getViewLocation().y - getTranslationY());
        setLayoutParams(params);

        // Multi-line slots only get a new font size; single-line slots also get their text and
        // size recomputed.
        if(getSlot().isMultiLine()){
            refreshFontSize();
        }else {
            refreshContentAndFontSize();
        }

        //缩放时需要重置组件图片位置和大小
        if (isShowCompoundDrawable()) {
            // params.width was just reset from the caption size, so the drawable padding is added
            // back once on top of it.
            setCompoundDrawables();
        }
    }

    /**
     * 设置旋转角度
     */
    private void doRotate(float newDegree) {
        // Rejects any jump of more than 30 degrees from the current rotation. For example, a
        // current 10 and a new 45 differ by 35, so the rotation is skipped.
        float change = Math.abs(newDegree - getRotation());
        if (change > 30) {
            return;
        }
        // Unlike move and zoom, the listener is only told about rotations that pass the jump
        // check.
        if (mTouchActionListener != null) {
            mTouchActionListener.onRotated();
        }
        if (limitOutOfBounds && editCaption.getMaxArea() != null) {
            RectF rectF = new RectF(editCaption.getViewRect());
            Matrix matrix = new Matrix();
            // Rotates the unrotated caption rect about its center and takes its bounding box to
            // test containment.
            matrix.postRotate(newDegree, rectF.centerX(), rectF.centerY());
            matrix.mapRect(rectF);
            if (!editCaption.getMaxArea().contains(rectF)) {
                if (mTouchBoundsListener != null) {
                    mTouchBoundsListener.onTouchedRectBounds();
                }
                adjustViewPosition(rectF);
                return;
            }
        }
        // The view and the caption model are both given the new angle.
        setRotation(newDegree);
        editCaption.rotation(newDegree);
    }

    /**
     * 到达边界后将图层向区域内微调位置
     *
     * @param rectF 当前图层元素rect
     */
    private void adjustViewPosition(RectF rectF) {
        RectF maxArea = editCaption.getMaxArea();
        // Nothing is adjusted when the area is empty or when the box is at least as wide or tall
        // as it.
        if (maxArea.isEmpty()){
            return;
        }
        if (rectF.width() >= maxArea.width() || rectF.height()>= maxArea.height()) {
            return;
        }
        // Takes the first touching side in the order left, top, right, bottom, and moves up to 4
        // px away from it, limited by the gap on the opposite side. For example, touching left
        // with a 2.5 px gap on the right moves 2.5 right.
        if(rectF.left <= maxArea.left){
            float height = maxArea.right - rectF.right;
            // doMove reads only its second argument, and it may still refuse this nudge under its
            // own bounds checks.
            doMove(null, new PointF(Math.min(4,height), 0));
        }else if(rectF.top <= maxArea.top){
            float height = maxArea.bottom - rectF.bottom;
            doMove(null, new PointF(0, Math.min(4,height)));
        }else if(rectF.right >= maxArea.right){
            float height = rectF.left - maxArea.left;
            doMove(null, new PointF(-Math.min(4,height), 0));
        }else if(rectF.bottom >= maxArea.bottom){
            float height = rectF.top - maxArea.top;
            doMove(null, new PointF(0, -Math.min(4,height)));
        }
    }

    private void setCompoundDrawables() {
        // The icon is a square a quarter of the caption height. For example, a height of 80 gives
        // a 20 px icon, and the view widens by 20.
        int paddingRight = (int) (editCaption.getCaptionSize().y * 0.25f);
        getLayoutParams().width += paddingRight;
        compoundDrawable.setBounds(0, 0, paddingRight, paddingRight);
        setCompoundDrawables(null, null, compoundDrawable, null);
    }

    private boolean inCompoundDrawables(MotionEvent event) {
        if (!isShowCompoundDrawable()) {
            return false;
        }
        // Index 2 is the right-side drawable in the left, top, right, bottom order of
        // getCompoundDrawables.
        if (getCompoundDrawables()[2] == null) {
            return false;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        // The hit zone is x beyond width minus right padding minus icon width. For example, width
        // 200, padding 10 and icon 20 give x > 170.
        return event.getX() > getWidth()
                - getPaddingRight()
                - compoundDrawable.getBounds().width();
    }

    /**
     * Receives onMoved, onZoomed and onRotated from doMove, doZoom and doRotate.
     */
    private OnTextTouchActionListener mTouchActionListener = null;

    /**
     * 设置对操作的监听
     */
    public void setTouchActionListener(OnTextTouchActionListener textTouchListener) {
        this.mTouchActionListener = textTouchListener;
    }

    /**
     * 根据文本内容计算文本字号大小，过程在{@link MDTextFontSizeCalculator#run()} 中
     */
    public MDTextFontSizeCalculator.TextFontParam refreshCaptionContentAndFontSize(final MDMultiBaseCaption caption,final String textContent,final WDFont wdFont,final boolean isInTextEditScreen) {
        final RichCaptionSlot editSlot = getSlot();
        // Returns null when the slot, caption or text is missing, so callers must check the
        // result.
        if (editSlot == null || caption == null || textContent == null) {
            return null;
        }
        // The calculator is shared by all three refresh methods, so fields set by one call stay
        // for the next unless overwritten.
        if (textFontSizeCalculator == null) {// 如果不存在则新建一个计算对象
            textFontSizeCalculator = new MDTextFontSizeCalculator();
        }
        textFontSizeCalculator.wdFont = wdFont;
        textFontSizeCalculator.textContent = textContent;
        // Usable width is the max area width minus the horizontal padding on both sides.
        float sldHorizonSpace = caption.getHorizonPadding() * 2;
        float width = caption.getMaxArea().width() - sldHorizonSpace;
        if (editSlot.isMultiLine()){
            float lineHeight = caption.getRealDefaultSlotHeight();
            // Line height is the slot's line-height ratio times the default slot height. The
            // vertical space removes top_spacing twice.
            float multilineLeadingOr = caption.getSlotLineHeight() * lineHeight;
            float verticalSpace = lineHeight * editSlot.top_spacing * 2;
            float slotHeight = caption.getMaxArea().height() - verticalSpace;
            // Line spacing is the slot ratio plus the font's leading, or plus 0 with no font,
            // times the line height.
            float lineSpaceRatio = editSlot.line_spacing + (textFontSizeCalculator.wdFont != null ? textFontSizeCalculator.wdFont.getMultiline_leading_and() : 0);
            textFontSizeCalculator.lineSpace = lineSpaceRatio * multilineLeadingOr;

            if (editSlot.max_line > 0) {//设置了最大行数时，按最大行数计算编辑时的slot高度
                // For example, max_line 3, line height 40 and spacing 8 give 3*40 + 2*8 = 136,
                // capped at the available height.
                slotHeight = editSlot.max_line * multilineLeadingOr + (editSlot.max_line - 1) * textFontSizeCalculator.lineSpace;
                slotHeight = Math.min(slotHeight, caption.getMaxArea().height() - verticalSpace);
            }
            textFontSizeCalculator.lineHeight = multilineLeadingOr;
            textFontSizeCalculator.textSlotBounds = new RectF(0, 0, width, slotHeight);
        }else {
            // Single-line slots have no line spacing and take their height from the caption rect.
            textFontSizeCalculator.lineSpace = 0f;
            textFontSizeCalculator.textSlotBounds = new RectF(0, 0, width, caption.getCaptionRect().height());
        }
        textFontSizeCalculator.captionSlot = editSlot;
        textFontSizeCalculator.letterSpacing = getMyLetterSpacing();
        textFontSizeCalculator.isInEditTextScreen = isInTextEditScreen;
        // Only computes and returns the result; unlike refreshContentAndFontSize it applies
        // nothing to the view.
        MDTextFontSizeCalculator.TextFontParam textFontParam = textFontSizeCalculator.run();
        return textFontParam;
    }

    /**
     * 根据文本内容设置文本字号大小，过程在{@link MDTextFontSizeCalculator#run()} 中
     */
    public MDTextFontSizeCalculator.TextFontParam refreshContentAndFontSize() {
        if (textFontSizeCalculator == null) {// 如果不存在则新建一个计算对象
            textFontSizeCalculator = new MDTextFontSizeCalculator();
        }
        PointF captionSize = editCaption.getCaptionSize();
        // Returns null only when both dimensions are negative.
        if (captionSize.x < 0 && captionSize.y < 0) {
            return null;
        }
        textFontSizeCalculator.lineHeight = editCaption.getCaptionRealLineHeight();
        textFontSizeCalculator.captionSlot = getSlot();
        textFontSizeCalculator.wdFont = getWdFont();
        // Uses the caption content when it was edited locally or is non-empty, otherwise the
        // slot's default_caption.
        String textContent = editCaption.isLocalEdited()||!TextUtils.isEmpty(editCaption.getContent()) ? editCaption.getContent() : textFontSizeCalculator.captionSlot.default_caption;
        textFontSizeCalculator.textContent = textContent;
        textFontSizeCalculator.letterSpacing = getMyLetterSpacing();
        // Bounds are the current caption size, not the max area used by
        // refreshCaptionContentAndFontSize.
        textFontSizeCalculator.textSlotBounds = new RectF(0, 0, captionSize.x, captionSize.y);
        textFontSizeCalculator.isInEditTextScreen = false;
        MDTextFontSizeCalculator.TextFontParam textFontParam = textFontSizeCalculator.run();
        // Applies the computed size in pixels, then sets the chosen text.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontParam.fontSize);
        setText(textContent);
        return textFontParam;
    }

    private void refreshFontSize() {
        if (textFontSizeCalculator == null) {
            textFontSizeCalculator = new MDTextFontSizeCalculator();
        }
        textFontSizeCalculator.letterSpacing = getMyLetterSpacing();
        float lineHeight;
        // Multi-line uses the caption's real line height. Single-line uses the slot line_height
        // ratio times the caption height.
        if (getSlot().isMultiLine()){
            lineHeight = editCaption.getCaptionRealLineHeight();
        }else {
            float slotLineHeight = getSlot().line_height;
            // Treats values within 0.01 of zero as unset.
            if (Math.abs(slotLineHeight - 0f) < 0.01f) {
                // 未设置行高时使用默认行高比例
                slotLineHeight = 0.73394495f;
            }
            lineHeight = slotLineHeight * editCaption.getCaptionSize().y;
        }
        WDFont wdFont = getWdFont();
        // The reference text is computed only while still null, so it is kept across later calls.
        if (refText==null){
            refText = MDTextFontSizeCalculator.getRefText(wdFont);
        }
        // Sets the largest font size the calculator finds for this typeface, or for null when
        // there is no font, and the line height.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontSizeCalculator.getMaxFontSize(wdFont != null ? wdFont.getTypeface() : null, refText, lineHeight));
    }
}
