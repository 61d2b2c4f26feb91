/*
 * Builds the editing screen for one card template. After the container's first layout pass, it
 * gets a card view sized to the container from CardViewManager and adds it centred, with a spinner
 * shown while the card image loads. When loading completes, it takes the card's ImageTouchView,
 * registers the host activity as the photo-changed listener and enables the effect buttons. The
 * original, gray, rotate and flip buttons act on that image view and mark the activity dirty.
 * Replace opens the photo picker, and Done saves through the activity and then runs its back
 * handling. The host must be MDHoliayCardEditorActivity, because getActivity() is cast to it.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.editor;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDBaseHolidayCardFragment;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardViewManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;
import com.zalrolix.views.ImageTouchView;

public class MDHolidayCardEditorFragment extends MDBaseHolidayCardFragment {

	protected CardView m_cardView;
	protected FrameLayout cardviewroot;

	protected ImageTouchView m_imageTouchView;
	protected ProgressBar spinner;

	protected ImageButton btnReplace;
	protected ImageButton btnOriginal;
	protected ImageButton btnGray;
	protected ImageButton btnRotate;
	protected ImageButton btnFlip;
	protected Button btnDone;

	/**
	 * Becomes true in updateByPhotoSelected and is never reset here. The activity reads it to
	 * report whether the photo was replaced.
	 */
	private boolean m_isPhotoReplaced = false;

	/**
	 * Writes the inherited templateID field. It must be set before the first layout pass, where
	 * the template and cart lookups use it.
	 */
	public void setTemplateID(String tid){templateID = tid;}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_rootView = inflater.inflate(R.layout.md_fragment_holidaycard_editor, container, false);

		spinner = (ProgressBar)m_rootView.findViewById(R.id.loading);
		cardviewroot = (FrameLayout)this.m_rootView.findViewById(R.id.layout_container);
		// Waits for layout so the container's measured width and height are known before the card
		// view is sized to them.
		cardviewroot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed first, so the card view is created and added only once even if layout
				// runs again.
				cardviewroot.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				MDHolidayCardTemplate tcp = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateID);
				if(tcp!=null){

					m_cardView = CardViewManager.getInstance().getView(getActivity(), tcp, cardviewroot.getMeasuredWidth(),
							cardviewroot.getMeasuredHeight(), new CardView.PageLoadingListener(){
								@Override
								public void onImageLoadingStarted(CardView view) {
									// While the card image loads, the container is hidden and the
									// effect buttons are disabled.
									spinner.setVisibility(View.VISIBLE);
									cardviewroot.setVisibility(View.INVISIBLE);
									enableEdit(false);
								}

								@Override
								public void onImageLoadingFailed(CardView view) {
									// On failure the container is shown again but the effect
									// buttons stay disabled.
									spinner.setVisibility(View.GONE);
									cardviewroot.setVisibility(View.VISIBLE);
									enableEdit(false);
								}

								@Override
								public void onImageLoadingComplete(CardView view) {
									spinner.setVisibility(View.GONE);
									cardviewroot.setVisibility(View.VISIBLE);
									m_imageTouchView = m_cardView.getImageTouchView();
									m_cardView.setPhotoChangedListener((MDHoliayCardEditorActivity)getActivity());

									updateWarningBtn();

									enableEdit(true);
									// Replacing the photo from the card view itself uses the same
									// picker flow as the replace button. The effect buttons are
									// disabled while the new photo loads and re-enabled only on
									// success.
									m_cardView.setReplacePhotoListener(new CardView.ReplacePhotoListener() {
										@Override
										public void replacePhoto(CardView cardView) {
											showSelectPhotoPicker(m_cardView, new CardView.PhotoLoadingListener() {
												@Override
												public void onPhotoLoadingStarted(CardView view) {
													enableEdit(false);
												}

												@Override
												public void onPhotoLoadingFailed(CardView view) {
													enableEdit(false);
												}

												@Override
												public void onPhotoLoadingComplete(CardView view) {
													enableEdit(true);
												}
											});
										}
									});
								}
							}
					);

					m_cardView.enableTouch(true);

					// Index 0 places the card view beneath any other children already in the
					// container.
					cardviewroot.addView(m_cardView,0);

					// These layout params come from addView on the FrameLayout; setting gravity to
					// CENTER centres the card in the container.
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)m_cardView.getLayoutParams();
					if(params!=null){
						params.gravity = Gravity.CENTER;
						m_cardView.setLayoutParams(params);
					}
				}else{
					// With no template for this ID, no card view is created and the effect buttons
					// are disabled.
					enableEdit(false);
				}
			}
		});

		btnOriginal = (ImageButton)m_rootView.findViewById(R.id.button_original);
		if(btnOriginal!=null) {
			btnOriginal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Fetches the image view on first use in case it was not stored yet. The
					// activity is marked dirty even when no view is found.
					if (m_imageTouchView == null) {
						m_imageTouchView = m_cardView.getImageTouchView();
					}

					if (m_imageTouchView != null) {
						m_imageTouchView.filterEffectOriginalBitmap();
					}

					((MDHoliayCardEditorActivity)getActivity()).setDirty(true);
				}
			});
		}
		btnGray = (ImageButton)m_rootView.findViewById(R.id.button_gray);
		if(btnGray!=null) {
			btnGray.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (m_imageTouchView == null) {
						m_imageTouchView = m_cardView.getImageTouchView();
					}

					if (m_imageTouchView != null) {
						m_imageTouchView.filterEffectGrayBitmap();
					}

					((MDHoliayCardEditorActivity)getActivity()).setDirty(true);
				}
			});
		}
		btnRotate = (ImageButton)m_rootView.findViewById(R.id.button_rotate);
		if(btnRotate!=null) {
			btnRotate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (m_imageTouchView == null) {
						m_imageTouchView = m_cardView.getImageTouchView();
					}

					if (m_imageTouchView != null) {
						m_imageTouchView.rotateCCW90();
					}

					((MDHoliayCardEditorActivity)getActivity()).setDirty(true);
				}
			});
		}
		btnFlip = (ImageButton)m_rootView.findViewById(R.id.button_flip);
		if(btnFlip!=null) {
			btnFlip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (m_imageTouchView == null) {
						m_imageTouchView = m_cardView.getImageTouchView();
					}
					if (m_imageTouchView != null) {
						m_imageTouchView.flipBitmapH();
					}
					((MDHoliayCardEditorActivity)getActivity()).setDirty(true);
				}
			});
		}
		btnReplace = (ImageButton)m_rootView.findViewById(R.id.button_replace);
		if(btnReplace!=null) {
			btnReplace.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showSelectPhotoPicker(m_cardView, new CardView.PhotoLoadingListener() {
						@Override
						public void onPhotoLoadingStarted(CardView view) {
							enableEdit(false);
						}

						@Override
						public void onPhotoLoadingFailed(CardView view) {
							enableEdit(false);
						}

						@Override
						public void onPhotoLoadingComplete(CardView view) {
							enableEdit(true);
						}
					});
				}
			});
		}

		btnDone = (Button)m_rootView.findViewById(R.id.button_done);
		if(btnDone!=null){
			btnDone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// saveCurrent clears the dirty flag, so the following onBackPressed takes the
					// clean path: it sets the result with the replaced flag and finishes without
					// prompting.
					if (m_imageTouchView == null && m_cardView!=null) {
						m_imageTouchView = m_cardView.getImageTouchView();
					}
					((MDHoliayCardEditorActivity)getActivity()).saveCurrent();
					getActivity().onBackPressed();
				}
			});
		}

		return  m_rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void updateByPhotoSelected() {
		m_isPhotoReplaced = true;
		if(m_cardView!=null){
			m_cardView.resetEditInfo();
			updateWarningBtn();
		}
		if (getActivity() != null && !getActivity().isFinishing()) {
			((MDHoliayCardEditorActivity)getActivity()).setDirty(true);
		}
	}

	public ImageTouchView getImageTouchView()
	{
		return m_imageTouchView;
	}


	public boolean isPhotoReplaced() {
		return m_isPhotoReplaced;
	}

	/**
	 * Toggles only the four effect buttons; the replace and Done buttons stay usable.
	 */
	private void enableEdit(boolean enable){
		if(btnOriginal!=null) btnOriginal.setEnabled(enable);
		if(btnGray!=null) btnGray.setEnabled(enable);
		if(btnRotate!=null) btnRotate.setEnabled(enable);
		if(btnFlip!=null) btnFlip.setEnabled(enable);
	}

	/**
	 * Fetches the current cart item on each call and shows or hides the card's warning based on
	 * what getWarningMessagePhoto returns for it.
	 */
	private void updateWarningBtn(){
		if(m_cardView!=null){
			MDHolidayCardCart.CardItem hItem = MDHolidayCardCart.getInstance().getItemByTemplateID(templateID);
			boolean isWarning =  m_cardView.getWarningMessagePhoto(hItem, null);
			m_cardView.showWarnning(isWarning);
		}
	}

	/**
	 * Does nothing when there is no card view. Otherwise it unbinds the card view's drawables and
	 * drops the reference.
	 */
	public void clearMemory(){
		if(m_cardView == null ){
			return;
		}
		unbindDrawables(m_cardView);
		m_cardView = null;
	}

}
