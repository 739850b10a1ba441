/*
 * Checks the zero-padding and text-to-number helpers of string by example. Padding fills a number
 * or its text to a digit count, two when none is given. Conversion returns the given default for
 * text that is not a number.
 */
package de.ixtavik.android.function;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class stringTest
{
	@Test
	public void paddingAddsZerosUpToTheDigitCount()
	{
		assertEquals("07", string.addLeadingZeros(7));
		assertEquals("10", string.addLeadingZeros(10));
		// With true the zeros go after the digit, so 7 padded to width 2 gives 70.
		assertEquals("70", string.addZeros(7, 2, true));
		assertEquals("007", string.addLeadingZeros(7, 3));
		assertEquals("07", string.addLeadingZeros("7"));
		assertEquals("12", string.addLeadingZeros("12"));
		assertEquals("70", string.addZeros("7", 2, true));
		assertEquals("0007", string.addLeadingZeros("7", 4));
	}

	@Test
	public void conversionGivesTheDefaultForTextThatIsNoNumber()
	{
		// The second argument is the default; "4x" shows that trailing letters make the whole text
		// fail.
		assertEquals(42, string.convertString2Integer("42", -1));
		assertEquals(-1, string.convertString2Integer("4x", -1));
		assertEquals(-1, string.convertString2Integer("", -1));
		assertEquals(1.5f, string.convertString2Float("1.5", -1f), 0f);
		assertEquals(-1f, string.convertString2Float("abc", -1f), 0f);
	}
}
