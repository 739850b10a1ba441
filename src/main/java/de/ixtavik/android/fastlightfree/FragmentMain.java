/*
 * Inflates the main screen and picks the torch switch image from the activity's torch state, so
 * the fragment only works when attached to a MainActivity.
 */
package de.ixtavik.android.fastlightfree;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class FragmentMain extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inInflater, ViewGroup inContainer, Bundle inSavedInstanceState)
	{
		View curView = inInflater.inflate(R.layout.fragment_main, inContainer, false);
		//
		//the switch shows the next action: the "off" image while the light is on
		ImageView curImageView = (ImageView) curView.findViewById(R.id.ivMainTorchSwitch);
		// The cast throws ClassCastException under any other activity. The state is read once,
		// when the view is created, so the image does not follow later changes by itself.
		if (((MainActivity) getActivity()).IsTorchOn())
		{
			curImageView.setImageResource(R.drawable.button_switch_off);
		}
		else
		{
			curImageView.setImageResource(R.drawable.button_switch_on);
		}
		return curView;
	}
}
