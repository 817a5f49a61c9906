/*
 * Drives the preferences screen opened from row 10 of the main drawer. choose() picks list values
 * through the real dialogs, and Pref reads them back. The main screen then gets the cancelled
 * result and must redraw the weight list in the chosen unit.
 */
package com.apps.bodycontroller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.widget.ListView;
import android.widget.TextView;

import com.apps.utility.Pref;
import com.apps.utility.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	/** Taps the preference of that key and the entry of that value in its dialog. */
	static void choose(Preferences screen, String key, String value) {
		PreferenceScreen root = screen.getPreferenceScreen();
		ListPreference unit = (ListPreference) root.findPreference(key);
		ListView list = screen.getListView();
		// The preference's row is found by comparing adapter items with the same object, and the
		// click goes through the PreferenceScreen, so the ListPreference opens its dialog as it
		// would on a device.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == unit)
				root.onItemClick(list, null, i, i);
		// The dialog appears only after the main looper runs, so it is idled before the latest
		// dialog is read.
		ShadowLooper.idleMainLooper();
		ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		int index = unit.findIndexOfValue(value);
		choices.performItemClick(choices.getChildAt(index), index, index);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void poundsAndInchesChosenShowTheListInPounds() {
		TestApp.entry(1, 80f, 1.80f);
		MainActivity main = TestApp.start();
		TestApp.drawerRow(main, 10);
		Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;

		Preferences screen = Robolectric.buildActivity(Preferences.class, opened).setup().get();
		choose(screen, "unitWeight", "lbs");
		choose(screen, "unitLenght", "in");
		Pref pref = new Pref(screen);
		assertEquals("lbs", pref.GetWeightMeasureUnit());
		assertEquals("in", pref.GetLengthMeasureUnit());
		assertEquals("KCal", pref.GetEnergyUnitMeasure());

		shadowOf(main).receiveResult(opened, Activity.RESULT_CANCELED, null);
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) main.findViewById(R.id.listViewPeso);
		TextView weight = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtPeso);
		// 80 kg is about 176.37 lbs, shown to one decimal as 176.4 lbs once the list has reloaded
		// after the result.
		assertEquals("176.4 lbs", weight.getText().toString());
	}
}
