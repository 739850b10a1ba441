package de.ixtavik.android.fastlightfree;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentPrivacy extends Fragment
{
	//
	//the activity is told when the policies are accepted
	public interface OnPoliciesAcceptedListener
	{
		void onPoliciesAccepted();
	}

	private OnPoliciesAcceptedListener myListener;

	@Override
	public void onAttach(Activity inActivity)
	{
		super.onAttach(inActivity);
		myListener = (OnPoliciesAcceptedListener) inActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inInflater, ViewGroup inContainer, Bundle inSavedInstanceState)
	{
		View curView = inInflater.inflate(R.layout.fragment_privacy, inContainer, false);
		//
		//accept --> the activity stores it and shows the main screen
		curView.findViewById(R.id.tvPrivacyAccept).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View inView)
			{
				myListener.onPoliciesAccepted();
			}
		});
		//
		//decline --> close the app, nothing is stored
		curView.findViewById(R.id.tvPrivacyDecline).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View inView)
			{
				getActivity().finish();
			}
		});
		return curView;
	}
}
