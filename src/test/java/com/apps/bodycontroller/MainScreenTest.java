/*
 * Checks MainActivity's start and navigation: the diary fragment with its two tabs, the drawer's
 * 13 rows with disabled headers at 0, 2 and 9, tab switching inside the diary, and the rows that
 * open preferences (10), info (11), the diary (1) and exit (12).
 */
package com.apps.bodycontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.apps.utility.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void startShowsTheDiaryTabsAndTheHeadedDrawer() {
		MainActivity main = TestApp.start();
		Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertTrue(shown instanceof DiaryActivity);
		assertTrue((main.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		assertEquals(2, tabs.getTabWidget().getTabCount());
		// The first tab's child fragment is added under its tag as soon as the diary is created.
		assertTrue(shown.getChildFragmentManager().findFragmentByTag("tabPeso") instanceof ListaPesoActivity);

		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// Each header is checked both as disabled and by the text of its row's testoMainMenu view.
		assertEquals(13, drawer.getAdapter().getCount());
		String[] headers = {"Weight", "Calculations", "Others"};
		int[] headerRows = {0, 2, 9};
		for (int i = 0; i < 3; i++) {
			assertFalse(drawer.getAdapter().isEnabled(headerRows[i]));
			TextView header = (TextView) drawer.getAdapter().getView(headerRows[i], null, drawer).findViewById(R.id.testoMainMenu);
			assertEquals(headers[i], header.getText().toString());
		}
		TextView bmi = (TextView) drawer.getAdapter().getView(3, null, drawer).findViewById(R.id.testoMenu);
		assertEquals(main.getString(R.string.ic_bmi_long), bmi.getText().toString());
	}

	@Test
	public void statisticsTabSwapsTheChildFragment() {
		MainActivity main = TestApp.start();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(1);
		ShadowLooper.idleMainLooper();
		Fragment diary = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// Switching tabs detaches the list fragment instead of removing it, so it stays findable
		// by tag.
		assertTrue(diary.getChildFragmentManager().findFragmentByTag("tabStatistiche").isVisible());
		assertTrue(diary.getChildFragmentManager().findFragmentByTag("tabPeso").isDetached());

		// the diary's own drawer row keeps the diary as it is
		TestApp.drawerRow(main, 1);
		assertEquals(1, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
	}

	@Test
	public void drawerRowsOpenPreferencesInfoDiaryAndExit() {
		MainActivity main = TestApp.start();
		TestApp.drawerRow(main, 10);
		// Preferences is started for a result, which lets its return reach the shown calculator;
		// info is started plainly.
		Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Preferences.class.getName(), next.getComponent().getClassName());

		TestApp.drawerRow(main, 11);
		assertEquals(InfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		TestApp.drawerRow(main, 3);
		TestApp.drawerRow(main, 1);
		// Leaving for BMI and coming back through row 1 puts a diary back along with its subtitle.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DiaryActivity);
		assertEquals(main.getString(R.string.ic_controllo_peso), main.getActionBar().getSubtitle());

		TestApp.drawerRow(main, 12);
		// Row 12 finishes the main activity.
		assertTrue(main.isFinishing());
	}
}
