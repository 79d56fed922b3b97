/*
 * Tests the picture screen ImageUploadActivity against the server. A ContentProvider under the
 * authority gallery.test answers the picked-image query with a file path. picture() writes a JPEG
 * to the cache dir. pick() taps a slot, chooses upload_disk, checks that an ACTION_PICK request
 * was started, points the provider at the file and delivers RESULT_OK with a content URI.
 * serverImages() polls profile/fetch, and status() reads a picture URL's HTTP code to prove it is
 * served or gone.
 */
package com.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.android.volley.toolbox.NetworkImageView;
import com.friendsfinder.chat.R;
import com.model.UserProfile;
import com.prisavex.Statics;
import com.prisavex.TestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest extends TestBase {
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Counts pictures made; it keeps file names distinct and ends the content URI that pick hands
	 * back.
	 */
	private int picked;

	/** The gallery: it tells where the picked picture's file is. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself; pick sets it just
		 * before delivering the result.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Any URI gets one row whose DATA column is the current path.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A JPEG file: a plain one, or one of noise that stays large however it is compressed. */
	private File picture(int width, int height, boolean noise) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A solid colour compresses small, while noise from the fixed seed 7 is the same on every
		// run and stays large even at high quality.
		bitmap.eraseColor(0xFF3366CC);
		if (noise) {
			int[] pixels = new int[width * height];
			Random random = new Random(7);
			for (int i = 0; i < pixels.length; i++)
				pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		}
		File file = new File(ctx.getCacheDir(), "picked" + (++picked) + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return file;
	}

	/** Taps a slot, picks from the gallery, and hands back the file as the gallery would. */
	private void pick(ImageUploadActivity activity, int slot, File file) {
		// Registered on every pick so the activity's query for the returned URI reaches Gallery.
		Robolectric.setupContentProvider(Gallery.class, "gallery.test");
		activity.findViewById(slot).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.upload_disk).performClick();
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, request.getAction());
		// The URI ends in the picture counter, but the provider ignores the URI and returns
		// Gallery.path.
		Uri uri = Uri.parse("content://gallery.test/images/" + picked);
		Gallery.path = file.getPath();
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
	}

	private static JSONArray serverImages() throws Exception {
		return post("profile/fetch", new JSONObject()).getJSONArray("images");
	}

	private static int status(String url) throws Exception {
		return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
	}

	/** A new member's pictures are uploaded, shown and served, two of them. */
	@Test
	public void newMemberUploadsTwoPictures() throws Exception {
		UserProfile owner = new UserProfile();
		owner.name = "Pia ";
		owner.chatProfile.kik = "pia_kik";
		signUp(newEmail(), "secret1", owner);
		// With newUser set, the screen closes after the second picture is added.
		Intent intent = new Intent(ctx, ImageUploadActivity.class).putExtra("newUser", true);
		final ImageUploadActivity activity = Robolectric.buildActivity(ImageUploadActivity.class, intent).setup().get();

		pick(activity, R.id.imageBtn1, picture(300, 200, false));
		waitFor(() -> serverImages().length() == 1);
		String url = Statics.owner.images.get(0).url;
		assertEquals(url, serverImages().getJSONObject(0).getString("url"));
		assertEquals(200, status(url));
		// The slot shows the uploaded URL only after the upload completes, hence the wait.
		waitFor(() -> url.equals(((NetworkImageView) activity.findViewById(R.id.image1)).getImageURL()));

		pick(activity, R.id.image2, picture(200, 300, false));
		waitFor(() -> activity.isFinishing());
		assertEquals(2, serverImages().length());
	}

	/** Make profile picture moves it first; delete removes it; a picture too big is refused. */
	@Test
	public void picturesAreReorderedDeletedAndMustBeSmall() throws Exception {
		signUp(newEmail(), "secret1", null);
		for (int i = 0; i < 2; i++) {
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			// A 20 by 20 JPEG is uploaded straight to the image endpoint and attached with
			// profile/add/image, giving two server pictures without the screen.
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
			String url = post("https://api.example/rest/image/upload", new JSONObject().put("userId", Statics.userId)
					.put("image", Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT))).getString("imageUrl");
			post("profile/add/image", new JSONObject().put("imgUrl", url));
		}
		// Reloads the owner from the server so that the activity starts with both pictures in
		// order.
		Statics.owner = Statics.mapper.readValue(post("profile/fetch", new JSONObject()).toString(), UserProfile.class);
		final String first = Statics.owner.images.get(0).url, second = Statics.owner.images.get(1).url;
		final ImageUploadActivity activity = Robolectric.buildActivity(ImageUploadActivity.class).setup().get();

		activity.findViewById(R.id.imageBtn2).performClick();
		// Making the second picture the profile picture moves it to index 0 on the server.
		ShadowDialog.getLatestDialog().findViewById(R.id.make_profile_pic).performClick();
		waitFor(() -> serverImages().getJSONObject(0).getString("url").equals(second));

		activity.findViewById(R.id.image2).performClick();
		// The second slot now holds the former first picture; deleting it leaves only the second,
		// and the first URL then returns 404.
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_pic).performClick();
		waitFor(() -> serverImages().length() == 1);
		waitFor(() -> Statics.owner.images.size() == 1);
		assertEquals(second, Statics.owner.images.get(0).url);
		assertEquals(404, status(first));

		// 1400 by 1300 pixels of noise is refused as too big, and the server count stays at 1.
		pick(activity, R.id.imageBtn2, picture(1400, 1300, true));
		awaitToast(R.string.choose_small_img);
		assertEquals(1, serverImages().length());

		// Offline, the failed save closes its progress dialog.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		activity.findViewById(R.id.imageBtn1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.make_profile_pic).performClick();
		awaitToast(R.string.calling_server_fail);
		// The progress dialog opened for the save must be closed after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
