/*
 * Shows a shape list across up to three horizontal RecyclerViews inflated from a layout, each with
 * its own adapter holding a slice of the list. A tap reports that shape's name, mask layer and
 * default colour to the listener. setShapeList picks how many shapes go in a row from the list
 * size and splits the list over the rows. setCurrentShape records a name so the bound items with
 * that name show their selected icon. The adapters are inner classes that read the outer
 * maxLineCount and curShape.
 */
package com.zalrolix.screens.mydeals.upsell.menu.shapemenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.tools.Utils;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;
import com.zalrolix.mydeaslib.R;

import java.util.List;

public class MDShapeStyleMenuSubView extends FrameLayout {

	/**
	 * This is the base row width in items, and the size thresholds in setShapeList are multiples
	 * of it.
	 */
	private static final int MAX_LINE = 3;

	private final RecyclerView line1, line2, line3;
    private int maxLineCount = MAX_LINE;
    /**
     * Empty or failed URLs show local placeholders, and loaded icons are cached in memory and on
     * disk.
     */
    private FPDisplayImageOptions options = new FPDisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_empty)
            .showImageOnFail(R.drawable.ic_error)
            .considerExifParams(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(FPImageScaleType.NONE_SAFE)
            .displayer(new FPSimpleBitmapDisplayer())
            .build();
    private MDShapeMenuTabView.OnShapeChangeListener listener;
    private String curShape;

	public MDShapeStyleMenuSubView(Context context) {
		super(context);
        // Clicks on the frame are consumed so they do not reach views behind it.
        setClickable(true);
		LayoutInflater.from(context).inflate(R.layout.md_menu_shape_list, this, true);
		line1 = findViewById(R.id.list_top);
		line2 = findViewById(R.id.list_middle);
		line3 = findViewById(R.id.list_bottom);

		setUpShapeListView(line1, context, new ShapeListAdapter(context));
		setUpShapeListView(line2, context, new ShapeListAdapter(context));
		setUpShapeListView(line3, context, new ShapeListAdapter(context));
	}

	private void setUpShapeListView(RecyclerView listView, Context context, ShapeListAdapter adapter) {
		listView.setAdapter(adapter);
		listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Each row has its own adapter, so position indexes into that row's slice, not the whole
        // list.
        ItemClickSupport.addTo(listView).setOnItemClickListener((recyclerView, position, v) -> {
            if (listener != null && position > -1) {
                ShapeModel shapeModel = ((ShapeListAdapter) recyclerView.getAdapter()).getItem(position);
                listener.onShapeStyleChanged(shapeModel.name, shapeModel.maskLayer, shapeModel.defaultColor);
            }
        });
	}

    public void setOnShapeChangeListener(MDShapeMenuTabView.OnShapeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Only visible rows are refreshed so their icons reflect the new selection.
     */
    public void setCurrentShape(String name) {
        curShape = name;
        ((ShapeListAdapter)line1.getAdapter()).notifyDataSetChanged();
        if (line2.getVisibility() == View.VISIBLE) {
            ((ShapeListAdapter)line2.getAdapter()).notifyDataSetChanged();
        }
        if (line3.getVisibility() == View.VISIBLE) {
            ((ShapeListAdapter)line3.getAdapter()).notifyDataSetChanged();
        }
    }

	public void setShapeList(List<ShapeModel> list) {
		if (null == list) {
			return;
		}

        int count = list.size();

        // set max line count
        if (count > MAX_LINE * 4) {
            maxLineCount = 5;
        } else if (count > MAX_LINE * 3) {
            maxLineCount = 4;
        } else {
            maxLineCount = MAX_LINE;
        }


        // For example, 20 shapes give maxLineCount 5; 20 is over 15, so each row gets ceil(20/3) =
        // 7 and the slices are 0–7, 7–14 and 14–20.
        if (count > maxLineCount * 3) {
            // set 3 lines
            line2.setVisibility(View.VISIBLE);
            line3.setVisibility(View.VISIBLE);

            // Ceiling division, so the last row holds the remainder.
            int eachLineCount = (count / 3);
            if (count % 3 > 0) {
                eachLineCount += 1;
            }
            ((ShapeListAdapter)line1.getAdapter()).setData(list.subList(0, eachLineCount));
            ((ShapeListAdapter)line2.getAdapter()).setData(list.subList(eachLineCount, eachLineCount * 2));
            ((ShapeListAdapter)line3.getAdapter()).setData(list.subList(eachLineCount * 2, count));
        } else {
            // For example, 10 shapes give maxLineCount 4 and 3 rows. Slices are 0–4, then 4–min(8,
            // 10) = 8, then 8–10; with 3 shapes only row 1 shows.
            int lineCount = (count / maxLineCount);
            if (count % maxLineCount > 0) {
                lineCount += 1;
            }
            line2.setVisibility(lineCount > 1 ? View.VISIBLE : View.GONE);
            line3.setVisibility(lineCount > 2 ? View.VISIBLE : View.GONE);

            int line1Count = Math.min(maxLineCount, count);
            ((ShapeListAdapter)line1.getAdapter()).setData(list.subList(0, line1Count));
            if (count - line1Count > 0) {
                int line2Count = Math.min(maxLineCount * 2, count);
                ((ShapeListAdapter) line2.getAdapter()).setData(list.subList(maxLineCount, line2Count));
                if (count - line2Count > 0) {
                    ((ShapeListAdapter) line3.getAdapter()).setData(list.subList(maxLineCount * 2, count));
                }
            }
        }
	}

	/**
	 * Non-static so it can read maxLineCount and curShape from the enclosing view.
	 */
	private class ShapeListAdapter extends RecyclerView.Adapter<ShapeViewHolder> {

        private List<ShapeModel> data;
        private Context context;
        private int itemWidth;


		public ShapeListAdapter(Context context) {
			this.context = context;
            // Screen width, less (n+1) gaps of 24 dp, divided by n. For example, on 1080 px with
            // 24 dp = 72 px and n = 3: (1080 − 288) / 3 = 264 px.
            itemWidth = (DeviceUtil.getScreenWidth(context) - (maxLineCount + 1) * Utils.dipToPixels(24)) / maxLineCount;
		}

		void setData(List<ShapeModel> list) {
            this.data = list;
            // Recomputed because setShapeList may have changed maxLineCount since construction.
            // The width is applied when a holder is created and again when it is bound.
            itemWidth = (DeviceUtil.getScreenWidth(context) - (maxLineCount + 1) * Utils.dipToPixels(24)) / maxLineCount;
            notifyDataSetChanged();
		}

		ShapeModel getItem(int index) {
			// Returns null when no data is set or the index is at or past the end.
			if (null != data && index < data.size()) {
				return data.get(index);
			}
			return null;
		}

		@Override
		public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			ImageView iv = new ImageView(context);
            // Each icon is itemWidth wide, fills the row's height, and has 12 dp on each side.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            params.leftMargin = params.rightMargin = Utils.dipToPixels(12);
            iv.setLayoutParams(params);
			return new ShapeViewHolder(iv);
		}

		@Override
		public void onBindViewHolder(ShapeViewHolder holder, final int position) {
			ShapeModel shape = data.get(position);
            ViewGroup.LayoutParams lp = holder.shapeView.getLayoutParams();
            // A recycled holder made under an older width is resized here.
            if (lp != null && lp.width != itemWidth) {
                lp.width = itemWidth;
                holder.shapeView.setLayoutParams(lp);
            }
            // The selected icon is shown only when curShape exactly equals this shape's name.
            if (TextUtils.isEmpty(curShape) || !curShape.equals(shape.name)) {
                FPImageLoader.getInstance().displayImage(shape.shapeIcon, holder.shapeView, options);
            } else {
                FPImageLoader.getInstance().displayImage(shape.shapeIconSelected, holder.shapeView, options);
            }
		}

		@Override
		public int getItemCount() {
			// A row reports no items until setData gives it a slice.
			return null != data ? data.size() : 0;
		}
	}

    private static class ShapeViewHolder extends RecyclerView.ViewHolder {

        public ImageView shapeView;

        public ShapeViewHolder(ImageView iv) {
            super(iv);
            shapeView = iv;
        }
    }
}
