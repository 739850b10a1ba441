/*
 * Inflates the information screen and fills its version field with the versionName that the
 * package manager reports for this app's own package; the rest of the screen comes from the
 * layout.
 */
package de.ixtavik.android.fastlightfree;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FragmentInfo extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inInflater, ViewGroup inContainer, Bundle inSavedInstanceState)
	{
		View curView = inInflater.inflate(R.layout.fragment_info, inContainer, false);
		//
		//the version is read from the package
		TextView curTextView = (TextView) curView.findViewById(R.id.tvInfoAppVersion);
		// getPackageInfo throws NameNotFoundException for an unknown package, and then the text
		// view keeps the text the layout gave it.
		try
		{
			curTextView.setText(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
		}
		catch (PackageManager.NameNotFoundException e)
		{

		}
		return curView;
	}
}
