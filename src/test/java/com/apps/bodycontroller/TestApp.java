package com.apps.bodycontroller;

import android.widget.ListView;

import com.apps.data.DatabaseConnector;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the app as its launcher does and drives it as a user would. */
final class TestApp {

	static final long DAY = 24L * 60 * 60 * 1000;

	static MainActivity start() {
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return main;
	}

	static void drawerRow(MainActivity main, int position) {
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		drawer.performItemClick(drawer.getChildAt(position), position, position);
		ShadowLooper.idleMainLooper();
	}

	/** Inserts an entry dated daysAgo days before now; weight in kg, height in m. */
	static void entry(int daysAgo, float kg, float m) {
		new DatabaseConnector(RuntimeEnvironment.getApplication())
				.InsertWeight(System.currentTimeMillis() - daysAgo * DAY, kg, m, null, null, null, null, false, 0);
	}
}
