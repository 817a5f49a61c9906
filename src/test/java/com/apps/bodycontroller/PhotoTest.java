/*
 * Checks the photo slots of the weight entry screen. With no camera feature a tap only shows a
 * toast; with one, a tap starts a capture intent whose output file lies in GestIO's external data
 * folder. The tests write a real JPEG into that file and hand back the camera's result. They then
 * check scaling, EXIF rotation, the zoom dialog, the viewer intent, saving and deleting, and which
 * files survive cancelled captures or leaving the screen.
 */
package com.apps.bodycontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.apps.utility.GestIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Photos are decoded for real, in the graphics mode that the start uses. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

	@Test
	public void withoutACameraTheSlotSaysSo() {
		// The screen is built directly with mode 0, and no camera feature is set on its package
		// manager, so the tap must end in the noCamera toast and start no activity at all.
		AddWeightActivity entry = Robolectric.buildActivity(AddWeightActivity.class, new Intent().putExtra("mode", 0)).setup().get();
		entry.findViewById(R.id.imgPhoto1).performClick();
		assertEquals(entry.getString(R.string.noCamera), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(entry).getNextStartedActivity());
	}

	/** Opens the entry screen from the list's add button, on a device with a camera. */
	private static AddWeightActivity addWithCamera(MainActivity main, Intent[] started) {
		// The started array goes to DiaryEntryTest.open here, and its first element later goes to
		// DiaryEntryTest.confirm. The camera feature is set on the opened screen before any slot
		// is tapped.
		main.findViewById(R.id.btnAdd).performClick();
		AddWeightActivity entry = DiaryEntryTest.open(main, started);
		shadowOf(entry.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		return entry;
	}

	@Test
	public void cameraPhotoIsShownUprightZoomedOpenedKeptAndDeleted() throws Exception {
		TestApp.entry(2, 72f, 1.70f);
		MainActivity main = TestApp.start();
		Intent[] started = new Intent[1];
		AddWeightActivity entry = addWithCamera(main, started);
		entry.findViewById(R.id.imgPhoto2).performClick();

		// The capture is started for a result, and its EXTRA_OUTPUT Uri names the file the camera
		// must write, which must sit directly in the external data folder.
		Intent camera = shadowOf(entry).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(GestIO.GetPathExternalData(), photo.getParentFile());
		// a landscape picture from a camera held turned: EXIF orientation 8
		Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF3366AA);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The orientation tag is written after the pixels, because compressing into a new
		// FileOutputStream replaces the whole file.
		ExifInterface exif = new ExifInterface(photo.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "8");
		exif.saveAttributes();
		shadowOf(entry).receiveResult(camera, Activity.RESULT_OK, null);
		// scaled to about 100 pixels on its short side, upright
		Bitmap shown = shown(entry);
		// A 400x200 picture scaled to 100 on its short side gives 200x100, and the quarter turn
		// that orientation 8 asks for swaps this to 100 wide by 200 high.
		assertEquals(100, shown.getWidth());
		assertEquals(200, shown.getHeight());

		// A tap on a slot that already holds a photo opens a zoom dialog instead of the camera,
		// and the larger copy there must be rotated upright too.
		entry.findViewById(R.id.imgPhoto2).performClick();
		AlertDialog zoom = (AlertDialog) ShadowDialog.getLatestDialog();
		Bitmap zoomed = ((BitmapDrawable) ((ImageView) zoom.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
		assertTrue(zoomed.getHeight() > zoomed.getWidth());
		zoom.dismiss();

		// The long press offers actions: Open fires ACTION_VIEW on the file's own Uri, and
		// confirming the entry stores that path as photo2.
		entry.findViewById(R.id.imgPhoto2).performLongClick();
		TestApp.clickAction(entry, R.string.open);
		Intent viewer = shadowOf(entry).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(Uri.fromFile(photo), viewer.getData());
		DiaryEntryTest.confirm(main, started[0], entry, R.id.menu_confirm);
		assertEquals(photo.getPath(), DiaryEntryTest.stored(main)[0].photo2);

		// the entry's edit screen shows its photo again
		((ListView) main.findViewById(R.id.listViewPeso)).performItemClick(null, 0, 0);
		// The reopened screen is new, so the 200 height shows that the photo was loaded again from
		// the stored path.
		entry = DiaryEntryTest.open(main, started);
		assertEquals(200, shown(entry).getHeight());
		entry.findViewById(R.id.imgPhoto2).performLongClick();
		// Deleting puts the segnaposto2 placeholder back in the slot; after confirming, the file
		// is gone and photo2 is stored as an empty string.
		TestApp.clickAction(entry, R.string.deletePhoto);
		assertEquals(R.drawable.segnaposto2, TestApp.image(entry.getWindow().getDecorView(), R.id.imgPhoto2));
		DiaryEntryTest.confirm(main, started[0], entry, R.id.menu_confirm);
		assertFalse(photo.exists());
		assertEquals("", DiaryEntryTest.stored(main)[0].photo2);
	}

	@Test
	public void aCancelledCaptureLeavesTheSlotAsItWasAndNoFileBehind() throws Exception {
		TestApp.entry(2, 72f, 1.70f);
		MainActivity main = TestApp.start();
		Intent[] started = new Intent[1];
		AddWeightActivity entry = addWithCamera(main, started);
		// Slot 2's first capture is cancelled, slot 1 gets a picture, and slot 1's Add photo
		// action then starts a replacing capture that is cancelled. Slot 1 must keep its first
		// file, and neither cancelled capture may leave a file.
		entry.findViewById(R.id.imgPhoto2).performClick();
		File empty = cancel(entry);
		File kept = capture(entry, R.id.imgPhoto1);
		entry.findViewById(R.id.imgPhoto1).performLongClick();
		TestApp.clickAction(entry, R.string.addPhoto);
		File replacing = cancel(entry);
		DiaryEntryTest.confirm(main, started[0], entry, R.id.menu_confirm);
		assertEquals(kept.getPath(), DiaryEntryTest.stored(main)[0].photo1);
		assertEquals("", DiaryEntryTest.stored(main)[0].photo2);
		assertTrue(kept.exists());
		assertFalse(empty.exists() || replacing.exists());

		// leaving the entry's edit screen drops the photo taken there, after a cancelled one
		main.findViewById(R.id.btnAdd).performClick();
		entry = DiaryEntryTest.open(main, started);
		// A cancel comes first, then a capture into slot 3; going back without confirming must
		// delete the new file but leave the file stored by the earlier entry.
		entry.findViewById(R.id.imgPhoto2).performClick();
		cancel(entry);
		File dropped = capture(entry, R.id.imgPhoto3);
		entry.onBackPressed();
		assertFalse(dropped.exists());
		assertTrue(kept.exists());
	}

	/** Taps the slot, and the camera answers with a picture. */
	private static File capture(AddWeightActivity entry, int slot) throws Exception {
		// The camera is answered with a 200x100 JPEG with no orientation tag and with null result
		// data, since the output location was already given through EXTRA_OUTPUT.
		entry.findViewById(slot).performClick();
		Intent camera = shadowOf(entry).getNextStartedActivityForResult().intent;
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(entry).receiveResult(camera, Activity.RESULT_OK, null);
		return photo;
	}

	/** The camera that the screen started is cancelled; returns the file it was to write. */
	private static File cancel(AddWeightActivity entry) {
		// The path comes from the intent, not from disk, so it is returned even when nothing was
		// ever written there, and callers can assert that it does not exist.
		Intent camera = shadowOf(entry).getNextStartedActivityForResult().intent;
		shadowOf(entry).receiveResult(camera, Activity.RESULT_CANCELED, null);
		return new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
	}

	/**
	 * Reads only slot 2, whichever screen it is given, and the cast requires that slot to show a
	 * BitmapDrawable.
	 */
	private static Bitmap shown(Activity entry) {
		return ((BitmapDrawable) ((ImageView) entry.findViewById(R.id.imgPhoto2)).getDrawable()).getBitmap();
	}
}
