/*
 * Frames a subclass's content view in an expanded bottom sheet with a title, a description and
 * Cancel and Next actions. onCreateView inflates the frame, wires Cancel to dismiss and Next to
 * onActionDone, sets the title, then inserts getContentView into the content container.
 */
package com.zalrolix.wrenda.workflow.pages.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zalrolix.wrenda.R;

public abstract class BaseBottomSheetDialog extends BottomSheetDialogFragment {
    private TextView mTextViewCancel;
    private TextView mTextViewNext;
    private TextView mTextViewTitle;
    private TextView mTextViewDescription;
    private View parentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which is why it is called in onCreate.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_bottom_sheet_add_pages, container, false);
        // initView runs before getContentView, so a subclass's getTitle must already have its
        // value when the view is created; AddPagesDialog sets its title in onCreate.
        initView(parentView);

        ViewGroup contentViewGroup = parentView.findViewById(R.id.LinearLayout_content);
        View childView = getContentView();
        contentViewGroup.addView(childView);
        return parentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The frame's parent is the sheet container of the BottomSheetDialog, which exists only
        // once the view is attached. onStart sets it expanded so the sheet does not open at its
        // collapsed peek height.
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((View) parentView.getParent());
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void initView(View contentView) {
        mTextViewCancel = contentView.findViewById(R.id.TextView_cancel);
        mTextViewNext = contentView.findViewById(R.id.TextView_next);
        mTextViewTitle = contentView.findViewById(R.id.TextView_title);
        mTextViewDescription = contentView.findViewById(R.id.TextView_description);

        mTextViewCancel.setOnClickListener(v -> {
            dismiss();
        });

        mTextViewNext.setOnClickListener(v -> {
            onActionDone();
        });

        mTextViewTitle.setText(getTitle());
    }

    /**
     * Usable only after onCreateView, since the description view is null before that.
     */
    public void setDescriptionVisibility(int visibility) {
        mTextViewDescription.setVisibility(visibility);
    }

    protected abstract void onActionDone();

    protected abstract String getTitle();

    protected abstract View getContentView();
}
