/*
 * Stand-in for the phone's photo gallery and its media store (a device): a screen that asks for a picture
 * (ACTION_GET_CONTENT, image/*, also through a chooser; or ACTION_PICK on the media store's images) gets one,
 * a plain picture of one colour saved as a file, as the gallery app would hand it back: a media store URI
 * (authority "media") whose DATA column gives the file's path and which opens to the picture. ShadowMedia
 * reads MediaStore.Images.Media.getBitmap from that stream as the phone does (Robolectric's own answers a
 * blank bitmap; listed in src/test/resources/robolectric.properties).
 */
package standin.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Gallery extends ContentProvider {

	/** Answers the screen's pending picture request with a picture of the colour. */
	public static void pick(Activity activity, int color) throws IOException {
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		Intent request = asked == null ? null : asked.intent;
		if (request != null && Intent.ACTION_CHOOSER.equals(request.getAction())) {
			request = request.getParcelableExtra(Intent.EXTRA_INTENT);
		}
		if (request == null || !Intent.ACTION_GET_CONTENT.equals(request.getAction())
				&& !Intent.ACTION_PICK.equals(request.getAction())) {
			throw new IllegalStateException("the screen did not ask for a picture");
		}
		Bitmap picture = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		File file = File.createTempFile("gallery", ".png", activity.getCacheDir());
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file.getName());
		// The result comes at once with RESULT_OK; on a phone it comes only after the user picks,
		// and may be RESULT_CANCELED.
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(uri));
	}

	private File file(Uri uri) {
		return new File(getContext().getCacheDir(), uri.getLastPathSegment());
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// Ignores the projection, selection and order, and gives one DATA row even for a missing
		// file; the media store answers the asked columns of matching rows.
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		cursor.addRow(new Object[] { file(uri).getAbsolutePath() });
		return cursor;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "image/png";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Stores nothing: the media store adds a row and returns its URI.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Implements(MediaStore.Images.Media.class)
	public static class ShadowMedia {

		@Implementation
		protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
			try (InputStream in = resolver.openInputStream(uri)) {
				return BitmapFactory.decodeStream(in);
			}
		}
	}
}
