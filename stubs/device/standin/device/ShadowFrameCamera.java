/*
 * Stand-in for the phone's camera (a device): a Robolectric shadow of android.hardware.Camera. Once a preview
 * is started, it hands the preview callback one frame: the image file a test or the start example named with
 * show(path), scaled into the preview size as NV21 (its luminance plane; the colour planes grey).
 */
package standin.device;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

@Implements(Camera.class)
public class ShadowFrameCamera extends ShadowCamera {

	private static String framePath;

	@RealObject
	private Camera camera;

	/** The image the camera sees from now on (null: nothing). */
	public static void show(String path) {
		framePath = path;
	}

	@Implementation
	@Override
	protected void startPreview() {
		super.startPreview();
		final String path = framePath;
		if (path == null) {
			return;
		}
		final Camera.Size size = camera.getParameters().getPreviewSize();
		// One frame per startPreview, whatever kind of callback was set; a real camera keeps
		// feeding a callback from setPreviewCallback until the preview stops.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (isPreviewing()) {
					invokePreviewCallback(nv21(path, size.width, size.height));
				}
			}
		});
	}

	static byte[] nv21(String path, int width, int height) {
		BufferedImage image;
		try {
			image = ImageIO.read(new File(path));
		} catch (IOException e) {
			throw new IllegalStateException(path, e);
		}
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		float scale = Math.min((float) width / image.getWidth(), (float) height / image.getHeight());
		int w = (int) (image.getWidth() * scale), h = (int) (image.getHeight() * scale);
		int left = (width - w) / 2, top = (height - h) / 2;
		Arrays.fill(frame, 0, width * height, (byte) 255);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int rgb = image.getRGB((int) (x / scale), (int) (y / scale));
				int lum = (299 * ((rgb >> 16) & 255) + 587 * ((rgb >> 8) & 255) + 114 * (rgb & 255)) / 1000;
				frame[(top + y) * width + left + x] = (byte) lum;
			}
		}
		return frame;
	}
}
