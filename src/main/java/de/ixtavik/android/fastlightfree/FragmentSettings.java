/*
 * Shows three check boxes preloaded from the static settings in statics. Each toggle is written
 * back to the matching static field, and then MainActivity is asked to persist the settings. The
 * fragment is the listener for all three boxes, so a single switch on the view id routes every
 * change.
 */
package de.ixtavik.android.fastlightfree;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import de.ixtavik.android.preferences.statics;

public class FragmentSettings extends Fragment implements CompoundButton.OnCheckedChangeListener
{
	@Override
	public View onCreateView(LayoutInflater inInflater, ViewGroup inContainer, Bundle inSavedInstanceState)
	{
		View curView = inInflater.inflate(R.layout.fragment_settings, inContainer, false);
		//
		//show the current settings and wire the check boxes
		initCheckBox(curView, R.id.cbSettingsTorchOnOnStartUp, statics.TorchOnOnStartUp);
		initCheckBox(curView, R.id.cbSettingsQuitOnTorchOff, statics.QuitOnTorchOff);
		initCheckBox(curView, R.id.cbSettingsDeactivateBackKey, statics.DeactivateBackKey);
		return curView;
	}

	/**
	 * setChecked runs before the listener is attached, so filling in the stored value does not
	 * count as a change and does not trigger a store.
	 */
	private void initCheckBox(View inView, int inId, boolean inValue)
	{
		CheckBox curCheckBox = (CheckBox) inView.findViewById(inId);
		curCheckBox.setChecked(inValue);
		curCheckBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton inButton, boolean inIsChecked)
	{
		// An id outside the three cases changes no field but still reaches the store below.
		switch (inButton.getId())
		{
			case R.id.cbSettingsTorchOnOnStartUp:
				statics.TorchOnOnStartUp = inIsChecked;
				break;
			case R.id.cbSettingsQuitOnTorchOff:
				statics.QuitOnTorchOff = inIsChecked;
				break;
			case R.id.cbSettingsDeactivateBackKey:
				statics.DeactivateBackKey = inIsChecked;
				break;
		}
		//
		//store the changed settings
		((MainActivity) getActivity()).storePreferences();
	}
}
