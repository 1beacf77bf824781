/*
 * Checks that GunlerToLng and GunlerLngTo turn a comma-separated list of day abbreviations into
 * the context's language and back unchanged. It runs under both the default configuration and the
 * tr configuration.
 */
package com.dorvolin.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ArrayValuesTest {

	static final String DAYS = "Pzt, Sal, Çrş, Per, Cum, Cmt, Paz";

	private void RoundTrip() {
		Context context = RuntimeEnvironment.getApplication();
		String shown = ArrayValues.GunlerToLng(context, DAYS);
		assertEquals(DAYS, ArrayValues.GunlerLngTo(context, shown));
	}

	@Test
	public void englishDaysRoundTrip() {
		// With no qualifier the English resources apply. The shown list must therefore differ from
		// the input, or the round trip would prove nothing.
		assertNotEquals(DAYS, ArrayValues.GunlerToLng(RuntimeEnvironment.getApplication(), DAYS));
		RoundTrip();
	}

	@Test
	@Config(qualifiers = "tr")
	public void turkishDaysRoundTrip() {
		RoundTrip();
	}
}
