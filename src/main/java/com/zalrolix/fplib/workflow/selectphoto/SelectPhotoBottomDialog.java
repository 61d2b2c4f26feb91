/*
 * Shows a SelectPhotoMainFragment inside a bottom sheet, as a child fragment set to half-screen,
 * multi-select mode. onCreateView initializes face detection and builds and commits the fragment.
 * onStart registers the event handler, hands the fragment a starting source (Local by default) and
 * sets the sheet's peek height; onStop unregisters the handler. Top-bar, screen-size and camera
 * events update the recorded status or are forwarded to the listener's onDone and onCameraPhoto.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.R;
import com.zalrolix.fplib.event.SelectPhotoFullScreenEvent;
import com.zalrolix.fplib.event.SelectPhotoHalfScreenEvent;
import com.zalrolix.fplib.event.SelectPhotoTakePhotoEvent;
import com.zalrolix.fplib.event.SelectPhotoTopBarLeftButtonEvent;
import com.zalrolix.fplib.event.SelectPhotoTopBarRightButtonEvent;
import com.zalrolix.fplib.facedetection.FaceDetectController;
import com.zalrolix.fplib.tools.EventBus;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxThumbnailCacher;
import com.zalrolix.fplib.workflow.selectphoto.facebook.FacebookGalleryProvider;

import org.greenrobot.eventbus.Subscribe;

public class SelectPhotoBottomDialog extends BottomSheetDialogFragment {

	private View rootView;
	private ISelectPhotoDialogListner listner;

	public enum SELECTPHOTO_STATUS {
		COLLAPSE,
		HALFSCREEN,
		FULLSCREEN
	}

	/**
	 * Starts at COLLAPSE and changes only through setSelectPhotoStatus.
	 */
	private SELECTPHOTO_STATUS mStatus = SELECTPHOTO_STATUS.COLLAPSE;
	private BottomSheetBehavior<View> mBottomSheetBehavior;
	private SelectPhotoMainFragment mSelectPhotoMainFragment;
	private Source mLatestSource;
	private Album mLatestAlbum;

	/**
	 * A no-argument constructor lets the framework re-create the fragment; the listener is null
	 * then, so done and camera events are not forwarded.
	 */
	public SelectPhotoBottomDialog(){
		super();
	}

	public SelectPhotoBottomDialog(ISelectPhotoDialogListner listner){
		super();
		this.listner = listner;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fplib_dialog_fragment_selectphoto, container, false);
		// Face detection is initialized before the selection fragment is built.
		FaceDetectController.getInstance().init(getContext());
		initUI();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(null != mSelectPhotoMainFragment) {
			DropboxThumbnailCacher.sharedController().ShutDown();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered here and unregistered in onStop, so events arrive only while the dialog is
		// started.
		EventBus.getDefault().register(ottoBusEventHandler);
		try {
			if (mSelectPhotoMainFragment != null) {
				// set this latest source location
				if (mLatestAlbum != null || mLatestSource != null) {
					mSelectPhotoMainFragment.setPreviousSourceLocation(mLatestSource, mLatestAlbum);
				} else {
					mSelectPhotoMainFragment.setPreviousSourceLocation(Source.Local, null);
				}
			} else {
				mSelectPhotoMainFragment.setPreviousSourceLocation(Source.Local, null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Runs in onStart rather than onCreateView because it needs rootView's parent, the sheet
		// container that BottomSheetBehavior.from reads.
		fixHeight();
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(ottoBusEventHandler);
	}

	//方法名可以任意，但方法必须为public，且方法的参数必须有且只有一个，参入参数为要接受的事件Model,必须注解@Subscribe
	private final Object ottoBusEventHandler = new Object() {

		@Subscribe
		public void onSelectPhotoTopBarLeftButtonEvent(SelectPhotoTopBarLeftButtonEvent event) {
			// The left button only collapses; the right button also collapses and then calls the
			// listener's onDone.
			setSelectPhotoStatus(SELECTPHOTO_STATUS.COLLAPSE);
		}

		@Subscribe
		public void onSelectPhotoTopBarRightButtonEvent(SelectPhotoTopBarRightButtonEvent event) {
			setSelectPhotoStatus(SELECTPHOTO_STATUS.COLLAPSE);
			if(listner != null) {
				listner.onDone();
			}
		}

		@Subscribe
		public void onSelectPhotoFullScreenEvent(SelectPhotoFullScreenEvent event) {
			setSelectPhotoStatus(SELECTPHOTO_STATUS.FULLSCREEN);
		}

		@Subscribe
		public void onSelectPhotoHalfScreenEvent(SelectPhotoHalfScreenEvent event) {
			setSelectPhotoStatus(SELECTPHOTO_STATUS.HALFSCREEN);
		}

		@Subscribe
		public void onSelectPhotoTakePhotoEvent(final SelectPhotoTakePhotoEvent event) {
			// A null event is ignored, and the photo is forwarded only when a listener is set.
			if (event == null) {
				return;
			}
			Photo photo = event.getPhoto();
			if (listner != null) {
				listner.onCameraPhoto(photo);
			}
		}
	};



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


		// Every result goes to the Facebook callback manager; a missing provider or fragment only
		// prints the exception.
		try {
			((FacebookGalleryProvider) mSelectPhotoMainFragment.getProviders().get(Source.Facebook)).callbackManager.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initUI() {

		// Sets a library-wide flag on the FPLib singleton before the fragment is configured.
		FPLib.getInstance().setSelectPhotoV2Mode(true);

		mSelectPhotoMainFragment = new SelectPhotoMainFragment();
		mSelectPhotoMainFragment.setChangeLayout(true);
		mSelectPhotoMainFragment.setSingleSelectMode(false);
		mSelectPhotoMainFragment.setHalfScreenSelectMode(true);

		showFragments();
	}

	private void showFragments() {
		FragmentTransaction trans = getChildFragmentManager().beginTransaction();
		if (mSelectPhotoMainFragment.isAdded()) {
			trans.show(mSelectPhotoMainFragment);
		} else {
			trans.replace(R.id.layout_selectphoto, mSelectPhotoMainFragment);
		}

		try {
			// commitAllowingStateLoss does not throw once state is saved; that commit may then be
			// lost.
			trans.commitAllowingStateLoss();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	private void fixHeight() {
		if (rootView == null) {
			return;
		}
		mBottomSheetBehavior = BottomSheetBehavior.from((View) rootView.getParent());

		mBottomSheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
		// Peek height is half the screen height, e.g. 1920 px gives a 960 px peek.
		mBottomSheetBehavior.setPeekHeight(getResources().getDisplayMetrics().heightPixels / 2);
	}

	/**
	 * A null status is ignored; this only records the status and changes no view.
	 */
	public void setSelectPhotoStatus(SELECTPHOTO_STATUS status) {
		if (status == null) {
			return;
		}
		if(status!=null&&mStatus != status) {
			mStatus = status;
		}
	}

	private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

		@Override
		public void onStateChanged(@NonNull View bottomSheet, int newState) {
			// Any drag at once forces the sheet back to collapsed, so the user cannot drag it to
			// another state.
			if (newState == BottomSheetBehavior.STATE_DRAGGING) {
				mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
			}
		}

		@Override
		public void onSlide(@NonNull View bottomSheet, float slideOffset) {
		}
	};


	/**
	 * Implemented by the host to receive a camera photo and the done tap.
	 */
	public interface ISelectPhotoDialogListner {
		/**
		 * @param photo
		 * 拍摄的照片
		 */
		void onCameraPhoto(Photo photo);
		/**
		 * done 按钮被点击
		 */
		void onDone();
	}

}
