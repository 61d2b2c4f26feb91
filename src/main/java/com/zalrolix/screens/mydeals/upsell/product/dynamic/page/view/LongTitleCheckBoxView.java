/*
 * Shows a selectable row with a title, a check mark and an info area that opens a dialog, all
 * driven by a ParamData passed to init.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.mydeaslib.databinding.MdViewLongTitleCheckBoxBinding;
import com.zalrolix.views.AddAnotherDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class LongTitleCheckBoxView extends LinearLayout {
    private MdViewLongTitleCheckBoxBinding viewBinding;
    public LongTitleCheckBoxView(Context context) {
        super(context);
    }

    public LongTitleCheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LongTitleCheckBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LongTitleCheckBoxView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Removes old children and inflates the binding layout attached to this view, so each call,
     * including refresh, replaces the whole content instead of updating it.
     */
    public void init(Context context, LongTitleCheckBoxView.ParamData params){
        removeAllViews();
        viewBinding = MdViewLongTitleCheckBoxBinding.inflate(LayoutInflater.from(getContext()),this,true);

        viewBinding.txtTitle.setText(params.title);
        // Tapping the info area does nothing when no dialog is given; otherwise the dialog gets
        // the url as its tag and is shown with cancelable set to false.
        viewBinding.infoLayout.setOnClickListener(view -> {
            if(params.dialog != null){
                params.dialog.setTagUrl(params.url);
                params.dialog.setCancelable(false);
                params.dialog.show();
            }
        });
        // isSelected is only read here. The listener decides what a tap does, and a new state
        // appears only after refresh is called with an updated isSelected.
        viewBinding.layoutContent.setOnClickListener(params.listener);
        viewBinding.layoutContent.setBackgroundResource(params.isSelected ? R.drawable.shape_button_stroke_checked : R.drawable.shape_button_stroke_unchecked);
        viewBinding.imgMark.setImageResource(params.isSelected ? R.drawable.ic_checked : R.drawable.ic_not_selected);
    }
    public void refresh(final LongTitleCheckBoxView.ParamData params){
       init(getContext(),params);
    }

    public static class ParamData{
        public String title = "";
        public String url = "";
        public AddAnotherDialog dialog;
        public boolean isSelected = false;
        public LongTitleCheckBoxView.ParamData apply(Function1<? super LongTitleCheckBoxView.ParamData, Unit> block){
            return null;
        }
        public View.OnClickListener listener;
    }
}
