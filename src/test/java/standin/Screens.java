/*
 * Helpers used by the card, account and standalone tests: capture a window to a PNG, read and set
 * view text, and read the latest toast. png returns the drawn bitmap so callers can also test its
 * pixels.
 */
package standin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * What tests of both generations do with a screen: draw its window into target/screens/NAME.png (tests run
 * with GraphicsMode NATIVE), read or type a view's text, read the last toast.
 */
public final class Screens {

	private Screens() {
	}

	public static Bitmap png(Activity activity, String name) throws IOException {
		View decor = activity.getWindow().getDecorView();
		// The window is measured and laid out at a fixed 480 by 800 before drawing. Every
		// screenshot then has the same size, and views have positions even if the activity never
		// drew.
		int w = 480, h = 800;
		decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		// Creates target/screens on first use; a later capture under the same name overwrites the
		// file.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return bitmap;
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The text of the last toast (ToastUtil shows its own view); null when none. */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		View text = toast.getView() == null ? null : toast.getView().findViewById(com.bravelio.szt.R.id.toastText);
		// A toast with its own view is read from its toastText view; any other toast falls back to
		// the text ShadowToast recorded.
		return text instanceof TextView ? ((TextView) text).getText().toString() : ShadowToast.getTextOfLatestToast();
	}
}
