/*
 * Checks the weight list built from entries written straight into the database: order, change,
 * BMI, year separators, month colours and the empty state. Row views come straight from the
 * adapter, not from layout, so every row can be checked even if it would be off screen.
 */
package com.apps.bodycontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import android.graphics.drawable.ColorDrawable;

import com.apps.data.DatabaseConnector;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeightListTest {

	@Test
	public void entriesShowNewestFirstWithChangeAndBmi() {
		// The entries are inserted out of date order (10, 2, then 5 days ago), so newest-first
		// order must come from the dates.
		TestApp.entry(10, 80f, 1.80f);
		TestApp.entry(2, 79f, 1.80f);
		TestApp.entry(5, 79.5f, 1.80f);
		MainActivity main = TestApp.start();

		ListView list = (ListView) main.findViewById(R.id.listViewPeso);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(3, list.getAdapter().getCount());
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("79.0 kg", TestApp.text(newest, R.id.txtPeso));
		// The change is taken against the next older entry, 79.5 from five days ago: 79 - 79.5 =
		// -0.5.
		assertEquals(" -0.5 kg", TestApp.text(newest, R.id.txtVariazione));
		// 1.3 * 79 / 1.8^2.5
		assertEquals("23.6", TestApp.text(newest, R.id.txtBmi));
		assertEquals("80.0 kg", TestApp.text(list.getAdapter().getView(2, null, list), R.id.txtPeso));
		// The oldest row has nothing older to compare with and shows +/- 0.0 kg.
		assertEquals("+/- 0.0 kg", TestApp.text(list.getAdapter().getView(2, null, list), R.id.txtVariazione));
	}

	@Test
	public void aRowOfAnotherYearThanTheNewerOneGetsTheSeparator() {
		// Dates 1, 400, 401 and 800 days ago cross at least two year boundaries whatever today is,
		// and each row's expected year comes from the same clock.
		int[] daysAgo = {1, 400, 401, 800};
		for (int days : daysAgo)
			TestApp.entry(days, 80f, 1.80f);
		MainActivity main = TestApp.start();
		ListView list = (ListView) main.findViewById(R.id.listViewPeso);
		Calendar day = Calendar.getInstance();
		int newerYear = -1;
		View row = null;
		for (int i = 0; i < daysAgo.length; i++) {
			day.setTimeInMillis(System.currentTimeMillis() - daysAgo[i] * TestApp.DAY);
			int year = day.get(Calendar.YEAR);
			// one row reused, as while scrolling
			row = list.getAdapter().getView(i, row, list);
			assertEquals(Integer.toString(year), TestApp.text(row, R.id.txtAnno));
			// The first row never shows a separator. Later rows show it exactly when their year
			// differs from the row above, and reusing one view checks that a shown separator is
			// hidden again.
			assertEquals(i > 0 && year != newerYear ? View.VISIBLE : View.GONE, row.findViewById(R.id.lineSeparatore).getVisibility());
			newerYear = year;
		}
	}

	@Test
	public void septemberRowsGetTheirOwnMonthColour() {
		Calendar day = Calendar.getInstance();
		// A date in September of last year means the row's month marker must take colour mese_09.
		day.add(Calendar.YEAR, -1);
		day.set(Calendar.MONTH, Calendar.SEPTEMBER);
		new DatabaseConnector(RuntimeEnvironment.getApplication()).InsertWeight(day.getTimeInMillis(), 80f, 1.8f, null, null, null, null, false, 0);
		MainActivity main = TestApp.start();
		ListView list = (ListView) main.findViewById(R.id.listViewPeso);
		View marker = list.getAdapter().getView(0, null, list).findViewById(R.id.txtSegnapostoMese);
		assertEquals(main.getResources().getColor(R.color.mese_09), ((ColorDrawable) marker.getBackground()).getColor());
	}

	@Test
	public void noEntriesShowTheEmptyView() {
		MainActivity main = TestApp.start();
		// With an empty database, the empty layout replaces the list and the add button stays
		// enabled.
		assertEquals(View.VISIBLE, main.findViewById(R.id.emptyLayout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.listViewPeso).getVisibility());
		assertTrue(main.findViewById(R.id.btnAdd).isEnabled());
	}
}
