package com.zalrolix.views.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zalrolix.mydeaslib.R;

/**
 * <p>
 * This is a base dialog that extends BottomSheetDialogFragment. we can provide the main skeleton of
 * the dialog, we have left a slot for subclass to have their own contentView(to be override by subclass)
 * <p>
 * The buttons {{@link #mImageViewClose}} {{@link #mImageViewDone}}
 * have already been implemented its own onClick event,
 * You can exact onClick event by override {{@link #onActionDone()}}
 * <p>
 * The {{@link #getTitle()} ()}}  and description text please check the layout xml
 * If you need, you can modify the layout to suit your needs. please notice if you want to change
 * Description visibility, please use dialog instance to call {{@link #setDescriptionVisibility(int)}}
 * <p>
 * You might have to notice that the children view in {{@link #getContentView()} ()}}
 * need to override the height if you do not want to see the blank in the bottom sheet.
 *
 */
public abstract class BaseBottomSheetDialog extends BottomSheetDialogFragment {

  private ImageView mImageViewClose;
  private ImageView mImageViewDone;
  private TextView mTextViewTitle;
  private TextView mTextViewDescription;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment framework attaches the returned view to the
    // container itself.
    View view = inflater.inflate(R.layout.md_layout_bottom_sheet_dialog, container,false);
    // initView runs before getContentView, so subclasses can call setDescriptionVisibility from
    // inside getContentView.
    initView(view);
    ViewGroup llContent = view.findViewById(R.id.LinearLayout_content);
    View contentView = getContentView();
    if (contentView != null) {
      llContent.addView(contentView);
    }
    return view;
  }

  private void initView(View view) {
    mImageViewClose = view.findViewById(R.id.ImageView_close);
    mImageViewDone = view.findViewById(R.id.ImageView_done);
    mTextViewTitle = view.findViewById(R.id.TextView_title);
    mTextViewDescription = view.findViewById(R.id.TextView_description);
    // Close only dismisses; Done hands over to the subclass, which decides whether and when to
    // dismiss.
    mImageViewClose.setOnClickListener(v -> dismiss());
    mImageViewDone.setOnClickListener(v -> onActionDone());
    mTextViewTitle.setText(getTitle());
  }

  /**
   * Valid only after onCreateView has run; before that the description view is null.
   */
  public void setDescriptionVisibility(int visibility) {
    mTextViewDescription.setVisibility(visibility);
  }

  protected abstract View getContentView();

  protected abstract void onActionDone();

  protected abstract String getTitle();
}
