package de.ixtavik.android.fastlightfree;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import de.ixtavik.android.advertising.advertising;
import de.ixtavik.android.preferences.statics;

public class MainActivity extends Activity implements FragmentPrivacy.OnPoliciesAcceptedListener,SurfaceHolder.Callback
{
    //
    //attributes
	private boolean myAdvertisingShowTemp;
	private SurfaceHolder mySurfaceHolder;
	//
	//set preference file name
	private String myPreferenceFile="de.ixtavik.android.fastlightfree";
	//camera attributes
    private Camera myCamera;
    /**
     * Changed only in switchTorchOn and onDestroy, and only while a camera is held.
     */
    private boolean myIsCameraOn;
    //
	//power management for eternity
	private PowerManager  myPowerManager;
	private PowerManager.WakeLock  myWakeLock;	
	//
	//PopUp for program options
	private static PopupWindow myPopupWindowMenu;
	
	//-------------------------------------------------------------------------
	//Overriding Events
	//-------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		//
		//initialise activity
		initialize();

	}
	
	//-------------------------------------------------------------------------
	//Setup routines
	//-------------------------------------------------------------------------
	private void initialize()
	{
		//
		//load preferences
		loadPreferences();
		//
	    //initialize program menu
	    initProgramMenu();
		//
		myIsCameraOn = false;

		// PoliciesAccepted is read from preferences just above, so the preferences must be loaded
		// before this check.
		if ( statics.PoliciesAccepted )
		{
			//
			// replace the fragment (is only for activities with containers)
			// we start with the main fragment
			showFragment(0,false);		
			//
			//local advertising setup
			advertising.showBanner(this);		
		}
		else
		{
			//
			//suppress advertising --> this is saved for later use
			myAdvertisingShowTemp = advertising.AdvertisingShow;
			// Save the advertising flag before forcing it off, so onPoliciesAccepted can restore
			// the user's value. Swapping these two lines would store false.
			advertising.AdvertisingShow = false;		
			//
			// replace the fragment (is only for activities with containers)
			// we start with the privacy policies fragment
			this.showFragment(3,false);		
		}		
	}
				
    private void initProgramMenu()
    {
		//
		//inflate main menu view
	    LayoutInflater curLayoutInflater = this.getLayoutInflater();
    	View curPopupViewMenu = curLayoutInflater.inflate(R.layout.popup_programmenu, null);
		//
		//create popup window
		myPopupWindowMenu = new PopupWindow(curPopupViewMenu, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        myPopupWindowMenu.setOutsideTouchable(true);
        myPopupWindowMenu.setFocusable(true);
    	//
   	    //wire labels to events
		TextView curTextView = (TextView) curPopupViewMenu.findViewById(R.id.tvMenuSettings);
		curTextView.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View inView) 
			{
				onMenuItemClicked(inView);
				myPopupWindowMenu.dismiss();
			}
		});
		//
		curTextView = (TextView) curPopupViewMenu.findViewById(R.id.tvMenuInformation);
    	curTextView.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View inView) 
			{
				onMenuItemClicked(inView);
				myPopupWindowMenu.dismiss();
			}
		});
		//
		curTextView = (TextView) curPopupViewMenu.findViewById(R.id.tvMenuQuit);
    	curTextView.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View inView) 
			{
				onMenuItemClicked(inView);
				myPopupWindowMenu.dismiss();
			}
		});
    	//
    	//wire event to cancel button
		Button curButton  = (Button) curPopupViewMenu.findViewById(R.id.cmdPopupCancel);
		curButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				myPopupWindowMenu.dismiss();
			}
		});
    }
	
    private void showProgramMenu()
    {
        FragmentManager curFragmentManager = getFragmentManager();
        
		// The menu only opens over the main fragment. The tags checked here must match the tags
		// set in showFragment, or the menu would also open over those screens.
		if ((myPopupWindowMenu != null)
			 &&
			 (curFragmentManager.findFragmentByTag("PRIVACY")  == null)
			 &&
			 (curFragmentManager.findFragmentByTag("INFO")     == null)
			 &&
			 (curFragmentManager.findFragmentByTag("SETTINGS") == null))
         
             myPopupWindowMenu.showAtLocation((View) findViewById(R.id.llMainFragmentContainer), Gravity.CENTER, 0, 0);
	}				
    
    private void onMenuItemClicked(View inView)
    {
    	switch (inView.getId())
    	{
    		case R.id.tvMenuSettings:
    			showFragment(2,true);
    			break;
    		case R.id.tvMenuInformation:
    			showFragment(1,true);
    			break;
    		case R.id.tvMenuQuit:
   				// Quitting finishes the activity; onDestroy then switches the light off.
   				finish();
    			break;
    	}
	}
	
	private void loadPreferences()
	{
		SharedPreferences curSharedPreferences =	getSharedPreferences(myPreferenceFile,MODE_PRIVATE);

		// Defaults on first run: policies not accepted, torch on at startup, quit on torch off,
		// back key deactivated.
		statics.PoliciesAccepted = curSharedPreferences.getBoolean("PoliciesAccepted",false);
		// The key strings must match those written in storePreferences. The key spelling differs
		// from the field name here.
		statics.TorchOnOnStartUp = curSharedPreferences.getBoolean("TorchOnOnStartup",true);
		statics.QuitOnTorchOff   = curSharedPreferences.getBoolean("QuitOnTorchOff",true);
		statics.DeactivateBackKey= curSharedPreferences.getBoolean("DeactivateBackKey",true);
	}
	
	public void storePreferences()
	{
		SharedPreferences curSharedPreferences =	getSharedPreferences(myPreferenceFile,MODE_PRIVATE);
		SharedPreferences.Editor curEditor = curSharedPreferences.edit();
		
		curEditor.putBoolean("PoliciesAccepted",statics.PoliciesAccepted);		
		curEditor.putBoolean("TorchOnOnStartup",statics.TorchOnOnStartUp);
		curEditor.putBoolean("QuitOnTorchOff"  ,statics.QuitOnTorchOff);	
		curEditor.putBoolean("DeactivateBackKey",statics.DeactivateBackKey);	
		
		// apply writes in the background; the in-memory preferences are updated at once.
		curEditor.apply();				
	}

	//-------------------------------------------------------------------------
	//Gui Events
	//-------------------------------------------------------------------------
	public void onClickedSettings(View inView)
	{
		//
		//show menu/popup window options for the program
		showProgramMenu();
	}
	
	public void cmdTorchSwitchClicked(View inView)
	{
		//
		//toggle torch state
		turnOnTorch(!myIsCameraOn);
	}

	//-------------------------------------------------------------------------
	//private methods
	//-------------------------------------------------------------------------	
	
	@Override
	public void onPoliciesAccepted()
	{
		//
		//modify RunTime parameters
		statics.PoliciesAccepted = true;
		//
		//restore advertising view
		advertising.AdvertisingShow = myAdvertisingShowTemp;
		//
		//store parameters
		storePreferences();
		//
		//show the main fragment
		showFragment(0, false);
		//
		//show custom header and footer
		showHeaderAndFooter(View.VISIBLE);
		//
		//show advertising
		advertising.showBanner(this);
		//
		//turn on torch if necessary
		if (statics.TorchOnOnStartUp)
		{
			// onStart already ran while the policies were unaccepted, so the startup light is
			// switched on here instead.
			turnOnTorch(true);
		}
		
	}	
	
	//
	//show header and footer -->
	//show view elements
	public void showHeaderAndFooter(int inVisibility)
	{
		View curView = findViewById(R.id.stdMainHeader);
		if (curView != null)
		{
			curView.setVisibility(inVisibility);
		}
		curView = findViewById(R.id.stdMainAdFooter);
		if (curView != null)
		{
			curView.setVisibility(inVisibility);
		}
	}
	
	//
	//open the donation page in a browser
	private void startDonation()
	{
		Uri curUri = Uri.parse("http://www.torch-app.example/donate.html");
		Intent curIntent = new Intent(Intent.ACTION_VIEW, curUri);
		startActivity(curIntent);
	}
	
	//show/hide the settings button in the top right hand corner
	private void showSettingsButton(int inVisibility)
	{
		ImageView curImageView = (ImageView) findViewById(R.id.ivHeaderSettings);
		if (curImageView != null)
		{
			curImageView.setVisibility(inVisibility);
		}
		
	}
	//
	//show a fragment --> 0=main, 1= Info, 2=Settings, 3-Privacy
	private void showFragment(int inFragment, boolean inAsPopUp)
	{
		//
		//declarations
		Fragment curFragment;
		// The tag names the fragment so showProgramMenu can look it up.
		String curTag;
		//
		//activate fragment
		switch (inFragment)
		{
			case 1:
				curTag = "INFO";
				//
				//set visibility of the settings button
				showSettingsButton(View.GONE);
				//
				//get fragment
				curFragment = new FragmentInfo();
			break;
			case 2:
				curTag = "SETTINGS";
				//
				//set visibility of the settings button
				showSettingsButton(View.GONE);
				//
				//get fragment
				curFragment = new FragmentSettings();
			break;
			case 3:
				curTag = "PRIVACY";
				//
				//set visibility of custom header and footers
				showHeaderAndFooter(View.GONE);
				//
				//get fragment
				curFragment = new FragmentPrivacy();
			break;
			default:
				curTag = "MAIN";
				//
				//get fragment
				curFragment = new FragmentMain();
			break;
		}
		//
		//create fragment transaction
		FragmentManager curFragmentManager = getFragmentManager();
		FragmentTransaction curFragmentTransaction = curFragmentManager.beginTransaction();
		//
		//optionally set animations
		curFragmentTransaction.setCustomAnimations(android.R.animator.fade_in   , android.R.animator.fade_out, 
				                                   android.R.animator.fade_in, android.R.animator.fade_out);
		//
		//create replace fragment transaction
		if (!inAsPopUp)
		{			
			// Main and privacy screens replace the container without a back stack entry, so back
			// does not return to the previous screen.
			curFragmentTransaction.replace (R.id.llMainFragmentContainer, curFragment, curTag);
		}
		else
		{
			curFragmentTransaction.replace (R.id.llMainFragmentContainer, curFragment, curTag);
            // Only fragments opened from the menu go on the back stack. Back then returns to the
            // main fragment, and onBackPressed can tell a pushed screen from the main one.
            curFragmentTransaction.addToBackStack(null);
		}
		//
		//commit changes
		curFragmentTransaction.commit();
	}


	//
	//acquire and release a wake lock while the light is on
	private void doWakeLockAcquire()
	{
		//
		//release a lock still held from an earlier switch on
		doWakeLockRelease();
		// Any lock from an earlier switch-on is released first, so at most one wake lock is ever
		// held.
		myPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// A partial wake lock keeps the CPU running but does not keep the screen on.
		myWakeLock = myPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"fastlightfree");
		
		myWakeLock.acquire();
	}
	
	private void doWakeLockRelease()
	{
		if (myWakeLock != null)
		{
			myWakeLock.release(); 
			// Clearing the reference makes a second release call do nothing.
			myWakeLock = null;
			myPowerManager = null;
		}	
	}

	
	//
	// Open camera if possible --->
	// first check if the camera and the flash are available
	//
	private boolean openCamera ()
	{
		boolean IsCameraOk = false;
		try
		{
		    // An already open camera is reused, and the feature checks are skipped.
		    if(myCamera == null)
		    {
		    	PackageManager curPackageManager = this.getPackageManager();
		    	//
		    	//check if camera is available
		    	if	(curPackageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA) 
		    	     &&
		    		 curPackageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
		    	{
		    		//attach the camera preview to the surface
                    SurfaceView curSurfaceView = (SurfaceView)findViewById(R.id.svMainPreview);
                    
                    mySurfaceHolder = curSurfaceView.getHolder();                    
                    // The callback lets surfaceChanged reattach the preview whenever the surface
                    // changes.
                    mySurfaceHolder.addCallback(this);
                    	
                    // Any exception from opening or attaching the camera is swallowed. IsCameraOk
                    // then stays false and the toast below reports it.
                    myCamera = Camera.open();  
                    myCamera.setPreviewDisplay(mySurfaceHolder);
					IsCameraOk = true;
		    	}
		    }
		    else
		    {
		    	IsCameraOk = true;
		    }
		}
		catch(Exception e)
		{
			
		}
		//
		//final test
		if (!IsCameraOk)
		{
		    // The same message covers a missing camera, a missing flash and a failed open.
		    Toast.makeText(this, getString(R.string.msgNoFlashLight) , Toast.LENGTH_SHORT).show(); 
		}
		return IsCameraOk;
	}

	public boolean IsTorchOn()
	{
		return myIsCameraOn;
	}
	//
	//re-act on switch click,
	//check if camera is available
	private void turnOnTorch (boolean inValue)
	{
		if (openCamera())
		{
			switchTorchOn(inValue);
		}		
	}
	
	
	//
    //this code turns on and off the flashlight
	private void switchTorchOn(boolean inValue)
	{
		if( myCamera != null)
		{
			//
			// set the flash mode and start or stop the camera
			Camera.Parameters curParameters = myCamera.getParameters();
			if (inValue)
			{
				curParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			}
			else
			{
				curParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);				
			}
			// The flash mode is applied before the preview is started or stopped below.
			myCamera.setParameters(curParameters);
			myCamera.setPreviewCallback(null);
			if (inValue)
			{
				//
				//power management
				doWakeLockAcquire();
			    myCamera.startPreview();
			    //
			}
			else
			{
			    myCamera.stopPreview();
			    // Switching off releases the camera completely, so the next switch-on goes through
			    // openCamera again.
			    myCamera.release();
			    myCamera = null; 
				//
				//power management
				doWakeLockRelease();
				//
				//check if program is to be closed after
				//switching the light off
				if (statics.QuitOnTorchOff)
				{
					// With QuitOnTorchOff set, turning the light off also closes the activity.
					this.finish();
				}
			}
			//
			//adapt camera state in this class
			myIsCameraOn = inValue;
		}
		//
		//adapt switch state
        ImageView curImageView = (ImageView) this.findViewById(R.id.ivMainTorchSwitch);
        if (curImageView != null)
        {
        	// The image shows the action the next tap will do: the "off" image while the light is
        	// on.
        	if (this.myIsCameraOn)
        	{
        		curImageView.setImageResource(R.drawable.button_switch_off);
        	}
        	else
        	{
        		curImageView.setImageResource(R.drawable.button_switch_on);
        	}
        }
		
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		//
		//manage light when app is started
		//turn on light if to be done
		if ( statics.PoliciesAccepted && statics.TorchOnOnStartUp)
		{
			// onStart runs on every return to the foreground, so the light comes on each time
			// while this setting is set.
			turnOnTorch(true);
		}
	}
	
    @Override  
    public void onPause()
	{  
		advertising.onPause(this);
		super.onPause();

	}  
	@Override  
	public void onResume()
	{  
		super.onResume();  
		advertising.onResume(this);
	}   
	@Override  	
	public void onDestroy()
	{
		// A light that is on is switched off through switchTorchOn, which also releases the camera
		// and the wake lock. The block below only runs if a camera is still held.
		if(myIsCameraOn)
		{
			turnOnTorch(false);
		}
		if(myCamera !=  null)
	    {
	         myCamera.stopPreview();
	         if (mySurfaceHolder != null)
	         {
	        	 mySurfaceHolder = null;
	         }
	         myCamera.release();
	         myCamera = null;
	         myIsCameraOn = false;
	    }
		//
		//release advertising
		advertising.onDestroy(this);
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed()
	{
		boolean curCancelBackPressed = false;
		//
		//manage the camera status if the back button is pressed
		//this is only checked if the back button is not intended as
		//"go back" but as "action". For this is check for any "back fragments"
		FragmentManager curFragmentManager = this.getFragmentManager();
		if (curFragmentManager != null)
		{
			if (myIsCameraOn)
			{
				// A count of 0 gives -1, meaning no pushed fragment is showing. The back key is
				// swallowed only when the torch is on, the back stack is empty and
				// DeactivateBackKey is set.
				int curStackPosition = curFragmentManager.getBackStackEntryCount()-1;
				if (curStackPosition < 0)
				{
					//nothing for history, camera is on
					if (statics.DeactivateBackKey)
					{
						//
						// suppress the back key
						curCancelBackPressed = true;
					}	
				}
			}
		}
		//
		//do normal processing if intended
		if (! curCancelBackPressed)
		{
			super.onBackPressed();
		}		
		//
		//set visibility of the settings button
		showSettingsButton(View.VISIBLE);
	}

	//
	//Camera events

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height)
	{
        SurfaceView curSurfaceView = (SurfaceView)findViewById(R.id.svMainPreview);
        
        mySurfaceHolder = curSurfaceView.getHolder();                    
        mySurfaceHolder.addCallback(this);
        	
		// check for no camera
		if (myCamera != null)
		{
			try 
			{
	        	// The preview is reattached to the current holder before restarting. A failure is
	        	// logged and shown as the no-flashlight message.
	        	myCamera.setPreviewDisplay(mySurfaceHolder);
				myCamera.startPreview();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				Toast.makeText(this, getString(R.string.msgNoFlashLight) , Toast.LENGTH_SHORT).show(); 
			}
		}
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		if (myCamera != null)
		{
			// Only the preview stops here. The camera stays open, and surfaceChanged restarts the
			// preview.
			myCamera.stopPreview();
		}
	}
		
	
}
