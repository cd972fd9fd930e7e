/*
 * Robolectric shadow of android.app.ContextImpl that binds to a service by an implicit intent the way a phone does
 * for an app that targets an SDK below 21 (this one targets 19): Robolectric's own shadow refuses any implicit
 * service intent, the framework refuses it only from SDK 21 targets on.
 */
package standin.device;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowAppContextImpl extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent service) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
