/*
 * Drives the calculator screens through MainActivity's drawer under Robolectric: each test opens a
 * row, fills the input boxes, presses the go menu item and checks the texts, pictures and stored
 * preferences that result. Rows 3 to 8 are, in order, BMI, WHR, ideal weight, BMR, body fat and
 * biorhythm, as the help test pairs them. One MainActivity is started on the first open call of a
 * test and reused by every later one, so values saved by an earlier screen are visible to a later
 * one.
 */
package com.apps.bodycontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.apps.utility.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.apps.bodycontroller.TestApp.field;
import static com.apps.bodycontroller.TestApp.type;

@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {

	/**
	 * Null until the first open call starts the app; later calls reuse it.
	 */
	MainActivity main;

	/** Opens the calculator of that drawer row. */
	View open(int row) {
		if (main == null)
			main = TestApp.start();
		// The content frame is shared, so the view returned is whatever calculator the row just
		// put there.
		TestApp.drawerRow(main, row);
		return main.findViewById(R.id.content_frame);
	}

	/**
	 * Age is set on its EditText directly, unlike the composite up-down boxes filled through
	 * TestApp.type.
	 */
	static void age(View screen, String value) {
		((EditText) screen.findViewById(R.id.txtValueEta)).setText(value);
	}

	void calculate() {
		// Idling the main looper after the click lets work posted by the calculation run before
		// the assertions read the views.
		shadowOf(main).clickMenuItem(R.id.menu_go);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void bmiShowsValueBandPictureAndIdealRangeAndKeepsItsInputs() {
		View bmi = open(3);
		type(bmi, R.id.heightUpDown, "180");
		type(bmi, R.id.bilanciaUpDown, "80");
		calculate();
		assertEquals("23.9", TestApp.text(bmi, R.id.txtBmiValue));
		assertEquals(main.getString(R.string.bmi3), TestApp.text(bmi, R.id.txtBmiDesc));
		assertEquals(R.drawable.bmi_co_m_3, TestApp.image(bmi, R.id.imgBmi));
		assertEquals("70.2 - 86.9 kg", TestApp.text(bmi, R.id.txtPesoIdeale));

		// Leaving for WHR and coming back rebuilds the BMI screen from what it stored: 180 and 80
		// come back as "180.0" and "80.0", and 80 kg is kept in the calc domain.
		open(4);
		bmi = open(3);
		assertEquals("180.0", field(bmi, R.id.heightUpDown).getText().toString());
		assertEquals("80.0", field(bmi, R.id.bilanciaUpDown).getText().toString());
		assertEquals(80f, new Pref(main).GetMyWeightInKg(Pref.DomainPref.calc), 0.01f);
	}

	@Test
	public void zeroInputsAreMarkedAndNothingIsComputed() {
		View bmi = open(3);
		type(bmi, R.id.heightUpDown, "180");
		// Only height is filled, so the error lands on the weight box alone and the result keeps
		// its default text.
		calculate();
		assertEquals(main.getString(R.string.errorEmpty), field(bmi, R.id.bilanciaUpDown).getError().toString());
		assertNull(field(bmi, R.id.heightUpDown).getError());
		assertEquals(main.getString(R.string.default_numerico), TestApp.text(bmi, R.id.txtBmiValue));

		View bmr = open(6);
		type(bmr, R.id.heightUpDown, "180");
		type(bmr, R.id.bilanciaUpDown, "80");
		// An age of 0 is rejected like an empty box; with 9 the three needs still show only the
		// default integer text.
		age(bmr, "0");
		calculate();
		assertEquals(main.getString(R.string.errorEmpty), ((EditText) bmr.findViewById(R.id.txtValueEta)).getError().toString());
		age(bmr, "9");
		calculate();
		assertEquals(main.getString(R.string.default_intero), TestApp.text(bmr, R.id.txtBmr1));

		View whr = open(4);
		type(whr, R.id.vitaUpDown, "85");
		calculate();
		assertEquals(main.getString(R.string.errorEmpty), field(whr, R.id.fianchiUpDown).getError().toString());
		assertEquals(main.getString(R.string.default_numerico), TestApp.text(whr, R.id.txtWhrValue));

		View fat = open(7);
		type(fat, R.id.heightUpDown, "180");
		calculate();
		assertEquals(main.getString(R.string.errorEmpty), field(fat, R.id.colloUpDown).getError().toString());

		View ideal = open(5);
		type(ideal, R.id.heightUpDown, "180");
		calculate();
		assertEquals(main.getString(R.string.errorEmpty), ((EditText) ideal.findViewById(R.id.txtValueEta)).getError().toString());
	}

	@Test
	public void aBoxLeftHoldingOnlyASeparatorCountsAsEmpty() {
		// Each inner array holds a drawer row followed by the boxes of that calculator to fill
		// with ".", and every listed box must then report the empty error.
		int[][] boxes = {{3, R.id.heightUpDown, R.id.bilanciaUpDown}, {6, R.id.heightUpDown, R.id.bilanciaUpDown},
				{5, R.id.heightUpDown}, {4, R.id.vitaUpDown}, {7, R.id.colloUpDown}};
		for (int[] screen : boxes) {
			View calculator = open(screen[0]);
			for (int i = 1; i < screen.length; i++)
				type(calculator, screen[i], ".");
			calculate();
			for (int i = 1; i < screen.length; i++)
				assertEquals(main.getString(R.string.errorEmpty), field(calculator, screen[i]).getError().toString());
		}

		// feet and inches
		new Pref(main).SetLengthMeasureUnit("ft+in");
		// Opening BMI and then BMR rebuilds BMR after the switch to ft+in, so its height box now
		// holds the feet field.
		open(3);
		View bmr = open(6);
		EditText feet = (EditText) bmr.findViewById(R.id.heightUpDown).findViewById(R.id.txtValueUS);
		// Both the feet field and the box filled by type hold only a separator, and the height box
		// as a whole must be marked empty.
		feet.requestFocus();
		feet.setText(".");
		type(bmr, R.id.heightUpDown, ".");
		calculate();
		assertEquals(main.getString(R.string.errorEmpty), field(bmr, R.id.heightUpDown).getError().toString());
	}

	@Test
	public void whrShowsRatioAndRisk() {
		View whr = open(4);
		((RadioButton) whr.findViewById(R.id.radioDonna)).setChecked(true);
		type(whr, R.id.vitaUpDown, "85");
		type(whr, R.id.fianchiUpDown, "100");
		calculate();
		// 85 / 100 gives the ratio 0.85.
		assertEquals("0.85", TestApp.text(whr, R.id.txtWhrValue));
		assertEquals(main.getString(R.string.cuoreMedio), TestApp.text(whr, R.id.txtWhrDesc));
	}

	@Test
	public void idealWeightBecomesTheDiaryTarget() {
		View ideal = open(5);
		// The target button stays invisible until an ideal weight has been computed.
		assertEquals(View.INVISIBLE, ideal.findViewById(R.id.btnTarget).getVisibility());
		type(ideal, R.id.heightUpDown, "175");
		age(ideal, "30");
		calculate();
		assertEquals("68.5", TestApp.text(ideal, R.id.txtPeso));
		ideal.findViewById(R.id.btnTarget).performClick();
		assertEquals(main.getString(R.string.obiettivoAggiornato), ShadowToast.getTextOfLatestToast());
		assertEquals(68.5f, new Pref(main).GetIdealWeight(), 0.05f);

		// Row 1 reopens the diary and tab 1 is the statistics tab, where the stored target appears
		// with its unit.
		TestApp.drawerRow(main, 1);
		((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		ShadowLooper.idleMainLooper();
		assertEquals("68.5 kg", TestApp.text(main.findViewById(R.id.content_frame), R.id.view_txtPesoTarget));
	}

	@Test
	public void bmrShowsThreeNeedsAndConvertsTheEnergyUnit() {
		View bmr = open(6);
		type(bmr, R.id.heightUpDown, "175");
		type(bmr, R.id.bilanciaUpDown, "70");
		age(bmr, "30");
		calculate();
		assertEquals("2035", TestApp.text(bmr, R.id.txtBmr1));
		assertEquals("2544", TestApp.text(bmr, R.id.txtBmr2));
		assertEquals("3052", TestApp.text(bmr, R.id.txtBmr3));

		((Spinner) bmr.findViewById(R.id.spinnerEnergyAttivo)).setSelection(1);
		// Choosing entry 1 of the active-need spinner stores KJoule and moves the sport spinner to
		// the same entry; 2035 kcal × 4.184 ≈ 8514 kJ.
		ShadowLooper.idleMainLooper();
		assertEquals("KJoule", new Pref(main).GetEnergyUnitMeasure());
		assertEquals(1, ((Spinner) bmr.findViewById(R.id.spinnerEnergySportivo)).getSelectedItemPosition());
		assertEquals("8514", TestApp.text(bmr, R.id.txtBmr1));
	}

	@Test
	public void bodyFatShowsPercentBandAndPicture() {
		View fat = open(7);
		type(fat, R.id.heightUpDown, "180");
		type(fat, R.id.colloUpDown, "40");
		type(fat, R.id.vitaUpDown, "90");
		type(fat, R.id.fianchiUpDown, "100");
		calculate();
		assertEquals("18.37 %", TestApp.text(fat, R.id.txtgrassoValue));
		assertEquals(main.getString(R.string.grasso5), TestApp.text(fat, R.id.txtgrassoDesc));
		assertEquals(R.drawable.bmi_co_m_5, TestApp.image(fat, R.id.imggrasso));

		((RadioButton) fat.findViewById(R.id.radioDonna)).setChecked(true);
		// Switching to woman with the same measures changes the percentage and the picture set,
		// while the band stays grasso5.
		calculate();
		assertEquals("29.43 %", TestApp.text(fat, R.id.txtgrassoValue));
		assertEquals(main.getString(R.string.grasso5), TestApp.text(fat, R.id.txtgrassoDesc));
		assertEquals(R.drawable.bmi_co_f_5, TestApp.image(fat, R.id.imggrasso));
	}

	@Test
	public void biorhythmFromTheBirthDateStepsByDay() {
		open(8);
		// turned before any calculation, the screen keeps its day selector hidden
		main = TestApp.controller.recreate().get();
		View bio = main.findViewById(R.id.content_frame);
		assertEquals(View.GONE, bio.findViewById(R.id.rowStatoData).getVisibility());
		Calendar birth = Calendar.getInstance();
		birth.add(Calendar.DAY_OF_MONTH, -46);
		((DatePicker) bio.findViewById(R.id.dateNascita)).updateDate(birth.get(Calendar.YEAR), birth.get(Calendar.MONTH), birth.get(Calendar.DAY_OF_MONTH));
		// The expected values fit 50 × (1 + sin(2π × days / cycle)): 46 days is two whole 23-day
		// cycles, giving 50, and 18 days into the 28-day cycle gives about 11.
		calculate();
		// 46 days: the physical cycle (23) is back at its start, the emotional (28) near its low
		assertEquals("50 %", TestApp.text(bio, R.id.txtStato1_Value));
		assertEquals(R.drawable.smile_neutro, TestApp.image(bio, R.id.txtStato1_Image));
		assertEquals("11 %", TestApp.text(bio, R.id.txtStato2_Value));
		assertEquals(R.drawable.smile_0, TestApp.image(bio, R.id.txtStato2_Image));

		// Forward moves to day 47, one day into the physical cycle: 50 × (1 + sin(2π / 23)) ≈ 63.
		bio.findViewById(R.id.btnForward).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("63 %", TestApp.text(bio, R.id.txtStato1_Value));
	}

	@Test
	public void helpButtonShowsTheCalculatorsHelp() {
		int[] rows = {3, 4, 5, 6, 7, 8};
		int[] helps = {R.string.helpBmi, R.string.helpWhr, R.string.helpIdeal, R.string.helpBmr, R.string.helpGrasso, R.string.helpBioritmo};
		for (int i = 0; i < rows.length; i++) {
			// Each calculator's help button opens a dialog whose textView1 holds that screen's
			// help string; dismissing it lets the next pass find its own dialog as the latest.
			open(rows[i]).findViewById(R.id.btnHelp).performClick();
			AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(main.getString(helps[i]), ((TextView) help.findViewById(R.id.textView1)).getText().toString());
			help.dismiss();
		}
	}

	@Test
	public void preferencesResultReloadsTheShownCalculatorInTheNewUnits() {
		View bmi = open(3);
		type(bmi, R.id.heightUpDown, "180");
		type(bmi, R.id.bilanciaUpDown, "80");
		calculate();
		// Row 10 starts the preferences for a result; the weight unit is changed directly in Pref
		// and a cancelled result is delivered, which still makes the shown calculator reload.
		TestApp.drawerRow(main, 10);
		Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
		new Pref(main).SetWeightMeasureUnit("lbs");
		shadowOf(main).receiveResult(opened, Activity.RESULT_CANCELED, null);
		ShadowLooper.idleMainLooper();
		// 80 kg shows as 176.4 lbs (80 × 2.2046 ≈ 176.37), and the earlier result is cleared to
		// its default text.
		assertEquals("176.4", field(bmi, R.id.bilanciaUpDown).getText().toString());
		assertEquals("lbs", ((Spinner) bmi.findViewById(R.id.spinnerWeight)).getSelectedItem().toString());
		assertEquals(main.getString(R.string.default_numerico), TestApp.text(bmi, R.id.txtBmiValue));
	}
}
