/*
 * Provides a shared bottom-sheet frame with cancel, next, title and description views, places a
 * subclass's content view inside it, and opens the sheet fully expanded. Subclasses supply the
 * content, the title and the action that Next triggers.
 */
package com.zalrolix.calendar.workflow.pages.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zalrolix.calendar.R;

public abstract class CALBaseBottomSheetDialog extends BottomSheetDialogFragment {

    private TextView mTextViewCancel;
    private TextView mTextViewNext;
    private TextView mTextViewTitle;
    private TextView mTextViewDescription;

    private View parentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so it is in place before the dialog is built.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Because initView and getContentView run here, the fields a subclass fills in onCreate
        // are ready when getTitle and getContentView are called.
        parentView = inflater.inflate(R.layout.cal_layout_bottom_sheet_add_pages, container, false);
        initView(parentView);
        ViewGroup contentLayout = parentView.findViewById(R.id.LinearLayout_content);
        contentLayout.addView(getContentView());

        return parentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The inflated view's parent is the sheet container; forcing it expanded on every start
        // shows all the content without a drag.
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) parentView.getParent());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    protected abstract View getContentView();

    protected abstract void onActionDone();

    protected abstract String getTitle();

    private void initView(View view) {

        mTextViewCancel = view.findViewById(R.id.TextView_cancel);
        mTextViewNext = view.findViewById(R.id.TextView_next);
        mTextViewTitle = view.findViewById(R.id.TextView_title);
        mTextViewDescription = view.findViewById(R.id.TextView_description);

        // Cancel only dismisses, while Next hands control to the subclass, which decides whether
        // to dismiss.
        mTextViewCancel.setOnClickListener(v -> dismiss());

        mTextViewNext.setOnClickListener(v -> onActionDone());

        mTextViewTitle.setText(getTitle());

    }

    /**
     * Works only after onCreateView, because the description view is looked up in initView.
     */
    public void setDescriptionVisibility(int visibility) {
        mTextViewDescription.setVisibility(visibility);
    }
}
