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
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.apps.utility.GestIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

	@Test
	public void withoutACameraTheSlotSaysSo() {
		AddWeightActivity entry = Robolectric.buildActivity(AddWeightActivity.class, new Intent().putExtra("mode", 0)).setup().get();
		entry.findViewById(R.id.imgPhoto1).performClick();
		assertEquals(entry.getString(R.string.noCamera), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(entry).getNextStartedActivity());
	}

	@Test
	public void cameraPhotoIsShownZoomedOpenedAndDeleted() throws Exception {
		AddWeightActivity entry = Robolectric.buildActivity(AddWeightActivity.class, new Intent().putExtra("mode", 0)).setup().get();
		shadowOf(entry.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ImageView slot = (ImageView) entry.findViewById(R.id.imgPhoto2);
		slot.performClick();

		Intent camera = shadowOf(entry).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(GestIO.GetPathExternalData(), photo.getParentFile());
		Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF3366AA);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(entry).receiveResult(camera, Activity.RESULT_OK, null);
		// scaled to about 100 pixels high
		assertEquals(100, ((BitmapDrawable) slot.getDrawable()).getBitmap().getHeight());

		slot.performClick();
		AlertDialog zoom = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(((ImageView) zoom.findViewById(R.id.imageView1)).getDrawable() instanceof BitmapDrawable);
		zoom.dismiss();

		slot.performLongClick();
		TestApp.clickAction(entry, R.string.open);
		Intent viewer = shadowOf(entry).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(Uri.fromFile(photo), viewer.getData());

		slot.performLongClick();
		TestApp.clickAction(entry, R.string.deletePhoto);
		assertEquals(R.drawable.segnaposto2, shadowOf(slot.getDrawable()).getCreatedFromResId());
		DiaryEntryTest.type(entry.findViewById(R.id.heightUpDown), "170");
		DiaryEntryTest.type(entry.findViewById(R.id.bilanciaUpDown), "70");
		shadowOf(entry).clickMenuItem(R.id.menu_confirm);
		ShadowLooper.idleMainLooper();
		assertFalse(photo.exists());
		assertEquals("", DiaryEntryTest.stored(entry)[0].photo2);
	}
}
