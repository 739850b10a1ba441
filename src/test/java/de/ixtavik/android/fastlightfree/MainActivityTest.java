/*
 * Drives MainActivity under Robolectric, starting from a given preferences state, through clicks,
 * back presses and lifecycle steps. It checks the fragments shown, the stored preferences, the
 * camera's flash mode and preview, the wake lock and the switch image. setUp grants camera and
 * flash before every test. startAccepted writes the preferences before start builds the activity,
 * because the activity reads them while it is being set up. click and menuItem idle the main
 * looper after each click, so fragment transactions have finished before the checks.
 */
package de.ixtavik.android.fastlightfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.os.PowerManager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import de.ixtavik.android.advertising.advertising;
import de.ixtavik.android.preferences.statics;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private Application myApplication;
	private ActivityController<MainActivity> myController;
	private MainActivity myActivity;

	@Before
	public void setUp()
	{
		myApplication = RuntimeEnvironment.getApplication();
		// The privacy screen leaves this static false, so it is set to true before each test and
		// no test depends on what an earlier one left in it.
		advertising.AdvertisingShow = true;
		setFlash(true);
	}

	private void setFlash(boolean inValue)
	{
		// setFlash(false) clears both features, which is the state noFlashGivesTheMessage uses to
		// reach the no-flash toast.
		shadowOf(myApplication.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, inValue);
		shadowOf(myApplication.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, inValue);
	}

	private SharedPreferences preferences()
	{
		// Name and mode 0 (private) have to match the file the activity uses, or the tests would
		// read and write preferences the activity never sees.
		return myApplication.getSharedPreferences("de.ixtavik.android.fastlightfree", 0);
	}

	//
	//an accepted start with the given settings
	private void startAccepted(boolean inTorchOnOnStartUp, boolean inQuitOnTorchOff, boolean inDeactivateBackKey)
	{
		// commit writes synchronously, so the values are stored before start builds the activity.
		preferences().edit().putBoolean("PoliciesAccepted", true).putBoolean("TorchOnOnStartup", inTorchOnOnStartUp)
			.putBoolean("QuitOnTorchOff", inQuitOnTorchOff).putBoolean("DeactivateBackKey", inDeactivateBackKey).commit();
		start();
	}

	private void start()
	{
		// setup runs create, start, postCreate, resume and visible, so the activity is on screen
		// and has read its preferences when the test continues.
		myController = Robolectric.buildActivity(MainActivity.class).setup();
		myActivity = myController.get();
	}

	private void click(int inId)
	{
		myActivity.findViewById(inId).performClick();
		idle();
	}

	//
	//runs the fragment transactions and their fade animations
	private void idle()
	{
		// Advancing the paused main looper's clock by one second lets the queued fragment
		// transactions and their fade animations run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private boolean shows(String inTag)
	{
		return myActivity.getFragmentManager().findFragmentByTag(inTag) != null;
	}

	private Camera camera()
	{
		// Reads the activity's private myCamera field by reflection; null means no camera is held.
		return ReflectionHelpers.getField(myActivity, "myCamera");
	}

	private boolean isLit()
	{
		// Lit means all three conditions hold: a camera is held, its flash mode is torch and its
		// preview is running. Torch mode without a running preview counts as dark.
		return camera() != null && Camera.Parameters.FLASH_MODE_TORCH.equals(camera().getParameters().getFlashMode())
			&& shadowOf(camera()).isPreviewing();
	}

	private boolean wakeLockHeld()
	{
		// Only the most recently created wake lock is checked.
		PowerManager.WakeLock curWakeLock = ShadowPowerManager.getLatestWakeLock();
		return curWakeLock != null && curWakeLock.isHeld();
	}

	private int switchImage()
	{
		ImageView curImageView = (ImageView) myActivity.findViewById(R.id.ivMainTorchSwitch);
		// Compares the resource id the shown drawable was created from, matching how FragmentMain
		// sets it with setImageResource.
		return shadowOf(curImageView.getDrawable()).getCreatedFromResId();
	}

	private PopupWindow menu()
	{
		myActivity.findViewById(R.id.ivHeaderSettings).performClick();
		// Returns the last popup shown in the application, which can be an earlier, dismissed one,
		// or null if none was shown.
		return shadowOf(myApplication).getLatestPopupWindow();
	}

	private void menuItem(int inId)
	{
		menu().getContentView().findViewById(inId).performClick();
		idle();
	}

	@Test
	public void firstStartShowsPrivacyScreenWithoutHeaderFooterAndBanner()
	{
		start();
		assertTrue(shows("PRIVACY"));
		assertEquals(View.GONE, myActivity.findViewById(R.id.stdMainHeader).getVisibility());
		assertEquals(View.GONE, myActivity.findViewById(R.id.stdMainAdFooter).getVisibility());
		assertFalse(advertising.AdvertisingShow);
		assertNull(camera());
	}

	@Test
	public void acceptStoresAndShowsMainScreenWithBannerAndLight()
	{
		start();
		click(R.id.tvPrivacyAccept);
		assertTrue(preferences().getBoolean("PoliciesAccepted", false));
		assertTrue(shows("MAIN"));
		assertFalse(shows("PRIVACY"));
		assertEquals(View.VISIBLE, myActivity.findViewById(R.id.stdMainHeader).getVisibility());
		assertEquals(View.VISIBLE, myActivity.findViewById(R.id.stdMainAdFooter).getVisibility());
		assertTrue(advertising.AdvertisingShow);
		// TorchOnOnStartUp is set by default
		assertTrue(isLit());
	}

	@Test
	public void declineClosesWithNothingStoredAndAsksAgain()
	{
		start();
		click(R.id.tvPrivacyDecline);
		assertTrue(myActivity.isFinishing());
		// The finished activity is torn down before the second start, as it would be before a new
		// one is built.
		myController.pause().stop().destroy();
		// contains is used because a stored false would also pass getBoolean with a false default;
		// only contains proves that nothing was written.
		assertFalse(preferences().contains("PoliciesAccepted"));
		start();
		assertTrue(shows("PRIVACY"));
	}

	@Test
	public void torchSwitchLightsAndPutsOut()
	{
		startAccepted(false, false, false);
		assertFalse(myActivity.IsTorchOn());
		assertEquals(R.drawable.button_switch_on, switchImage());
		click(R.id.ivMainTorchSwitch);
		// The camera is kept before switching off, because camera() returns null afterwards and
		// the released object is still needed for the checks.
		Camera curCamera = camera();
		assertTrue(isLit());
		assertTrue(wakeLockHeld());
		assertEquals(R.drawable.button_switch_off, switchImage());
		click(R.id.ivMainTorchSwitch);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, curCamera.getParameters().getFlashMode());
		assertTrue(shadowOf(curCamera).isReleased());
		assertNull(camera());
		assertFalse(wakeLockHeld());
		assertEquals(R.drawable.button_switch_on, switchImage());
		assertFalse(myActivity.isFinishing());
	}

	@Test
	public void torchOffQuitsWhenQuitOnTorchOffIsSet()
	{
		// The light is on from the start, so a single click switches it off and QuitOnTorchOff
		// then finishes the activity.
		startAccepted(true, true, false);
		click(R.id.ivMainTorchSwitch);
		assertTrue(myActivity.isFinishing());
	}

	@Test
	public void noFlashGivesTheMessage()
	{
		setFlash(false);
		startAccepted(false, false, false);
		click(R.id.ivMainTorchSwitch);
		assertEquals(myActivity.getString(R.string.msgNoFlashLight), ShadowToast.getTextOfLatestToast());
		assertFalse(myActivity.IsTorchOn());
	}

	@Test
	public void torchOnAtStartUp()
	{
		startAccepted(true, false, false);
		assertTrue(isLit());
		assertTrue(wakeLockHeld());
		assertEquals(R.drawable.button_switch_off, switchImage());
	}

	@Test
	public void programMenuOpensOnlyOverTheMainScreen()
	{
		start();
		myActivity.findViewById(R.id.ivHeaderSettings).performClick();
		// The header button was clicked over the privacy screen and no popup appeared, so the
		// latest popup is still null.
		assertNull(shadowOf(myApplication).getLatestPopupWindow());
		click(R.id.tvPrivacyAccept);
		PopupWindow curMenu = menu();
		assertNotNull(curMenu);
		assertTrue(curMenu.isShowing());
		curMenu.getContentView().findViewById(R.id.cmdPopupCancel).performClick();
		assertFalse(curMenu.isShowing());
		menuItem(R.id.tvMenuInformation);
		assertTrue(shows("INFO"));
		// Choosing the information item must have closed the menu, and a further header click must
		// not show a new one over the info screen; either way the latest popup is not showing.
		assertFalse(menu().isShowing());
	}

	@Test
	public void settingsAreShownStoredAndReadBack()
	{
		startAccepted(false, false, true);
		menuItem(R.id.tvMenuSettings);
		assertTrue(shows("SETTINGS"));
		assertFalse(((CheckBox) myActivity.findViewById(R.id.cbSettingsTorchOnOnStartUp)).isChecked());
		assertTrue(((CheckBox) myActivity.findViewById(R.id.cbSettingsDeactivateBackKey)).isChecked());
		// Each click toggles a box, so the stored values become true, true and false.
		click(R.id.cbSettingsTorchOnOnStartUp);
		click(R.id.cbSettingsQuitOnTorchOff);
		click(R.id.cbSettingsDeactivateBackKey);
		assertTrue(preferences().getBoolean("TorchOnOnStartup", false));
		assertTrue(preferences().getBoolean("QuitOnTorchOff", false));
		assertFalse(preferences().getBoolean("DeactivateBackKey", true));
		myController.pause().stop().destroy();
		// The statics are set to the opposite of the stored values, so the next start can only
		// make them true, true and false by reading the preferences back.
		statics.TorchOnOnStartUp = false;
		statics.QuitOnTorchOff = false;
		statics.DeactivateBackKey = true;
		start();
		assertTrue(statics.TorchOnOnStartUp);
		assertTrue(statics.QuitOnTorchOff);
		assertFalse(statics.DeactivateBackKey);
	}

	@Test
	public void informationShowsThePackageVersion() throws Exception
	{
		startAccepted(false, false, false);
		menuItem(R.id.tvMenuInformation);
		String curVersion = myApplication.getPackageManager().getPackageInfo(myApplication.getPackageName(), 0).versionName;
		// The version is pinned to 1.0, so the comparison below cannot pass on two empty texts.
		assertEquals("1.0", curVersion);
		assertEquals(curVersion, ((TextView) myActivity.findViewById(R.id.tvInfoAppVersion)).getText().toString());
		assertEquals(myActivity.getString(R.string.app_name), ((TextView) myActivity.findViewById(R.id.tvInfoAppname)).getText().toString());
	}

	@Test
	public void quitFinishesWithTheLightOff()
	{
		startAccepted(true, false, false);
		// The camera is kept now, because camera() can return null once the light is off.
		Camera curCamera = camera();
		menuItem(R.id.tvMenuQuit);
		assertTrue(myActivity.isFinishing());
		// The checks follow the full teardown, so they hold whichever lifecycle step turns the
		// light off.
		myController.pause().stop().destroy();
		assertTrue(shadowOf(curCamera).isReleased());
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, curCamera.getParameters().getFlashMode());
		assertFalse(wakeLockHeld());
		assertFalse(myActivity.IsTorchOn());
	}

	@Test
	public void backReturnsFromSettingsAndIsSwallowedOnlyWhileLitWithDeactivateBackKey()
	{
		// The light is on and DeactivateBackKey is set. The first back press leaves the settings
		// screen for the main screen, the second is swallowed because the light is on, and after
		// the static is cleared the third finishes the activity.
		startAccepted(true, false, true);
		menuItem(R.id.tvMenuSettings);
		assertEquals(View.GONE, myActivity.findViewById(R.id.ivHeaderSettings).getVisibility());
		myActivity.onBackPressed();
		idle();
		assertTrue(shows("MAIN"));
		assertFalse(shows("SETTINGS"));
		assertEquals(View.VISIBLE, myActivity.findViewById(R.id.ivHeaderSettings).getVisibility());
		assertEquals(R.drawable.button_switch_off, switchImage());
		assertFalse(myActivity.isFinishing());
		myActivity.onBackPressed();
		assertFalse(myActivity.isFinishing());
		// The static is changed directly, so the next back press sees it without a store or a
		// restart.
		statics.DeactivateBackKey = false;
		myActivity.onBackPressed();
		assertTrue(myActivity.isFinishing());
	}

	@Test
	public void backLeavesWhileDarkEvenWithDeactivateBackKey()
	{
		// Dark with DeactivateBackKey set: back still finishes, so the key is held back only while
		// the light is on.
		startAccepted(false, false, true);
		myActivity.onBackPressed();
		assertTrue(myActivity.isFinishing());
	}

	@Test
	public void surfaceChangesRestartAndStopThePreview()
	{
		startAccepted(true, false, false);
		SurfaceView curSurfaceView = (SurfaceView) myActivity.findViewById(R.id.svMainPreview);
		// The SurfaceHolder callbacks are called directly. surfaceDestroyed must stop the preview,
		// and surfaceChanged must start it again on the same holder; 0, 1 and 1 are the format,
		// width and height.
		myActivity.surfaceDestroyed(curSurfaceView.getHolder());
		assertFalse(shadowOf(camera()).isPreviewing());
		myActivity.surfaceChanged(curSurfaceView.getHolder(), 0, 1, 1);
		assertTrue(shadowOf(camera()).isPreviewing());
		assertEquals(curSurfaceView.getHolder(), shadowOf(camera()).getPreviewDisplay());
	}
}
