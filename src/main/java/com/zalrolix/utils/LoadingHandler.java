/*
 * Shows and hides one app-wide loading indicator kept in static fields. For the Gifts app, a
 * full-screen LoadingView overlay is added to the activity's decor view. Other apps use a
 * ProgressDialog, or run the supplied runnable in its place. Only one overlay and one dialog are
 * tracked, so each show replaces the previous one.
 */
package com.zalrolix.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.zalrolix.views.LoadingView;

public class LoadingHandler {
	
	private static ProgressDialog progressDialog;
    private static LoadingView mLoadingView;

    interface LoadingCallback {
        void onLoading();
    }
    
	public static final void showLoadingDialog ( String title, String msg, boolean cancelable, Activity ctx )
	{
		showLoadingDialog(title,msg,cancelable,ctx,null);
	}
	
	public static final void showLoadingDialog ( final String title, final String msg, final boolean cancelable, final Activity ctx,final Runnable runnable) {

        if ( AppInfo.getAppName() == APP_NAME.Gifts ) {
            ViewGroup parent = (ViewGroup)ctx.getWindow().getDecorView() ;
            // An overlay already in this window is hidden and removed first. An overlay in another
            // window is only dropped from the field.
            if ( mLoadingView != null && mLoadingView.getParent() == parent ) {
                mLoadingView.hideLoadingDialog();
                parent.removeView(mLoadingView);
                mLoadingView = null;
            }
            mLoadingView = new LoadingView(ctx);
            ((FrameLayout)ctx.getWindow().getDecorView()).addView(mLoadingView);
            mLoadingView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
            // Runs after the overlay is attached but before it is shown.
            if (runnable != null) {
                runnable.run();
            }
            mLoadingView.showLoadingDialog();
            return;
        }

        // Outside Gifts, a runnable takes the place of the dialog completely.
        if (runnable != null){
            runnable.run();
            return;
        }

		try {
			if ( progressDialog != null && progressDialog.isShowing() ) {
				try {
					progressDialog.dismiss();
				} catch (Throwable t) {
					
				}
			}
			progressDialog = new  ProgressDialog(ctx);    		 
			// A finishing activity gets no dialog, though the field still holds the new instance.
			// Errors are swallowed.
			if(	!progressDialog.isShowing() && !ctx.isFinishing()){
				progressDialog.setTitle(title);
				progressDialog.setMessage(msg);
				progressDialog.setCancelable(cancelable);
				progressDialog.show();
			}
		} catch (Exception e) {
			
		}
		
	}
	
	public static void dismissProgress(Activity ctx)
	{
		dismissProgress(ctx,null);
	}
	
	public static void dismissProgress(Activity ctx,Runnable runnable)
	{
        // For Gifts, the overlay is hidden and removed from its window. When an
        // overlay exists, the runnable is not run.
        if ( AppInfo.getAppName() == APP_NAME.Gifts ) {
            LoadingView loadingView = mLoadingView;
            if ( loadingView != null ) {
                loadingView.hideLoadingDialog();
                if ( loadingView.getParent() instanceof ViewGroup ) {
                    ((ViewGroup)loadingView.getParent()).removeView(loadingView);
                }
                mLoadingView = null;
                return;
            }
        }
		// Runs before any dismissal, and also for Gifts when no overlay exists.
		if ( runnable != null )
			runnable.run();
		
		if ( progressDialog != null && progressDialog.isShowing() ) {
			try {
				progressDialog.dismiss();
			} catch (Throwable t) {
				
			}
		}
	}
}
