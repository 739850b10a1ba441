package de.ixtavik.android.fastlightfree;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

//
//Robolectric's own shadow of Activity.onBackPressed only finishes; the
//framework first pops the fragment back stack, as this does
@Implements(Activity.class)
public class ShadowBackKeyActivity extends ShadowActivity
{
	@RealObject
	private Activity myActivity;

	@Implementation
	protected void onBackPressed()
	{
		if (!myActivity.getFragmentManager().popBackStackImmediate())
		{
			myActivity.finish();
		}
	}
}
