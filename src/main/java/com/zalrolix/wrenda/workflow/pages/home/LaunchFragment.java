/*
 * Shows the fragment_launch layout and nothing more; newInstacne ignores its context argument and
 * release is empty.
 */
package com.zalrolix.wrenda.workflow.pages.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrolix.wrenda.FBYBaseFragment;
import com.zalrolix.wrenda.R;

public class LaunchFragment extends FBYBaseFragment {

	public static LaunchFragment newInstacne(Context context) {
		return new LaunchFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.fragment_launch, container, false);
	    
	    return view;
	  }
	
	  
	  @Override
	  protected void release() {

	  }

}
