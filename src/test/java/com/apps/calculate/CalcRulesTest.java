/*
 * Checks the calculators' fixed rules against the app context: BMI bands and pictures, body fat
 * bands that follow the stored sex, waist-to-hip risk bands, BMR activity factors, the ideal
 * weight average, biorhythm percentages with smile bands, and energy conversion. Band tests probe
 * each limit and a value just past it, which pins the side each limit falls on.
 */
package com.apps.calculate;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;

import com.apps.bodycontroller.R;
import com.apps.unitMeasure.Converter;
import com.apps.utility.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalcRulesTest {

	Context context = RuntimeEnvironment.getApplication();

	@Test
	public void bmiBandsEndInclusiveAndPickTheirPictures() {
		CalcBMI bmi = new CalcBMI(context);
		float[] upper = {16, 18, 20, 26, 29, 32, 36, 40};
		int[] texts = {R.string.bmi0, R.string.bmi1, R.string.bmi2, R.string.bmi3, R.string.bmi4, R.string.bmi5, R.string.bmi6, R.string.bmi7, R.string.bmi8};
		for (int band = 0; band < upper.length; band++) {
			// Each limit belongs to the lower band: 16 gives bmi0 while 16.01 gives bmi1, and so
			// on up to 40 giving bmi7 and 40.01 giving bmi8.
			assertEquals(context.getString(texts[band]), bmi.GetDescBmi(upper[band]));
			assertEquals(context.getString(texts[band + 1]), bmi.GetDescBmi(upper[band] + 0.01f));
		}
		assertEquals(R.drawable.bmi_co_f_0, bmi.GetImageBmi(false, false, 16f));
		assertEquals(R.drawable.bmi_bn_m_8, bmi.GetImageBmi(true, true, 40.5f));
		// 1.3 * 80 / 1.8^2.5 = 104 / 4.347, about 23.92, unlike weight over height squared, which
		// would be 24.69.
		assertEquals(23.92f, bmi.CalcBmi(80f, 1.80f), 0.01f);
	}

	@Test
	public void bodyFatBandsFollowTheStoredSex() {
		CalcGrasso fat = new CalcGrasso(context);
		Pref pref = new Pref(context);
		// With the default preference, 17 and 17.5 fall in bands 3 and 5. After SetMan(false),
		// 17.5 falls in band 2, so the limits move with the stored value.
		assertEquals(context.getString(R.string.grasso3), fat.GetDescGrasso(17f));
		assertEquals(context.getString(R.string.grasso5), fat.GetDescGrasso(17.5f));
		assertEquals(R.drawable.bmi_co_m_8, fat.GetImageGrasso(false, true, 25.5f));
		pref.SetMan(false, Pref.DomainPref.calc);
		assertEquals(context.getString(R.string.grasso2), fat.GetDescGrasso(17.5f));
		assertEquals(context.getString(R.string.grasso0), fat.GetDescGrasso(12f));
		assertEquals(R.drawable.bmi_bn_f_5, fat.GetImageGrasso(true, false, 31f));
		assertEquals(16.9f, fat.CalcGrasso(175, 38, 85, 0, true), 0.1f);
	}

	@Test
	public void whrRiskBandsDifferBySexAndZeroHipsCountAsHigh() {
		CalcWHR whr = new CalcWHR(context);
		// A hip measure of 0 yields a ratio of 1 instead of a division by zero.
		assertEquals(1f, whr.CalcWhr(80f, 0f), 0f);
		// For men 0.89 is low, 0.90 medium and 0.99 high, while for women 0.80 is already medium.
		assertEquals(context.getString(R.string.cuoreBasso), whr.GetDescWhr(0.89f, true));
		assertEquals(context.getString(R.string.cuoreMedio), whr.GetDescWhr(0.90f, true));
		assertEquals(context.getString(R.string.cuoreAlto), whr.GetDescWhr(0.99f, true));
		assertEquals(context.getString(R.string.cuoreMedio), whr.GetDescWhr(0.80f, false));
		assertEquals(Color.GREEN, whr.GetImageColorWhr(0.79f, false));
		assertEquals(Color.YELLOW, whr.GetImageColorWhr(0.95f, true));
		assertEquals(Color.RED, whr.GetImageColorWhr(0.9f, false));
	}

	@Test
	public void bmrFactorsAndIdealWeightAverages() {
		CalcBMR bmr = new CalcBMR(context);
		// The man's base is 66 + 13.7 * 70 + 5 * 175 - 6.8 * 30 = 1696; times 1.2, 1.5 and 1.8,
		// with the fraction dropped, it gives 2035, 2544 and 3052.
		assertEquals(2035, bmr.CalcBmrSedentario(175, 70, 30, true));
		assertEquals(2544, bmr.CalcBmrNormale(175, 70, 30, true));
		assertEquals(3052, bmr.CalcBmrSportivo(175, 70, 30, true));
		// 655 + 9.6 * 60 + 1.8 * 165 - 4.7 * 40 = 1340
		assertEquals(1608, bmr.CalcBmrSedentario(165, 60, 40, false));

		CalcIdeal ideal = new CalcIdeal(context);
		assertEquals(68.48f, ideal.CalcIdealWeight(1.75f, 30, true), 0.01f);
		// (61.25 + 59 + 56.08 + 67) / 4
		assertEquals(60.83f, ideal.CalcIdealWeight(1.65f, 30, false), 0.01f);
	}

	@Test
	public void biorhythmCyclesAndSmileBands() {
		CalcBioritmo bio = new CalcBioritmo();
		long day = 86400000L;
		// Each percentage lies on a 0 to 100 scale with 50 at time 0; the emotional value peaks at
		// 100 after 7 days and bottoms at 0 after 21, as a 28-day sine would.
		assertEquals(50, bio.GetPercFisico(0));
		assertEquals(100, bio.GetPercEmotivo(7 * day));
		assertEquals(0, bio.GetPercEmotivo(21 * day));
		assertEquals(50, bio.GetPercIntelletto(33 * day + day / 2));
		// Each pair straddles a band limit (14/15, 44/45, 59/60, 89/90), and 45 through 59 share
		// the neutral smile.
		int[] perc = {14, 15, 44, 45, 59, 60, 89, 90};
		int[] smile = {R.drawable.smile_0, R.drawable.smile_1, R.drawable.smile_2, R.drawable.smile_neutro,
				R.drawable.smile_neutro, R.drawable.smile_3, R.drawable.smile_4, R.drawable.smile_5};
		for (int i = 0; i < perc.length; i++)
			assertEquals(smile[i], bio.GetSmilePerc(perc[i]));
	}

	@Test
	public void energyConversionTruncatesAndLeavesOtherPairs() {
		Converter conv = new Converter(context);
		// 100 KCal is 418.4 KJoule and 1000 KJoule is about 239.0 KCal, both cut to int; the same
		// unit on both sides returns the value unchanged.
		assertEquals(418, conv.ConvertEnergy("KCal", "KJoule", 100));
		assertEquals(239, conv.ConvertEnergy("KJoule", "KCal", 1000));
		assertEquals(1000, conv.ConvertEnergy("KCal", "KCal", 1000));
	}
}
