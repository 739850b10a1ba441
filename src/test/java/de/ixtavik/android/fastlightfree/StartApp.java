/*
 * Launches the activity the manifest names as launcher, on a Robolectric device given camera and
 * flash features, then draws its window into a bitmap and saves it as a PNG under target. The
 * launcher class is looked up by name from the launch intent, so the run follows the manifest
 * instead of naming an activity. Native graphics mode makes draw paint real pixels into the
 * bitmap.
 */
package de.ixtavik.android.fastlightfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

//
//the start: runs the manifest's launcher activity under Robolectric on a
//device with a camera and a flash, and writes its window to target/screenshot.png
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		Application curApplication = RuntimeEnvironment.getApplication();
		// The features are set before the activity is built, because it is created and resumed
		// inside setup.
		shadowOf(curApplication.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(curApplication.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		// getLaunchIntentForPackage returns null when there is no launcher activity, and then
		// getComponent throws NullPointerException.
		Intent curIntent = curApplication.getPackageManager().getLaunchIntentForPackage(curApplication.getPackageName());
		Class<? extends Activity> curClass = Class.forName(curIntent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity curActivity = Robolectric.buildActivity(curClass, curIntent).setup().get();
		//
		//draw the window
		View curView = curActivity.getWindow().getDecorView();
		// The decor view has its size once setup has laid it out; a width or height of zero would
		// make createBitmap throw.
		Bitmap curBitmap = Bitmap.createBitmap(curView.getWidth(), curView.getHeight(), Bitmap.Config.ARGB_8888);
		curView.draw(new Canvas(curBitmap));
		try (FileOutputStream curStream = new FileOutputStream("target/screenshot.png"))
		{
			// The quality of 100 is ignored for PNG, which is lossless.
			curBitmap.compress(Bitmap.CompressFormat.PNG, 100, curStream);
		}
		System.out.println("started " + curClass.getName() + ", screenshot in target/screenshot.png");
	}
}
