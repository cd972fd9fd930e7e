/*
 * Shows the camera preview on a surface and tries to decode a code from every preview frame,
 * finishing with the decoded text on the first success. The camera opens only once the activity is
 * resumed and the surface exists, whichever of the two happens last. It is released in onPause.
 * Frames with no code are dropped, and the first result goes back through setResult with the fixed
 * result code.
 */
package com.bravelio.szt.plugins.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.bravelio.szt.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫描二维码：解码相机预览帧，成功后以结果码 50 返回，Bundle "CaptureResult" 中 "result" 为扫得的文字
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback {

	public static final int RESULT_CODE_QR_SCAN = 50;

	private static final String TAG = "CaptureActivity";

	private Camera camera;
	private SurfaceView preview;
	/**
	 * Set by the surface callbacks; together with resumed, it decides which lifecycle event opens
	 * the camera.
	 */
	private boolean hasSurface;
	private boolean resumed;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		preview = (SurfaceView) findViewById(R.id.preview_view);
		preview.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				hasSurface = true;
				// When onResume ran before the surface was ready, the camera is opened here; the
				// null check keeps it from being opened twice.
				if (resumed && camera == null) {
					startCamera();
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				hasSurface = false;
			}
		});
		findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		// If the surface is not ready yet, surfaceCreated opens the camera instead.
		if (hasSurface) {
			startCamera();
		}
	}

	/**
	 * Failures are only logged, and the screen then stays open without decoding anything.
	 */
	private void startCamera() {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(preview.getHolder());
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException e) {
			Log.e(TAG, "camera preview failed", e);
		} catch (RuntimeException e) {
			Log.e(TAG, "camera not available", e);
		}
	}

	@Override
	protected void onPause() {
		resumed = false;
		if (camera != null) {
			// The callback is cleared before stopping and releasing so no frame arrives for a
			// released camera. Nulling camera lets onPreviewFrame and surfaceCreated see it as
			// closed.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// Frames delivered after onPause has nulled the camera are ignored.
		if (camera == null || data == null) {
			return;
		}
		Camera.Size size = cam.getParameters().getPreviewSize();
		// Treats the frame data as a luminance plane of the full preview size, with no cropping
		// and no mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		Result result;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (NotFoundException e) {
			return;
		} finally {
			// Runs whether or not a code was found, so each frame starts from a fresh reader
			// state.
			reader.reset();
		}
		Bundle bundle = new Bundle();
		bundle.putString("result", result.getText());
		Intent intent = new Intent();
		intent.putExtra("CaptureResult", bundle);
		// The caller must check for this code rather than RESULT_OK, and reads the text from the
		// bundle under the extra name.
		setResult(RESULT_CODE_QR_SCAN, intent);
		finish();
	}
}
