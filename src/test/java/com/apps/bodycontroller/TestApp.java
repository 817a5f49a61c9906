package com.apps.bodycontroller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ActionMenuItemView;

import static org.robolectric.Shadows.shadowOf;

import com.apps.data.DatabaseConnector;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the app as its launcher does and drives it as a user would. */
final class TestApp {

	static final long DAY = 24L * 60 * 60 * 1000;

	static ActivityController<MainActivity> controller;

	static MainActivity start() {
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	/** The main screen comes back to the front, as after another screen closes. */
	static void back() {
		controller.pause().stop().restart().start().resume();
		ShadowLooper.idleMainLooper();
	}

	/** Taps the item of that title in the action bar or contextual action bar. */
	static void clickAction(Activity activity, int title) {
		View found = find(activity.getWindow().getDecorView(), activity.getString(title));
		found.performClick();
		ShadowLooper.idleMainLooper();
	}

	private static View find(View view, String title) {
		if (view instanceof ActionMenuItemView && title.equals(((ActionMenuItemView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), title);
				if (found != null)
					return found;
			}
		return null;
	}

	static void drawerRow(MainActivity main, int position) {
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		drawer.performItemClick(drawer.getChildAt(position), position, position);
		ShadowLooper.idleMainLooper();
	}

	static EditText field(View screen, int picker) {
		return (EditText) screen.findViewById(picker).findViewById(R.id.txtValue);
	}

	/** Types the value, leaving the box as a user does when tapping the next one. */
	static void type(View screen, int picker, String value) {
		EditText box = field(screen, picker);
		box.requestFocus();
		box.setText(value);
		box.clearFocus();
	}

	static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The resource id of the drawable that the image view shows. */
	static int image(View screen, int id) {
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Inserts an entry dated daysAgo days before now; weight in kg, height in m. */
	static void entry(int daysAgo, float kg, float m) {
		new DatabaseConnector(RuntimeEnvironment.getApplication())
				.InsertWeight(System.currentTimeMillis() - daysAgo * DAY, kg, m, null, null, null, null, false, 0);
	}
}
