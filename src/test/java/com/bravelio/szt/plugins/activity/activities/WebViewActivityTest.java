/*
 * Tests WebViewActivity: a page loaded from its web_url extra, its file chooser and its JavaScript
 * close call, and a QR scan that the page requests through a URL and that is answered by
 * CaptureActivity. open() builds the screen from a URL, and web() reaches the WebView inside the
 * LJWebView. Each test drives the page's WebChromeClient, WebViewClient and JavaScript interface
 * through Robolectric shadows. The scan test writes a QR image to a file and hands its path to
 * ShadowFrameCamera, and the @After method clears that path so no later test sees a picture.
 */
package com.bravelio.szt.plugins.activity.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.view.LJWebView;
import com.bravelio.szt.plugins.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import standin.Screens;
import standin.StandInRunner;
import standin.device.Gallery;
import standin.device.ShadowFrameCamera;

@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebViewActivityTest {

	@After
	public void blindCamera() {
		ShadowFrameCamera.show(null);
	}

	private WebViewActivity open(String url) {
		Intent intent = new Intent().putExtra("web_url", url);
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	private WebView web(Activity activity) {
		return ((LJWebView) activity.findViewById(R.id.web)).getWeb();
	}

	@Test
	public void aPageShowsUnderThePluginsBarTakesAPictureAndClosesItself() throws Exception {
		WebViewActivity activity = open("file:///android_asset/html/help.html");
		assertEquals("file:///android_asset/html/help.html", shadowOf(web(activity)).getLastLoadedUrl());
		// The screen must not carry its own back button or URL view; the page is expected to sit
		// under the plugin's bar.
		assertNull(activity.findViewById(R.id.back_btn));
		assertNull(activity.findViewById(R.id.url_webview));
		Screens.png(activity, "plugin_webview");
		android.webkit.WebChromeClient chrome = shadowOf(web(activity)).getWebChromeClient();
		android.net.Uri[] picked = new android.net.Uri[1];
		android.webkit.ValueCallback<android.net.Uri> callback = uri -> picked[0] = uri;
		// getMethod finds only public methods, so the chrome client must keep a public
		// openFileChooser(ValueCallback, String, String); the callback stores the chosen Uri in
		// the one-element array for the check below.
		java.lang.reflect.Method open = chrome.getClass().getMethod("openFileChooser", android.webkit.ValueCallback.class,
				String.class, String.class);
		open.setAccessible(true);
		open.invoke(chrome, callback, "image/*", "");
		Gallery.pick(activity, 0xFF5CB85C);
		// The chosen Uri is decoded back to a bitmap and one pixel is compared, so the Uri must
		// point at the very picture the gallery returned in colour 0xFF5CB85C.
		assertEquals(0xFF5CB85C, BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(picked[0])).getPixel(5, 5));
		((WebViewActivity) shadowOf(web(activity)).getJavascriptInterface("jsInterface")).closePage();
		// The object registered as jsInterface is cast to WebViewActivity, and its closePage must
		// finish the screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aScanRequestReturnsTheTextOfTheQrCodeToThePage() throws Exception {
		WebViewActivity activity = open("file:///android_asset/html/help.html");
		WebView web = web(activity);
		// Loading this URL through the client must start CaptureActivity for a result, with
		// request code 49, and not load the page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://pay.example/laidian.scan_qrcode");
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(49, request.requestCode);

		File qr = new File("target/plugin-qr.png");
		// Encodes the text as a 200 by 200 QR matrix; the loop paints set cells 0 (black) and
		// clear cells 0xFFFFFF (white), so the camera frame is a plain black-on-white code.
		BitMatrix matrix = new QRCodeWriter().encode("SZT-8866-QR", BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		ImageIO.write(image, "png", qr);
		ShadowFrameCamera.show(qr.getPath());
		ActivityController<CaptureActivity> capture = Robolectric.buildActivity(CaptureActivity.class, request.intent)
				.setup();
		// The phone creates the preview's surface after the screen resumes; the camera starts on it.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.get().findViewById(R.id.preview_view))
				.getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The preview and decoding run only after the surface callbacks above.
		Screens.png(capture.get(), "plugin_capture");
		// Idling the main looper lets the decoded result arrive, after which the capture screen
		// must have finished with RESULT_CODE_QR_SCAN.
		ShadowLooper.idleMainLooper();
		assertTrue(capture.get().isFinishing());
		ShadowActivity shadow = shadowOf(capture.get());
		assertEquals(CaptureActivity.RESULT_CODE_QR_SCAN, shadow.getResultCode());

		// The capture screen's result is handed back to the web screen by hand, under the same
		// request intent it was started with.
		shadowOf(activity).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
		// Advances the main looper by one second, so work posted with a delay up to that time runs
		// before the last URL is read.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		// The scanned text reaches the page as a JavaScript call, quoted inside $.scan(...).
		assertEquals("javascript:$.scan(\"SZT-8866-QR\")", shadowOf(web).getLastLoadedUrl());
	}
}
