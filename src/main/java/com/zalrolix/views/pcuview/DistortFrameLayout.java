/*
 * Lays out children like a FrameLayout but can draw them through perspective transforms built with
 * Matrix.setPolyToPoly. In warp mode, onDraw maps a source rectangle onto the view bounds with
 * each corner moved by a margin, and concatenates that matrix before the children draw. In fold
 * mode, dispatchDraw draws all children once per strip, each pass through its own matrix and clip.
 * Fold mode takes priority whenever its arrays are non-empty, and disableDistortFeature clears
 * both modes.
 */
package com.zalrolix.views.pcuview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DistortFrameLayout extends FrameLayout {

    private float[] dstMargins; // 左上右下，四个点上分别Margin的距离
    /**
     * Source rectangle mapped onto the view bounds in warp mode; an empty rectangle turns the warp
     * off even when the margins are non-zero.
     */
    private RectF src;

    // 折叠相关
    private Matrix[] matrices;
    /**
     * Strip rectangles for fold mode, parallel to matrices by index; drawing uses only each
     * strip's size and left edge.
     */
    private RectF[] rectFs;
    /**
     * Value returned by onInterceptTouchEvent; it is false by default, so children receive
     * touches.
     */
    private boolean needInterceptTouchEvent;

    /**
     * View size recorded by onSizeChanged and used as the warp's destination corners; it stays -1
     * until the first size change.
     */
    private int mWidth = -1;
    private int mHeight = -1;

    public DistortFrameLayout(Context context) {
        super(context);
        init();
    }

    public DistortFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DistortFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // ViewGroup 默认不执行 onDraw，需清除该标志才能自行绘制
        setWillNotDraw(false);
        // Empty arrays and all-zero margins make both draw paths behave like a plain FrameLayout
        // until a feature is enabled.
        matrices = new Matrix[0];
        rectFs = new RectF[0];
        this.dstMargins = new float[8];
        src = new RectF();
    }

////////////////////////////扭曲  begin////////////////////////////////

    /**
     * 设置四个角的距离
     *
     * @param mShadowSize    四个点上分别Margin的距离，float[8]
     * @param clipRectByItem 绘制的矩形大小
     */
    public void enableDistortFeature(float[] mShadowSize,
                                     RectF clipRectByItem) {
        // Keeps the caller's array and rectangle by reference; the margins are read at indexes 0
        // to 7 as x,y pairs for the top-left, top-right, bottom-right and bottom-left corners.
        dstMargins = mShadowSize;
        this.src = clipRectByItem;
    }

    public void enableHorizontalFold(LinkedHashMap<RectF, float[]> foldShadowMap) {
        // A null or empty map leaves any earlier fold matrices in place; entries are processed in
        // insertion order, and that order fixes each strip's position.
        if (null != foldShadowMap && foldShadowMap.size() > 0) {
            matrices = new Matrix[foldShadowMap.size()];
            rectFs = new RectF[foldShadowMap.size()];
            int index = 0;
            Set<Map.Entry<RectF, float[]>> entrySet = foldShadowMap.entrySet();
            for (Map.Entry<RectF, float[]> entry : entrySet) {
                RectF src = new RectF(0, 0, entry.getKey().width(), entry.getKey().height());
                float[] dstMargin = entry.getValue();

                float[] srcs = new float[]{0, 0, src.width(), 0, src.width(),
                        src.height(), 0, src.height()};
                float[] dsts = new float[8]; // 左上-右上-右下-左下，四个点变形后的位置
                for (int i = 0; i < dsts.length; i++) {
                    // 偶数下标是X轴上的，要额外加上在整个线条上的位置；奇数下标是Y轴上的，无需额外叠加位置
                    if (i % 2 == 0) {
                        // Strips are laid side by side, stepping by the current strip's width; for
                        // example, width 50 at index 2 with zero margins puts the strip's x
                        // corners at 100 and 150.
                        dsts[i] = srcs[i] + dstMargin[i] + index * src.width();
                    } else {
                        dsts[i] = srcs[i] + dstMargin[i];
                    }
                }
                Matrix matrix = new Matrix();
                // 创建一个矩阵变换的转换，在两个多边形的角点之间使用
                // src数组为原来四个点的位置，dst数组为新位置上的四个点
                // 4：代表多边形的顶点数
                matrix.setPolyToPoly(srcs, 0, dsts, 0, 4);
                matrices[index] = matrix;
                rectFs[index] = entry.getKey();
                index++;
            }
        }
    }

    /**
     * With every field null, onDraw finds no margins and dispatchDraw finds no matrices, so
     * drawing falls back to the default behaviour.
     */
    public void disableDistortFeature() {
        dstMargins = null;
        src = null;
        matrices = null;
        rectFs = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fold mode is checked first, so warp margins are ignored while fold matrices exist.
        if (matrices != null && matrices.length != 0 && rectFs != null
                && rectFs.length != 0) {
            // 横折画布先不处理，交给dispatchDraw
        } else {
            // 扭动处理
            boolean marginNotEmpty = false;
            if (dstMargins != null) {
                for (float f : dstMargins) {
                    if (f != 0) {
                        marginNotEmpty = true;
                        break;
                    }
                }
            }
            if (marginNotEmpty) {
                if (!src.isEmpty() && dstMargins != null) {
                    // 扭曲处理
                    float[] afterPtsByOriginal = new float[8];
                    afterPtsByOriginal[0] = 0;
                    afterPtsByOriginal[1] = 0;
                    afterPtsByOriginal[2] = mWidth;
                    afterPtsByOriginal[3] = 0;
                    afterPtsByOriginal[4] = mWidth;
                    afterPtsByOriginal[5] = mHeight;
                    afterPtsByOriginal[6] = 0;
                    afterPtsByOriginal[7] = mHeight;
                    float[] beforePtsByOriginal = new float[8];
                    beforePtsByOriginal[0] = src.left;
                    beforePtsByOriginal[1] = src.top;
                    beforePtsByOriginal[2] = src.right;
                    beforePtsByOriginal[3] = src.top;
                    beforePtsByOriginal[4] = src.right;
                    beforePtsByOriginal[5] = src.bottom;
                    beforePtsByOriginal[6] = src.left;
                    beforePtsByOriginal[7] = src.bottom;

                    // Destination corners are the view corners shifted by the margins; in a 200 by
                    // 100 view, a first margin of 10 moves the top-left corner to (10, 0) while
                    // the other corners stay put.
                    float[] newBeforePtsByOriginal = new float[8]; // 新的变形后的点
                    for (int i = 0; i < newBeforePtsByOriginal.length; i++) {
                        // 根据原始的矩阵点、和添加的margin来变换新的变形后的点
                        newBeforePtsByOriginal[i] = afterPtsByOriginal[i]
                                + dstMargins[i];
                    }
                    Matrix matrix = new Matrix();
                    // 创建一个矩阵变换的转换，在两个多边形的角点之间使用
                    // src数组为原来子view的四个点的位置，dst数组为新转换后的四个点
                    // 4：代表多边形的顶点数
                    matrix.setPolyToPoly(beforePtsByOriginal, 0,
                            newBeforePtsByOriginal, 0, 4);
                    canvas.getMatrix();
                    // 使用新的矩阵，再矢量图变形处理
                    canvas.concat(matrix);
                    // The matrix is concatenated without a save and restore, so it stays on the
                    // canvas for the children drawn after onDraw; bitmap filtering and
                    // anti-aliasing are turned on for the warped result.
                    canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                            Paint.FILTER_BITMAP_FLAG
                                    | Paint.ANTI_ALIAS_FLAG));
                }
            }
        }

        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (matrices == null || matrices.length == 0 || rectFs == null
                || rectFs.length == 0) {
            // 非折叠处理
            super.dispatchDraw(canvas);
        } else {
            // 横向打开折叠处理
            for (int i = 0; i < matrices.length; i++) {
                // Each strip moves the canvas to its transformed place and clips to the strip's
                // size at the origin, then shifts left by the strip's left edge so that only that
                // slice of the children falls inside the clip.
                RectF clipRectByItem = rectFs[i];
                // 保存画布当前状态
                canvas.save();
                // 应用该折叠区域的变换矩阵
                canvas.concat(matrices[i]);
                // 设置画布裁剪的区域
                canvas.clipRect(0, 0, clipRectByItem.right - clipRectByItem.left,
                        clipRectByItem.bottom - clipRectByItem.top);
                // 将该区域的内容左移到裁剪区域的原点
                canvas.translate(-clipRectByItem.left, 0);
                // All children are drawn again for every strip; the clip limits what each pass
                // shows.
                super.dispatchDraw(canvas);
                // 移动画布图像回去
                canvas.translate(clipRectByItem.left, 0);
                // 恢复画布到保存前的状态
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true makes this layout take the touch gesture away from its children.
        return needInterceptTouchEvent;
    }

    public void setNeedInterceptTouchEvent(boolean need) {
        needInterceptTouchEvent = need;
    }

////////////////////////////扭曲  end//////////////////////////////////


}
