package com.lanletix.bgmonitor.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.at;
import android.support.v4.app.p;

public abstract class SafeDialogFragment extends Fragment
{
	protected final void showDialog(p dialog, String tag)
	{
		// The fragment must be attached here. Nothing is shown once the activity is finishing.
		if (!getActivity().isFinishing()) {
			at ft = getFragmentManager().a();
			ft.a(dialog, tag);
			ft.b();
		}
	}
}
