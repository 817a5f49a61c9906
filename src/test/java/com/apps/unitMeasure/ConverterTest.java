/*
 * Checks the picker steps, which read the units from Pref on each call, and the conversions
 * between weight and height units. Steps stop at zero going down and at the given maximum going
 * up.
 */
package com.apps.unitMeasure;

import static org.junit.Assert.assertEquals;

import com.apps.utility.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConverterTest {

	@Test
	public void stepsFollowTheUnitAndStopAtZeroAndMax() {
		Pref pref = new Pref(RuntimeEnvironment.getApplication());
		Converter conv = new Converter(RuntimeEnvironment.getApplication());
		// In kg the small step is 0.1 and the long step 1. 299.95 plus 0.1 is capped at the 300
		// maximum, and 0.005 minus 0.1 is held at 0.
		assertEquals(70.1f, conv.SetWeightUnitIncrement(70f, 300f), 0.001f);
		assertEquals(71f, conv.SetLongWeightUnitIncrement(70f, 300f), 0.001f);
		assertEquals(300f, conv.SetWeightUnitIncrement(299.95f, 300f), 0.001f);
		assertEquals(0f, conv.SetWeightUnitDecrement(0.005f), 0.001f);
		assertEquals(171f, conv.SetHeightUnitIncrement(170f, 215f), 0.001f);

		pref.SetWeightMeasureUnit("lbs");
		pref.SetLengthMeasureUnit("m");
		// In lbs the step is 1 and the long step 10, so 5 minus 10 stops at 0; metres step by 0.01
		// and inches by 0.1.
		assertEquals(151f, conv.SetWeightUnitIncrement(150f, 600f), 0.001f);
		assertEquals(140f, conv.SetLongWeightUnitDecrement(150f), 0.001f);
		assertEquals(0f, conv.SetLongWeightUnitDecrement(5f), 0.001f);
		assertEquals(1.69f, conv.SetHeightUnitDecrement(1.70f), 0.001f);
		pref.SetLengthMeasureUnit("in");
		assertEquals(60.1f, conv.SetHeightUnitIncrement(60f, 85f), 0.001f);
	}

	@Test
	public void weightsAndHeightsConvertBothWays() {
		Converter conv = new Converter(RuntimeEnvironment.getApplication());
		assertEquals(176.37f, conv.ConvertWeight(80f, "kg", "lbs"), 0.01f);
		// 80 kg is 176.37 lbs. The round trip through stone only has to land within 0.02 kg, and
		// 80 lbs is 1280 oz.
		assertEquals(80f, conv.ConvertWeight(conv.ConvertWeight(80f, "kg", "st"), "st", "kg"), 0.02f);
		assertEquals(1280f, conv.ConvertWeight(80f, "lbs", "oz"), 0.5f);
		assertEquals(70.87f, conv.ConvertHeight(180f, "cm", "in"), 0.01f);
		assertEquals(1.80f, conv.ConvertHeight(5.905f, "ft", "m"), 0.01f);
	}
}
