/*
 * A tile view that inflates layout_spring_board_item into itself and shows an icon, a title, a
 * subtitle and a small bold "new" label. The two-argument constructor reads these values from XML
 * attributes before initView copies them into the child views, so initView has to run after the
 * fields are set. The update methods then change the title, divider, label or icon padding on the
 * already-inflated children.
 */
package com.zalrolix.wrenda.workflow.pages.orderconfirm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.FontHelper;

public class SpringBoardItemView extends ConstraintLayout {

	private int iconResId;
	private String title;
	private String subTitle;
	private String newText;

	/**
	 * Field initializers run before the constructor body, so the typeface is already loaded when
	 * initView applies it.
	 */
	private Typeface typeface = FontHelper.getInstance().loadTypeface(R.raw.trade_gothic_lt_pro_bold, true);

	/**
	 * Kept as a field so updateItemViewWithNewText can change the label after inflation without
	 * another lookup.
	 */
	AppCompatTextView mNewText;

	public static final String KEY_CLICKED_FC = "key_clicked_fc";
	public static final String KEY_CLICKED_GIFT = "key_clicked_gift";
	public static final String KEY_CLICKED_INK = "key_clicked_ink";
	public static final String KEY_CLICKED_PT = "key_clicked_pt";
	public static final String KEY_CLICKED_PB = "key_clicked_pb";
	public static final String KEY_CLICKED_FP = "key_clicked_fp";

	/**
	 * With this constructor every text field is null and iconResId is 0, so initView sets empty
	 * texts and the icon from resource id 0.
	 */
	public SpringBoardItemView(Context context) {
		super(context);
		initView();
	}

	public SpringBoardItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The getter indices are positions in R.styleable.SpringBoardItemView, so reordering that
		// attribute list changes which value goes into which field. With no icon attribute the
		// icon falls back to ic_jallator.
		final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpringBoardItemView);
		newText = typedArray.getString(0);
		title = typedArray.getString(3);
		subTitle = typedArray.getString(2);
		iconResId = typedArray.getResourceId(1, R.drawable.ic_jallator);
		typedArray.recycle();
		initView();
	}

	/**
	 * Stores the text even when the label view is missing, so the value is kept in the newText
	 * field either way.
	 */
	public void updateItemViewWithNewText(String newText){
		this.newText = newText;
		if(mNewText != null) {
			mNewText.setText(newText);
		}
	}

	public void setSpringBoardIconPadding(int padding_left,int padding_topp,int padding_right,int padding_bottom){
		AppCompatImageView imageView = findViewById(R.id.ImageView_springboard_icon);
		if(imageView != null){
			imageView.setPadding(padding_left,padding_topp,padding_right,padding_bottom);
		}

	}

	/**
	 * The title view is looked up without a null check, so the layout must contain
	 * TextView_app_name. GONE removes the divider from layout entirely rather than leaving blank
	 * space.
	 */
	public void updateItemTitle(String title, boolean dividerVisible) {
		this.title = title;
		AppCompatTextView mTitleView = findViewById(R.id.TextView_app_name);
		mTitleView.setText(this.title);
		if(findViewById(R.id.bottom_divider) != null) {
			findViewById(R.id.bottom_divider).setVisibility(dividerVisible ? VISIBLE : GONE);
		}
	}

	/**
	 * Inflating with this as root attaches the layout's children directly to this
	 * ConstraintLayout. The layout params are then replaced with MATCH_PARENT in both directions,
	 * overriding whatever the parent assigned.
	 */
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_spring_board_item, this);
		setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mNewText = findViewById(R.id.TextView_springboard_new);
		AppCompatTextView mTitleView = findViewById(R.id.TextView_app_name);
		AppCompatTextView mSubTitleView = findViewById(R.id.TextView_sub_title);
		AppCompatImageView mIconView = findViewById(R.id.ImageView_springboard_icon);
		mNewText.setTypeface(typeface);
		mNewText.setText(newText);
		// French text gets smaller sizes, 14 for the title and 8 for the label, in the TextView
		// default unit of sp.
		if (FPLocalize.isLaunguageFR()) {
			mTitleView.setTextSize(14);
			mNewText.setTextSize(8);
		}
		mTitleView.setText(title);
		mSubTitleView.setText(subTitle);
		mIconView.setImageResource(iconResId);
	}
}
