package de.ixtavik.android.preferences;

/**
 * contain global variable like activated settings
 * 
 *
 */
public final class statics
{
	
	/**
	 * flag if policies must again be accepted
	 */
	public static boolean PoliciesAccepted = false;
	
	/**
	 * if torch should be switched on at startup
	 */
	public static boolean TorchOnOnStartUp = false;
	
	/**
	 * if app should be quit on switch off of flash light
	 */
	public static boolean QuitOnTorchOff = false;
	
	/**
	 * if back key should be disabled
	 */
	public static boolean DeactivateBackKey = false;

}
