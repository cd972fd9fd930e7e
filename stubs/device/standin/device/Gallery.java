/*
 * Stand-in for the phone's photo gallery (a device): a screen that asks for a picture
 * (ACTION_GET_CONTENT, image/*) gets one, a plain picture of one colour saved as a file, as the gallery
 * app would hand it back.
 */
package standin.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class Gallery {

	private Gallery() {
	}

	/** Answers the screen's pending picture request with a picture of the colour. */
	public static void pick(Activity activity, int color) throws IOException {
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		if (asked == null || !Intent.ACTION_GET_CONTENT.equals(asked.intent.getAction())) {
			throw new IllegalStateException("the screen did not ask for a picture");
		}
		Bitmap picture = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		File file = File.createTempFile("gallery", ".png", activity.getCacheDir());
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}
}
