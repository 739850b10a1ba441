// Stand-in for the ad network: it is not rebuilt here. The banner is the
// placeholder layout std_footer in the activity's footer (stdMainAdFooter).
package de.ixtavik.android.advertising;

import android.app.Activity;
import android.view.View;

import de.ixtavik.android.fastlightfree.R;

public final class advertising
{
	/**
	 * if the banner is to be shown
	 */
	public static boolean AdvertisingShow = true;

	public static void showBanner(Activity inActivity)
	{
		View curView = inActivity.findViewById(R.id.stdMainAdFooter);
		if (curView != null)
		{
			curView.setVisibility(AdvertisingShow ? View.VISIBLE : View.GONE);
		}
	}

	public static void onPause(Activity inActivity)
	{

	}

	public static void onResume(Activity inActivity)
	{

	}

	public static void onDestroy(Activity inActivity)
	{

	}
}
