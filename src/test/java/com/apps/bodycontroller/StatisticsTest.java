/*
 * Checks the statistics tab: weight changes over a week, a month and a year, the target text and
 * smile, the graph, and the dialogs that change the target and the graph's period. statistics()
 * starts the app and switches the tab host to tab 1. confirm() presses the latest dialog's
 * positive button. Both idle the main looper so that the screen shows the change before anything
 * is asserted.
 */
package com.apps.bodycontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.apps.utility.Pref;
import com.jjoe64.graphview.LineGraphView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	static MainActivity statistics() {
		MainActivity main = TestApp.start();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		ShadowLooper.idleMainLooper();
		return main;
	}

	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void changesTargetAndGraphOfTheWeights() {
		TestApp.entry(10, 80f, 1.80f);
		TestApp.entry(2, 79f, 1.80f);
		MainActivity main = statistics();
		View screen = main.getWindow().getDecorView();

		// a week ago lies between the two entries: 79 + 5/8 of the change
		assertEquals(" -0.6 kg", TestApp.text(screen, R.id.txtVariazioneSettimana));
		assertEquals(R.drawable.arrow_down, TestApp.image(screen, R.id.indicatore1));
		// The month and the year both reach back past the oldest entry, so they show the whole
		// drop from 80 to 79.
		assertEquals(" -1.0 kg", TestApp.text(screen, R.id.txtVariazioneMese));
		assertEquals(" -1.0 kg", TestApp.text(screen, R.id.txtVariazioneAnno));
		// With no ideal weight stored, the screen shows the targetNotFound text and the neutral
		// smile.
		assertEquals(main.getString(R.string.targetNotFound), TestApp.text(screen, R.id.view_txtDescTarget));
		assertEquals(R.drawable.smile_neutro, TestApp.image(screen, R.id.indicatorTarget));
		LinearLayout graph = (LinearLayout) main.findViewById(R.id.panelGraph);
		assertTrue(graph.getChildAt(0) instanceof LineGraphView);

		// a target of only a separator leaves none set
		main.findViewById(R.id.btnChangeTarget).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txtValue)).setText(".");
		confirm();
		assertEquals(0f, new Pref(main).GetIdealWeight(), 0f);

		main.findViewById(R.id.btnChangeTarget).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		View picker = dialog.findViewById(R.id.weightUpDown);
		// The picker starts from the stored 0, so one plus step gives 1.0.
		picker.findViewById(R.id.btnPlus).performClick();
		EditText value = (EditText) picker.findViewById(R.id.txtValue);
		assertEquals("1.0", value.getText().toString());
		value.setText("75");
		confirm();
		assertEquals(75f, new Pref(main).GetIdealWeight(), 0.001f);
		assertEquals("75.0 kg", TestApp.text(screen, R.id.view_txtPesoTarget));
		// A target of 75 against the newest weight of 79 leaves 4.0 kg to lose, and that picks
		// smile_1.
		assertEquals(main.getString(R.string.haveToLoose) + " 4.0kg", TestApp.text(screen, R.id.view_txtDescTarget));
		assertEquals(R.drawable.smile_1, TestApp.image(screen, R.id.indicatorTarget));

		main.findViewById(R.id.btnChangeTime).performClick();
		((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radioWeek)).setChecked(true);
		confirm();
		assertTrue(graph.getChildAt(0) instanceof LineGraphView);
	}

	@Test
	public void noEntriesShowThePlaceholders() {
		MainActivity main = statistics();
		View screen = main.getWindow().getDecorView();
		// With no entries, the empty image replaces the graph panel, and the change fields show
		// the default numeric text with the still arrow.
		assertEquals(View.VISIBLE, main.findViewById(R.id.imgEmpty).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.panelGraph).getVisibility());
		assertEquals(main.getString(R.string.default_numerico) + " kg", TestApp.text(screen, R.id.txtVariazioneSettimana));
		assertEquals(R.drawable.arrow_still, TestApp.image(screen, R.id.indicatore1));
	}
}
