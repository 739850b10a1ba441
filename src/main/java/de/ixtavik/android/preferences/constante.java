package de.ixtavik.android.preferences;

/**
 * global set of constants 
 * 
 *
 */
public final class constante
{

	/**
	 * donate page
	 */
	public static final String URLDonate = "http://www.donation-site.example/donate.html";
	
}
