/*
 * Keeps a fragment's view for reuse; getSavedView first detaches it from any old parent, since a
 * view may have only one parent.
 */
package com.bravelio.szt.plugins.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class BaseFragment extends Fragment {
	private View mSavedView;

	protected View getSavedView() {
		if (mSavedView != null) {
			ViewParent parent = mSavedView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(mSavedView);
			}
		}
		return mSavedView;
	}

	protected void setSavedView(View view) {
		mSavedView = view;
	}
}
