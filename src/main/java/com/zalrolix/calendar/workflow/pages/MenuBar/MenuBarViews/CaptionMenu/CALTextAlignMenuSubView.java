/*
 * Shows the three caption alignments as a vertical RecyclerView list of icon and label rows,
 * reusing the font menu's layout. Clicking a row maps its position to LEFT, CERTER or RIGHT,
 * highlights that row directly and reports the choice to onCaptionChangeListener. currentAlign
 * changes only through setCurrentAlign, which the owning tab view calls. The adapter highlights
 * the row that matches currentAlign each time rows are bound.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport;

public class CALTextAlignMenuSubView extends CALBaseCaptionMenuSubView {
	private RecyclerView listView;
	private AlginAdapter alignAdapter;
	/**
	 * Icons by row index: 0 left, 1 center, 2 right, the same mapping the click handler and
	 * onBindViewHolder use.
	 */
	private static final int[] alignImageList = new int[]{R.drawable.cal_menu_icon_alignleft, R.drawable.cal_menu_icon_aligncenter, R.drawable.cal_menu_icon_alignright};
	/**
	 * Loaded once at class initialization through the application, so the application must exist
	 * before first use. Its length sets the row count, and binding indexes alignImageList by the
	 * same position, so it must have no more than three entries.
	 */
	private static final String[] alignDisplayList = AppInfo.getApplication().getResources().getStringArray(R.array.text_menu_align);
	private CALCaption.Algin currentAlign;

	public CALTextAlignMenuSubView(Context context) {
		super(context);

		inflater.inflate(R.layout.cal_menu_caption_font, this, true);

		listView = findViewById(R.id.list_font);
		alignAdapter = new AlginAdapter();
		listView.setAdapter(alignAdapter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
		listView.setLayoutManager(layoutManager);

		listView.setBackgroundResource(R.color.clrBottomTabMenuBackground);

		ItemClickSupport.addTo(listView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
			@Override
			public void onItemClicked(RecyclerView recyclerView, int position, View v) {
				// Any position outside 0 to 2 falls back to CERTER.
				CALCaption.Algin algin = CALCaption.Algin.CERTER;
				if (position == 0) {
					algin = CALCaption.Algin.LEFT;
				} else if (position == 1) {
					algin = CALCaption.Algin.CERTER;
				} else if (position == 2) {
					algin = CALCaption.Algin.RIGHT;
				}

				// 更新选中item背景
				for (int i = 0; i < recyclerView.getChildCount(); i++) {
					if (position == i) {
						recyclerView.getChildAt(i).setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
					} else {
						recyclerView.getChildAt(i).setBackgroundResource(android.R.color.transparent);
					}
				}

				if (onCaptionChangeListener != null) {
					onCaptionChangeListener.onTextAlignChanged(algin);
				}
				// Rebinding repaints every row from currentAlign, which this handler leaves
				// unchanged; the highlight follows the click only once setCurrentAlign receives
				// the new value.
				alignAdapter.notifyDataSetChanged();
			}
		});
	}

	public CALCaption.Algin getCurrentAlign() {
		return currentAlign;
	}

	public void setCurrentAlign(CALCaption.Algin currentAlign) {
		this.currentAlign = currentAlign;
		alignAdapter.notifyDataSetChanged();
	}

	/**
	 * Each row is a horizontal LinearLayout holding the icon and then the label, both padded 15
	 * dip on the left and 2 dip at top and bottom.
	 */
	private static class AlignViewHolder extends RecyclerView.ViewHolder {
		public TextView textView;
		public ImageView imageView;
		public LinearLayout itemView;

		public AlignViewHolder(LinearLayout v) {
			super(v);
			itemView = v;

			textView = new TextView(v.getContext());
			textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			textView.setTextSize(18);
			textView.setTextColor(Color.WHITE);
			textView.setPadding(CommonUtils.dipToPixels(AppInfo.getApplication(),15), CommonUtils.dipToPixels(AppInfo.getApplication(),2), 0, CommonUtils.dipToPixels(AppInfo.getApplication(),2));

			imageView = new ImageView(v.getContext());
			imageView.setPadding(CommonUtils.dipToPixels(AppInfo.getApplication(),15), CommonUtils.dipToPixels(AppInfo.getApplication(),2), 0, CommonUtils.dipToPixels(AppInfo.getApplication(),2));

			v.addView(imageView);
			v.addView(textView);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			v.setLayoutParams(layoutParams);
		}
	}

	private class AlginAdapter extends RecyclerView.Adapter<AlignViewHolder> {
		@Override
		public AlignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LinearLayout v = new LinearLayout(getContext());
			v.setOrientation(LinearLayout.HORIZONTAL);
			v.setGravity(Gravity.CENTER_VERTICAL);

			return new AlignViewHolder(v);
		}

		/**
		 * At most one row is highlighted, the one whose index matches currentAlign; a null
		 * currentAlign leaves every row transparent. Each branch sets a background explicitly
		 * because holders are reused.
		 */
		@Override
		public void onBindViewHolder(AlignViewHolder holder, int position) {
			holder.textView.setText(alignDisplayList[position]);
			holder.imageView.setImageResource(alignImageList[position]);

			CALCaption.Algin align = getCurrentAlign();
			if (align != null && position == 0 && align == CALCaption.Algin.LEFT) {
				holder.itemView.setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
			} else if (align != null && position == 1 && align == CALCaption.Algin.CERTER) {
				holder.itemView.setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
			} else if (align != null && position == 2 && align == CALCaption.Algin.RIGHT) {
				holder.itemView.setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
			} else {
				holder.itemView.setBackgroundResource(android.R.color.transparent);
			}
		}

		@Override
		public int getItemCount() {
			return CALTextAlignMenuSubView.alignDisplayList.length;
		}
	}
}
