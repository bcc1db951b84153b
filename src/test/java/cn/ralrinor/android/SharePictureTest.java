/*
 * Checks the SDK's picture-sharing path with Robolectric. shareContent starts a GET_PICTURE page,
 * the page offers a camera choice, and a camera result leads to an ACTION_SEND to the named
 * component carrying the text and a .jpg stream. A stub provider registered under the media
 * authority answers the SDK's provider calls, because Robolectric has no media store of its own.
 */
package cn.ralrinor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.ralrinor.android.api.AduuHelper;

@RunWith(RobolectricTestRunner.class)
public class SharePictureTest {

	/** The platform's media scanner, which turns the camera's file:// output into a content:// one. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Every call, whatever the method, returns the same fixed content URI under
			// EXTRA_STREAM. The other provider methods are inert stubs.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void cameraPictureIsSentWithTextToTheNamedActivity() {
		// Registered under MediaStore.AUTHORITY so that calls to the media provider reach this
		// stub.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		Application app = RuntimeEnvironment.getApplication();
		// Arguments, in order: the send action, a MIME type, the text to share, a package and the
		// target activity class. The last argument is null.
		AduuHelper.shareContent(app, Intent.ACTION_SEND, "image/*", "看看这个", "com.obvovex.qvod", "com.obvovex.qvod.HomeActivity", null);
		Intent picture = shadowOf(app).getNextStartedActivity();
		assertEquals("GET_PICTURE", picture.getAction());

		Activity page = Robolectric.buildActivity(AdSpotActivity.class, picture).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("相机", shadowOf(dialog).getItems()[0]);
		// The first item is the camera. Choosing it starts a capture for result with request code
		// 0.
		shadowOf(dialog).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(0, camera.requestCode);

		// The result is returned with RESULT_OK and no data intent, as a camera writing to a
		// preset file would.
		shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
		Intent sent = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.obvovex.qvod.HomeActivity", sent.getComponent().getClassName());
		assertEquals("看看这个", sent.getStringExtra(Intent.EXTRA_TEXT));
		Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(stream.getPath().endsWith(".jpg"));
	}
}
