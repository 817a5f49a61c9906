/*
 * Builds the preference screen in code: one category holding three list preferences for length,
 * weight and energy units. Each has names shown to the user and values stored under its key, and
 * the action bar's home button closes the activity.
 */
package com.apps.utility;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import com.apps.bodycontroller.R;

/**
 * Units of length, weight and energy, stored under the keys that Pref reads.
 */
public class Preferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferences);

		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
		setPreferenceScreen(screen);
		PreferenceCategory category = new PreferenceCategory(this);
		category.setTitle(R.string.unitaMisura);
		screen.addPreference(category);

		// While nothing is stored under a key, its unit falls back to the default passed here:
		// "cm", "kg" or "KCal".
		category.addPreference(_CreateUnit("unitLenght", R.string.lunghezza, R.array.units_length_name, R.array.units_length, "cm"));
		category.addPreference(_CreateUnit("unitWeight", R.string.peso, R.array.units_weight_name, R.array.units_weight, "kg"));
		category.addPreference(_CreateUnit("unitEnergy", R.string.energia, R.array.units_energy_name, R.array.units_energy, "KCal"));

		getActionBar().setSubtitle(getString(R.string.preferenze));
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private ListPreference _CreateUnit(String key, int title, int names, int values, String defaultValue)
	{
		ListPreference unit = new ListPreference(this);
		unit.setKey(key);
		unit.setTitle(title);
		unit.setDialogTitle(title);
		unit.setEntries(names);
		unit.setEntryValues(values);
		unit.setDefaultValue(defaultValue);
		// With "%s" as summary, ListPreference shows the name of the entry currently chosen.
		unit.setSummary("%s");
		return unit;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Home finishes the activity, then the call still goes on to the superclass.
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}
}
