/*
 * Wraps one colour palette in a clickable frame and turns each palette tap into a hex colour
 * string sent to onShapeColorChanged. In the other direction, callers set a colour, and the
 * palette's first touch circle is painted with it and moved onto the matching dot.
 */
package com.zalrolix.screens.mydeals.upsell.menu.shapemenu;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.views.ColorPaletteView;

public class MDShapeColorMenuSubView extends FrameLayout {

    private ColorPaletteView cpv;
    private MDShapeMenuTabView.OnShapeChangeListener listener;

    public MDShapeColorMenuSubView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Being clickable makes the frame consume touches that miss the palette, so they do not
        // reach views behind it.
        setClickable(true);
        cpv = new ColorPaletteView(context, Color.WHITE);
        // The listener is read at tap time, so one set after construction still gets taps; with no
        // listener the tap is dropped.
        cpv.setOnColorPaletteClickListener((position, color) -> {
            if (listener != null) {
                listener.onShapeColorChanged(CommonUtils.hexStringForColor(color));
            }
        });
        addView(cpv);
    }

    public void setOnShapeChangeListener(MDShapeMenuTabView.OnShapeChangeListener listener) {
        this.listener = listener;
    }

    public void setSelectedColor(int color) {
        setDefColor(color);
    }

    /**
     * set colorPaletteView color default selected color
     */
    public void resetColorPaletteView() {
        // The reset colour goes through the same substitution and lookup as any other colour.
        setDefColor(0xFF221E1E);
    }

    public void setDefColor(int color) {

        // This one input value is swapped for a fixed colour before it is painted and looked up on
        // the palette.
        if(color == 0xDE000000) {
            color = 0xFF1F1337;
        }
        // If there is no touch circle, nothing changes.
        if (cpv == null || cpv.getTouchCircleViews().size() <= 0) {
            return;
        }
        // The circle takes the requested colour even when it is not on the palette, where the
        // circle is then parked on the first dot.
        cpv.getTouchCircleViews().get(0).setInnerCircleColor(color);

        // 对应的颜色在色盘的位置
        ColorPaletteView.HashKeyModel colorDotCoordinate = cpv.getColorDotCoordinates(color);

        // 如果对应的颜色不在色盘里面，就设置到第一个颜色
        if (null != colorDotCoordinate) {
            cpv.getTouchCircleViews()
                    .get(0)
                    .moveToColorCenter(colorDotCoordinate.getxCoord(), colorDotCoordinate.getyCoord());
        } else {
            ColorPaletteView.HashKeyModel firstColorDotCoordinate = cpv.getFirstColorDotCoordinate();
            if (null != firstColorDotCoordinate) {
                cpv.getTouchCircleViews()
                        .get(0)
                        .moveToColorCenter(firstColorDotCoordinate.getxCoord(), firstColorDotCoordinate.getyCoord());
            }
        }
    }
}
