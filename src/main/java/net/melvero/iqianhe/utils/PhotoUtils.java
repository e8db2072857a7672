/*
 * Launches the system gallery picker or the camera with startActivityForResult. Each uses a
 * distinct request code (0 for the album, 1 for the camera), so the calling activity's
 * onActivityResult can tell the two results apart. For camera shots, takePicture prepares a unique
 * file under the image cache and returns its path, so the caller can find the photo afterwards.
 */
package net.melvero.iqianhe.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.UUID;

import net.melvero.iqianhe.Config;

public class PhotoUtils {
	public final static int INTENT_REQUEST_CODE_ALBUM = 0;

	public final static int INTENT_REQUEST_CODE_CAMERA = 1;

	public static void selectPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		activity.startActivityForResult(intent, INTENT_REQUEST_CODE_ALBUM);
	}

	public static String takePicture(Activity activity) {
		FileUtils.createDirFile(Config.IMAGE_CACHE);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The path is plain string concatenation, so Config.IMAGE_CACHE must end with a path
		// separator. The random UUID keeps each shot from overwriting an earlier one.
		String path = new StringBuilder(Config.IMAGE_CACHE).append(UUID.randomUUID().toString() ).append(".jpg").toString();
		File file = FileUtils.createNewFile(path);
		// If the file could not be created, the camera starts without EXTRA_OUTPUT, yet the same
		// path is still returned.
		if (file != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		}
		activity.startActivityForResult(intent, INTENT_REQUEST_CODE_CAMERA);
		return path;
	}
}
