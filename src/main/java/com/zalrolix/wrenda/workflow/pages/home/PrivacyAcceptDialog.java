/*
 * DialogFragment that asks the user to accept terms. Its positive button dismisses the dialog and
 * records acceptance through sactivity. Its neutral button opens the policy and terms screen,
 * passing REQUEST_CODE_PRIVACY.
 */
package com.zalrolix.wrenda.workflow.pages.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alnoro.jallator.workflow.pages.home.BaseStartActivity;
import com.zalrolix.wrenda.CommonOperationManager;
import com.zalrolix.wrenda.R;

/**
 * Dialog asking the user to accept the privacy policy and terms.
 */
public class PrivacyAcceptDialog extends DialogFragment {

	/**
	 * Request code handed over when the policy and terms screen is started, so the host can match
	 * what comes back.
	 */
	public final static int REQUEST_CODE_PRIVACY = 1;
	
	/**
	 * Must be set by the caller before a button is pressed; the neutral button returns silently
	 * when it is null, and the positive button's call sits inside a catch-all.
	 */
	public BaseStartActivity sactivity;
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.TXT_PT);
        
        builder.setMessage(R.string.invite_friends_desc).setPositiveButton(R.string.invite_earn_accept_terms, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
            	   try {
            		   dialog.dismiss();
            		   sactivity.saveLicenseAcceptMark(true);
            	   } catch (Exception e) {
            		   e.printStackTrace();
            	   }
               }
           }) .setNeutralButton(R.string.privacy_terms, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface sender, int whichButton) {
					if(sactivity == null)
						return;
					CommonOperationManager.StartPolicyTermsActivity(sactivity, sactivity, REQUEST_CODE_PRIVACY);
				}
			});
        // Create the AlertDialog object and return it
        return builder.create();
    }

}
