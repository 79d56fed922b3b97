/*
 * Screen for managing up to six profile pictures of Statics.owner. Six slot buttons and six image
 * views share one click handler. A slot that holds a picture opens a delete or make-profile
 * dialog; an empty slot opens a gallery pick. A picked file is downscaled, JPEG-compressed and
 * Base64-encoded, then posted to the image service. The returned URL is appended to the list and
 * registered on the profile. Deleting posts the file name, and on reply removes the picture
 * locally and on the profile. Every profile call replies with tag "updateProfile", which redraws
 * the slots and dismisses the progress dialog.
 */
package com.image;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.friendsfinder.chat.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.model.UserProfile.Image;
import com.prisavex.Molley;
import com.prisavex.PostResponseInterface;
import com.prisavex.Statics;
import com.prisavex.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadActivity extends FragmentActivity implements
		OnClickListener, PostResponseInterface {

	ImageButton[] imgBtns;
	NetworkImageView[] imgViews;
	/**
	 * Request code that links the gallery pick to onActivityResult.
	 */
	final int UPLOAD_IMAGE = 1000;
	private final String defaultImgUrl = "http://storage.example/app-images/loading.png";
	private List<Image> images;
	/**
	 * Set 1-based by onClick, then turned 0-based before either dialog reads it.
	 */
	int selection = 0;
	private ProgressDialog pDialog = null;
	private PostResponseInterface intf = this;
	private Activity ctx = this;

	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_new_image_profile);
		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		imgBtns = new ImageButton[6];
		imgBtns[0] = (ImageButton) findViewById(R.id.imageBtn1);
		imgBtns[1] = (ImageButton) findViewById(R.id.imageBtn2);
		imgBtns[2] = (ImageButton) findViewById(R.id.imageBtn3);
		imgBtns[3] = (ImageButton) findViewById(R.id.imageBtn4);
		imgBtns[4] = (ImageButton) findViewById(R.id.imageBtn5);
		imgBtns[5] = (ImageButton) findViewById(R.id.imageBtn6);

		imgViews = new NetworkImageView[6];
		imgViews[0] = (NetworkImageView) findViewById(R.id.image1);
		imgViews[1] = (NetworkImageView) findViewById(R.id.image2);
		imgViews[2] = (NetworkImageView) findViewById(R.id.image3);
		imgViews[3] = (NetworkImageView) findViewById(R.id.image4);
		imgViews[4] = (NetworkImageView) findViewById(R.id.image5);
		imgViews[5] = (NetworkImageView) findViewById(R.id.image6);

		// Both the view and its button in a slot select the same slot.
		for (int i = 0; i < 6; i++) {
			imgBtns[i].setOnClickListener(this);
			imgViews[i].setOnClickListener(this);
		}
		pDialog = Utils.createDialog(this);
		preFill();
		manageHeader();
	}
	
	private void manageHeader() {
		findViewById(R.id.icon1).setOnClickListener(this);
		((TextView) findViewById(R.id.text1)).setText("Edit pics");
		findViewById(R.id.icon2).setVisibility(View.GONE);
	}

	void preFill() {
		int i;
		// This is the owner's own list, so every add or remove below changes Statics.owner.images
		// directly.
		images = Statics.owner.images;
		for (i = 0; i < 6; i++) { // 6 images boxes for upload. set default add
									// photo icons
			imgViews[i].setDefaultImageResId(R.drawable.add_image);
			imgBtns[i].setImageResource(R.drawable.add_image);
		}
		i = 0;
		// Assumes at most six pictures; a seventh would index past the six-slot arrays.
		for (Image img : images) {
			Molley.getInstance().displayNImage(img.url, imgViews[i]);
			imgBtns[i].setImageResource(R.drawable.delete_image);
			i++;
		}
		// Slots after the last picture show the loading placeholder over the add icon.
		while (i < 6) {
			Molley.getInstance().displayNImage(defaultImgUrl, imgViews[i]);
			i++;
		}
	}

	public void onPostResponse(JSONObject response, String tag)
			throws IOException {
		try {
			if (tag.equals("deleteImage")) {
				String imgUrl = response.getString("imageUrl");
				// By url alone: a picture the server has reviewed no longer equals a new Image.
				for (Image img : images)
					if (img.url.equals(imgUrl)) {
						images.remove(img);
						// Stopping after the first match avoids modifying the list while the
						// for-each is still iterating it.
						break;
					}
				deleteImageOnServer(imgUrl);
			} else if (tag.equals("uploadImage")) {
				images.add(new Image(response.getString("imageUrl")));
				addImageOnServer(response.getString("imageUrl"));
			} else if (tag.equals("updateProfile")) {
				// A new user with at least two pictures leaves on this reply without a redraw.
				// Every other case falls through to preFill and dismiss.
				if (getIntent().getBooleanExtra("newUser", false)
						&& images.size() >= 2) {

					finish();
					return;
				}
			}
		} catch (JSONException e) {
			// A malformed reply still redraws and dismisses below.
			e.printStackTrace();
		}
		preFill();
		pDialog.dismiss();
	}

	/**
	 * Uses tag "updateProfile" so that its reply ends in a redraw.
	 */
	public void addImageOnServer(String imgUrl) {
		pDialog.show();
		JSONObject obj = new JSONObject();
		try {
			obj.put("imgUrl", imgUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Molley.getInstance().post("profile/add/image",
				obj, this, "updateProfile");
	}

	public void deleteImageOnServer(String imgUrl) {
		pDialog.show();
		JSONObject obj = new JSONObject();
		try {
			obj.put("imgUrl", imgUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Molley.getInstance().post("profile/delete/image",
				obj, this, "updateProfile");
	}

	public void updateProfileOnServer() {
		pDialog.show();
		// Writes the edited list back to the owner, then sends the whole profile as its toString
		// form.
		Statics.owner.images = images;
		JSONObject obj = new JSONObject();
		try {
			obj.put("profile", Statics.owner.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Molley.getInstance().post("profile/update", obj, this, "updateProfile");
	}

	public void onPostError(String response, String tag) {
		pDialog.dismiss();
		Utils.showShortToast(this, R.string.calling_server_fail);
	}

	// select an image
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image1:
		case R.id.imageBtn1:
			selection = 1;
			break;

		case R.id.image2:
		case R.id.imageBtn2:
			selection = 2;
			break;

		case R.id.image3:
		case R.id.imageBtn3:
			selection = 3;
			break;

		case R.id.image4:
		case R.id.imageBtn4:
			selection = 4;
			break;

		case R.id.image5:
		case R.id.imageBtn5:
			selection = 5;
			break;

		case R.id.image6:
		case R.id.imageBtn6:
			selection = 6;
			break;

		// The header back icon closes the screen without opening any dialog.
		case R.id.icon1:
			finish();
			return;
		}

		// an occupied slot offers delete, an empty one offers upload
		if (images.size() > --selection) {
			deleteImageDialog();
		} else
			addImageDialog();
	}

	// add image to the selection index
	public void addImageDialog() {
		// The only option starts a gallery pick. Its result is handled by onActivityResult under
		// UPLOAD_IMAGE.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.add_image_dialog);
		View uploadDisk = dialog.findViewById(R.id.upload_disk);

		uploadDisk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, UPLOAD_IMAGE);
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	public void deleteImageDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.delete_image_dialog);
		View makeProfilePic = dialog.findViewById(R.id.make_profile_pic), deletePic = dialog
				.findViewById(R.id.delete_pic);

		makeProfilePic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// move the selected image to the front to make it the profile picture
				Image img = images.remove(selection);
				images.add(0, img);
				updateProfileOnServer();
				dialog.dismiss();
			}
		});

		deletePic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The local list is left unchanged here; removal waits for the "deleteImage"
				// reply.
				Image img = images.get(selection);
				ImageUploadActivity.this.pDialog.show();

				JSONObject obj = new JSONObject();
				try {
					// Only the text after the last '/' is sent, so ".../u7_2.jpg" sends
					// "u7_2.jpg".
					obj.put("imageName", img.url.substring(img.url.lastIndexOf('/')+1));
					obj.put("userId", Statics.owner.userId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Molley.getInstance().post(
						"https://api.example/rest/image/delete",
						obj, ImageUploadActivity.this, "deleteImage");

				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == UPLOAD_IMAGE && resultCode == RESULT_OK) {
			if (null != data) {
				try {
					Uri selectedImage = data.getData();
					// The file path is read from the media DATA column of the picked content URI.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String imgPath = cursor.getString(columnIndex);
					cursor.close();

					String encodedImg;
					// Older devices use quality 60 with bounds 640 high by 480 wide; newer ones
					// use quality 90 with bounds 720 by 640.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						encodedImg = convertImgToString(imgPath, 60, 640, 480);
					} else
						encodedImg = convertImgToString(imgPath, 90, 720, 640);

					// A failed encode or more than 819200 Base64 characters (1024 * 800) is
					// rejected before any request is sent.
					if (encodedImg == null || encodedImg.length() > 1024 * 800) {
						Utils.showShortToast(this, R.string.choose_small_img);
					} else {
						pDialog.show();
						JSONObject obj = new JSONObject();
						try {
							obj.put("userId", Statics.owner.userId);
							obj.put("image", encodedImg);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Molley.getInstance()
								.post("https://api.example/rest/image/upload",
										obj, this, "uploadImage");
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure while reading or encoding shows the same "choose a smaller
					// image" message.
					Utils.showShortToast(this, R.string.choose_small_img);
				}
			}

		} else if (resultCode != RESULT_CANCELED) {
			// A cancelled pick shows nothing.
			Utils.showShortToast(this, R.string.calling_server_fail);
		}

	}

	@Override
	public void onPause() {
		// The ad is paused before and resumed after the activity's own lifecycle call, and
		// destroyed before super.onDestroy.
		adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();

	}

	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	/**
	 * Two-pass decode. The first pass reads only the dimensions; the second decodes with a
	 * power-of-two sample size. Example: 2560 by 1920 with targets 720 and 640 gives halves 1280
	 * and 960. Both exceed their targets, so scale becomes 2. Then 640 no longer exceeds 720, so
	 * the loop stops and the image decodes at about 1280 by 960. Returns null if any step throws.
	 */
	private static Bitmap convertImgToBitmap(File f, int dheight, int dwidth) {
		Bitmap b = null;
		try {
			// decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			o.inPreferredConfig = Bitmap.Config.ALPHA_8;
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, o);
			in.close();

			// Find the correct scale value. It should be the power of 2.
			int scale = 1;
			if (o.outHeight > dheight || o.outWidth > dwidth) {
				int halfHeight = o.outHeight / 2;
				int halfWidth = o.outWidth / 2;

				// Doubling continues only while both halved dimensions still exceed their targets.
				while ((halfHeight / scale) > dheight
						&& (halfWidth / scale) > dwidth) {
					scale *= 2;
				}
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			o2.inJustDecodeBounds = false;
			in = new FileInputStream(f);
			b = BitmapFactory.decodeStream(in, null, o2);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Returns null when the file cannot be decoded: compressing a null bitmap throws, and the
	 * exception is caught. Base64.DEFAULT output contains line breaks, and these count toward the
	 * caller's size limit.
	 */
	public static String convertImgToString(String imgPath, int quality,
			int dheight, int dwidth) {
		String str = null;
		try {
			File f = new File(imgPath);
			Bitmap bm = convertImgToBitmap(f, dheight, dwidth);
			ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
			bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			byte[] b = baos.toByteArray();
			str = Base64.encodeToString(b, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
}
