package de.ixtavik.android.function;

/**
 * provide generic function for manipulating strings
 * 
 *
 */
public final class string
{
	/**
	 * add leading 0 to a digit number
	 * 
	 * @param inValue value to be processed
	 * @return result with leading 0
	 */
	public static final String addLeadingZeros(final int inValue)
	{
		// Two digits by default, so 7 gives "07" and 12 gives "12".
		return addZeros(inValue, 2, false);
	}
	
	/**
	 * add leading 0 to a digit number
	 * 
	 * @param inValue value to be processed
	 * @param inDigitCount min number of digits
	 * @return result with leading 0
	 */
	public static final String addLeadingZeros(final int inValue, final int inDigitCount)
	{
		return addZeros(inValue, inDigitCount, false);
	}
	
	/**
	 * add leading 0 to a digit number
	 * 
	 * @param inValue value to be processed
	 * @param inDigitCount min number of digits
	 * @param inAppend append to the right of the value, otherwise to the left
	 * @return result with leading 0
	 */
	public static final String addZeros(final int inValue, final int inDigitCount, final boolean inAppend)
	{
		String result = String.valueOf(inValue);
		
		// Threshold is the smallest number with inDigitCount digits, so for 2 digits it is 10: 7
		// becomes "07" while 10 stays "10". A zero is added for each threshold down to 10 that the
		// value stays below, so 7 with 3 digits becomes "007".
		for(double curThreshold = Math.pow(10.0, inDigitCount -1); curThreshold > 1 && inValue < curThreshold; curThreshold /= 10)
		{
			if(inAppend == false)
			{
				result = "0" + result;
			}
			else
			{
				result = result + "0";
			}
		}
		
		return result;
	}
	
	
	/**
	 * add leading 0 to a digit number
	 * 
	 * @param inValue value to be processed
	 * @return result with leading 0
	 */
	public static final String addLeadingZeros(final String inValue)
	{
		return addZeros(inValue, 2, false);
	}
	
	/**
	 * add leading 0 to a digit number
	 * 
	 * @param inValue value to be processed
	 * @param inDigitCount min number of digits
	 * @return result with leading 0
	 */
	public static final String addLeadingZeros(final String inValue, final int inDigitCount)
	{
		return addZeros(inValue, inDigitCount, false);
	}
	
	/**
	 * add leading 0 to a digit number
	 * 
	 * @param inValue value to be processed
	 * @param inDigitCount min number of digits
	 * @param inAppend if true append to the right of the value, otherwise to the left
	 * @return result with leading 0
	 */
	public static final String addZeros(final String inValue, final int inDigitCount, final boolean inAppend)
	{
		String result = inValue;
		
		// inValue must not be null; the length counts characters, so "7" with 2 digits becomes
		// "07" and with 4 digits "0007".
		while(result.length() < inDigitCount)
		{
			if(inAppend == false)
			{
				result = "0" + result;
			}
			else
			{
				result = result + "0";
			}
		}
		
		return result;
	}
	
	
	/**
	 * convert a string to an integer value
	 * 
	 * @param inString string to be converted
	 * @param inNullValue if string is null the value to use
	 * @return integer value
	 */
	public static final int convertString2Integer(final String inString, final int inNullValue)
	{
		// Default returned whenever parsing is skipped or fails.
		int outResult = inNullValue;
		
		// if length is 0 then bypass
		if(inString != "")
		{
			try
			{
				// Null or non-numeric text throws here, and the catch then leaves inNullValue as
				// the result.
				outResult = Integer.valueOf(inString);
			}
			catch(final Exception ex)
			{
				// if call fails then null value returned
				ex.printStackTrace();
			}
		}
		
		return outResult;
	}
	
	
	/**
	 * convert a string to a float value
	 * 
	 * @param inString string to be converted
	 * @param inNullValue if string is null the value to use
	 * @return float value
	 */
	public static final float convertString2Float(final String inString, final float inNullValue)
	{
		float outResult = inNullValue;
		
		if(inString != "")
		{
			try
			{
				// Parsing "1.5" gives 1.5f; anything that cannot be parsed, including null, keeps
				// inNullValue.
				outResult = Float.valueOf(inString);
			}
			catch(final Exception ex)
			{
				// if call fails then null value returned
				ex.printStackTrace();
			}
		}
		
		return outResult;
	}

	
}
