/*
 * Checks the info screen: it shows the version name, and its feedback dialog starts a mail chooser
 * only when the message box holds text.
 */
package com.apps.bodycontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

	@Test
	public void showsVersionAndSendsFeedbackOnlyWithAMessage() {
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		assertEquals("1.0", ((TextView) info.findViewById(R.id.lblVersione)).getText().toString());

		info.findViewById(R.id.btnEmail).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText message = (EditText) dialog.findViewById(R.id.txtMessaggio);
		// With an empty message, the positive button marks the box with the required-field error
		// and starts no activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(info.getString(R.string.validazione_obbligatoria), message.getError().toString());
		assertNull(shadowOf(info).getNextStartedActivity());

		message.setText("Hello");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The message goes out as EXTRA_TEXT of the mail intent wrapped inside an ACTION_CHOOSER
		// intent.
		Intent chooser = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));
	}
}
