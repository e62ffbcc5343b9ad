/*
 * Builds a camera capture intent that saves into a newly created JPEG in the public Pictures
 * directory, and keeps that file's path in the helper. Call dispatchTakePictureIntent first. It
 * creates the file and sets the path that getCurrentPhotoPath returns and that galleryAddPic later
 * passes to the media scanner. onSaveInstanceState and onRestoreInstanceState carry the path
 * through a Bundle, so it survives the host being recreated while the camera is open.
 */
package com.dallelin.flowercare.view.photopicker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraHelper {
	private static final String KEY_CURRENT_PHOTO_PATH = "mCurrentPhotoPath";
	/**
	 * Public request code for the caller to use when starting the capture intent and matching its
	 * result.
	 */
	public static final int REQUEST_TAKE_PHOTO = 1;

	private Context mContext;
	/**
	 * Absolute path of the last file made by createImageFile; null until then unless restored from
	 * a Bundle.
	 */
	private String currentPhotoPath;

	public CameraHelper(Context context) {
		mContext = context;
	}

	/**
	 * Creates an empty file named JPEG_ plus a second-precision timestamp and an underscore.
	 * createTempFile adds generated characters and the .jpg suffix, so two calls in the same
	 * second still get distinct files. It also records the path in currentPhotoPath as a side
	 * effect.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!storageDir.exists()) {
			// mkdir creates only the last directory level; a failure surfaces as an IOException
			// that dispatchTakePictureIntent passes on to its caller.
			if (!storageDir.mkdir()) {
				throw new IOException();
			}
		}
		File image = File.createTempFile(
				imageFileName,
				".jpg",
				storageDir
		);

		currentPhotoPath = image.getAbsolutePath();
		return image;
	}

	/**
	 * Returns the capture intent in every case, but the output file is created and attached only
	 * when some activity can handle ACTION_IMAGE_CAPTURE. Otherwise no file exists, no
	 * EXTRA_OUTPUT is set and currentPhotoPath keeps its old value.
	 */
	public Intent dispatchTakePictureIntent() throws IOException {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {
			File photoFile = createImageFile();
			if (photoFile != null) {
				Uri photoURI = Uri.fromFile(photoFile);
				// From Android 7.0 on, file:// URIs must go through the FileProvider
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					// setFlags replaces any flags already on the intent. The write grant lets the
					// camera app write through the content URI, whose authority must match a
					// FileProvider declared for this app or getUriForFile fails.
					takePictureIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					photoURI = FileProvider.getUriForFile(mContext,
							"com.dallelin.vegtrug.fileProvider",
							photoFile);
				}
				// The camera writes the full image to this URI; below Android 7.0 the plain file
				// URI built above is used unchanged.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
			}
		}

		return takePictureIntent;
	}

	/**
	 * Does nothing when no photo path is known; otherwise broadcasts the file's URI so the media
	 * scanner indexes the new picture.
	 */
	public void galleryAddPic() {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		if (TextUtils.isEmpty(currentPhotoPath))
			return;
		File f = new File(currentPhotoPath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		mContext.sendBroadcast(mediaScanIntent);
	}

	public String getCurrentPhotoPath() {
		return currentPhotoPath;
	}

	public void onSaveInstanceState(Bundle outState) {
		// Nothing is written when there is no path, so a later restore leaves the field untouched.
		if (outState != null && currentPhotoPath != null)
			outState.putString(KEY_CURRENT_PHOTO_PATH, currentPhotoPath);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Overwrites the path only when the key was saved, so a fresh start keeps whatever path is
		// already set.
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CURRENT_PHOTO_PATH)) {
			currentPhotoPath = savedInstanceState.getString(KEY_CURRENT_PHOTO_PATH);
		}
	}
}
