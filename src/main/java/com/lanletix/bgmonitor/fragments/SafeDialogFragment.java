/*
 * Base fragment whose showDialog adds a dialog fragment under a tag through a fragment
 * transaction.
 */
package com.lanletix.bgmonitor.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;

public abstract class SafeDialogFragment extends Fragment
{
	protected final void showDialog(DialogFragment dialog, String tag)
	{
		// No dialog is added once the host activity is finishing.
		if (!getActivity().isFinishing()) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(dialog, tag);
			// Committing with allowed state loss lets the dialog be added even after the activity
			// has saved its state, where a plain commit would throw.
			ft.commitAllowingStateLoss();
		}
	}
}
