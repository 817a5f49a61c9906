/*
 * Exercises the diary list's tools: deleting from the long-press actions, highlighting the
 * heaviest row, using the menu before the first load ends, and the database screen's backup, reset
 * and restore. Each test seeds rows through TestApp.entry before starting MainActivity and reads
 * the database back through DiaryEntryTest.stored.
 */
package com.apps.bodycontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DiaryToolsTest {

	@Test
	public void longPressDeleteRemovesTheRow() {
		TestApp.entry(3, 80f, 1.80f);
		TestApp.entry(1, 79f, 1.80f);
		MainActivity main = TestApp.start();
		ListView list = (ListView) main.findViewById(R.id.listViewPeso);
		// Position 0 is the newest row, 79 kg, so only the 80 kg row remains after delete.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowLooper.idleMainLooper();
		TestApp.clickAction(main, R.string.delete);

		assertEquals(1, DiaryEntryTest.stored(main).length);
		assertEquals(80f, DiaryEntryTest.stored(main)[0].weight, 0.01f);
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void highlightSearchFadesTheHighestWeightRow() {
		TestApp.entry(3, 80f, 1.80f);
		TestApp.entry(2, 82f, 1.80f);
		TestApp.entry(1, 79f, 1.80f);
		MainActivity main = TestApp.start();
		shadowOf(main).clickMenuItem(R.id.menu_group);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Rows list newest first, 79, 82 and 80 kg, so child 1 is the 82 kg maximum that gets the
		// fade.
		dialog.findViewById(R.id.rowPesoMax).performClick();

		ListView list = (ListView) main.findViewById(R.id.listViewPeso);
		TransitionDrawable fade = (TransitionDrawable) list.getChildAt(1).findViewById(R.id.baseLayout).getBackground();
		// the highlight fades to the other rows' own opaque background
		int own = ((ColorDrawable) list.getChildAt(0).findViewById(R.id.baseLayout).getBackground()).getColor();
		assertEquals(own, ((ColorDrawable) fade.getDrawable(1)).getColor());
		assertEquals(0xFF, Color.alpha(own));
		// Picking a search also closes the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void beforeTheFirstLoadEndsHighlightClosesAndAddOpensANewEntry() {
		TestApp.entry(0, 80f, 1.80f);
		// the diary's load never ends, as when its dialog is cancelled on a slow device
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.menu_group);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.rowPesoMax).performClick();
		// With no rows loaded, choosing a search still closes the dialog, and add falls back to
		// mode 0 for a new entry.
		assertFalse(dialog.isShowing());
		main.findViewById(R.id.btnAdd).performClick();
		assertEquals(0, shadowOf(main).getNextStartedActivityForResult().intent.getIntExtra("mode", -1));
	}

	@Test
	public void backupResetAndRestoreBringTheEntriesBack() {
		TestApp.entry(3, 80f, 1.80f);
		TestApp.entry(1, 79f, 1.80f);
		MainActivity main = TestApp.start();
		shadowOf(main).clickMenuItem(R.id.menu_database);
		Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;

		GestDatabase data = Robolectric.buildActivity(GestDatabase.class, opened).setup().get();
		// with no backup yet, restore leaves the diary as it is
		data.findViewById(R.id.rowRestore).performClick();
		assertEquals(data.getString(R.string.backupAssente), ShadowToast.getTextOfLatestToast());
		assertEquals(2, DiaryEntryTest.stored(main).length);
		// Backup must create dbBodyController before the reset, or the restore at the end would
		// meet the missing backup as in the first step.
		data.findViewById(R.id.rowBackup).performClick();
		assertTrue(new File(Environment.getExternalStorageDirectory(), "dbBodyController").exists());

		data.findViewById(R.id.rowReset).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(data.isFinishing());
		assertEquals(0, DiaryEntryTest.stored(main).length);
		// The result is handed back to MainActivity by hand, and the list then shows zero rows.
		shadowOf(main).receiveResult(opened, shadowOf(data).getResultCode(), shadowOf(data).getResultIntent());
		TestApp.back();
		ListView list = (ListView) main.findViewById(R.id.listViewPeso);
		assertEquals(0, list.getAdapter().getCount());

		data = Robolectric.buildActivity(GestDatabase.class, opened).setup().get();
		data.findViewById(R.id.rowRestore).performClick();
		// Restore returns "update" as result data, after which the list shows both rows again.
		assertEquals("update", shadowOf(data).getResultIntent().getDataString());
		shadowOf(main).receiveResult(opened, shadowOf(data).getResultCode(), shadowOf(data).getResultIntent());
		TestApp.back();
		assertEquals(2, list.getAdapter().getCount());
	}
}
