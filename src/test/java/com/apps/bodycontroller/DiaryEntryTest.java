/*
 * Checks adding, editing and deleting diary weights through the entry screen that the list starts
 * for a result. Robolectric only records started activities, so open builds AddWeightActivity from
 * the recorded intent and confirm hands its result back to MainActivity. The database and the list
 * are then read back to see what changed.
 */
package com.apps.bodycontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.apps.data.DatabaseConnector;
import com.apps.data.WeightData;
import com.apps.utility.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiaryEntryTest {

	static WeightData[] stored(Activity activity) {
		return new DatabaseConnector(activity).GetAllWeights();
	}

	/** Opens the entry screen that the list started, as the system would. */
	static AddWeightActivity open(MainActivity main, Intent[] started) {
		// started is a one-element array so the caller also gets the intent that receiveResult
		// needs later.
		started[0] = shadowOf(main).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(AddWeightActivity.class, started[0]).setup().get();
	}

	/** Taps confirm and hands the entry screen's result back to the main screen. */
	static void confirm(MainActivity main, Intent started, AddWeightActivity entry, int item) {
		shadowOf(entry).clickMenuItem(item);
		ShadowActivity shadow = shadowOf(entry);
		// A rejected input leaves the entry screen open, and then no result is delivered.
		if (entry.isFinishing())
			shadowOf(main).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void addButtonInsertsAnEntryAndTheListReloads() {
		TestApp.entry(2, 72f, 1.70f);
		MainActivity main = TestApp.start();
		main.findViewById(R.id.btnAdd).performClick();
		Intent[] started = new Intent[1];
		AddWeightActivity entry = open(main, started);
		// With the only stored row made by entry(2, …), add starts the screen in mode 0, which
		// shows the sex panel.
		assertEquals(0, started[0].getIntExtra("mode", -1));
		assertEquals(View.VISIBLE, entry.findViewById(R.id.panelSesso).getVisibility());

		View screen = entry.findViewById(android.R.id.content);
		// boxes left holding only a separator count as empty
		TestApp.type(screen, R.id.heightUpDown, ".");
		TestApp.type(screen, R.id.bilanciaUpDown, ".");
		shadowOf(entry).clickMenuItem(R.id.menu_confirm);
		assertEquals(entry.getString(R.string.errorEmpty), TestApp.field(screen, R.id.heightUpDown).getError().toString());
		TestApp.type(screen, R.id.heightUpDown, "170");
		// A height of 170 passes but a weight of 0 is marked empty, so the screen stays open.
		TestApp.type(screen, R.id.bilanciaUpDown, "0");
		shadowOf(entry).clickMenuItem(R.id.menu_confirm);
		EditText weight = TestApp.field(screen, R.id.bilanciaUpDown);
		assertEquals(entry.getString(R.string.errorEmpty), weight.getError().toString());
		assertFalse(entry.isFinishing());

		TestApp.type(screen, R.id.bilanciaUpDown, "70.5");
		((RadioButton) entry.findViewById(R.id.radioDonna)).setChecked(true);
		((EditText) entry.findViewById(R.id.txtNotes)).setText("after holidays");
		entry.findViewById(R.id.chkPreferiti).performClick();
		confirm(main, started[0], entry, R.id.menu_confirm);

		assertNotNull(ShadowToast.getLatestToast());
		WeightData[] rows = stored(main);
		// The new row comes first: rows[0] holds 70.5 kg, the 1.70 m height, the note and the
		// favourite flag, and the woman choice is saved as the diary's sex.
		assertEquals(2, rows.length);
		assertEquals(70.5f, rows[0].weight, 0.01f);
		assertEquals(1.70f, rows[0].height, 0.001f);
		assertEquals("after holidays", rows[0].note);
		assertTrue(rows[0].preferito);
		assertFalse(new Pref(main).IsMan(Pref.DomainPref.diary));
		ListView list = (ListView) main.findViewById(R.id.listViewPeso);
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void addWithinADayEditsTheNewestEntryAndDeleteRemovesIt() {
		TestApp.entry(3, 80f, 1.80f);
		TestApp.entry(0, 79f, 1.80f);
		MainActivity main = TestApp.start();
		main.findViewById(R.id.btnAdd).performClick();
		Intent[] started = new Intent[1];
		AddWeightActivity entry = open(main, started);
		// With the newest row made by entry(0, …), add starts mode 1 and fills in that row's 79
		// kg, so confirming edits it instead of adding a third row.
		assertEquals(1, started[0].getIntExtra("mode", -1));
		EditText weight = TestApp.field(entry.findViewById(android.R.id.content), R.id.bilanciaUpDown);
		assertEquals("79.0", weight.getText().toString());

		weight.setText("78.2");
		confirm(main, started[0], entry, R.id.menu_confirm);
		assertEquals(2, stored(main).length);
		assertEquals(78.2f, stored(main)[0].weight, 0.01f);
		ListView list = (ListView) main.findViewById(R.id.listViewPeso);
		// The edited newest row's change against the older row is 78.2 - 80 = -1.8.
		assertEquals(" -1.8 kg", TestApp.text(list.getAdapter().getView(0, null, list), R.id.txtVariazione));

		// Clicking position 1 opens the older 80 kg row, whose weight travels as editWeight, and
		// deleting it through the same flow leaves one row.
		list.performItemClick(null, 1, 1);
		entry = open(main, started);
		assertEquals(80f, started[0].getFloatExtra("editWeight", 0), 0.01f);
		confirm(main, started[0], entry, R.id.menu_delete);
		assertEquals(1, stored(main).length);
		assertEquals(1, list.getAdapter().getCount());
	}
}
