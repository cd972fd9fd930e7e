/*
 * Robolectric shadow of android.widget.TabHost (and its TabSpec) that leaves the framework's own code in
 * place: Robolectric's default shadows keep a tab's indicator in the shadow and put it in the TabHost itself,
 * while the framework, as on a phone, puts it in the TabWidget, where the app's tab screens look for it
 * (getTabWidget().getChildAt(i)).
 */
package standin.device;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class ShadowPlainTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class ShadowPlainTabSpec {
	}
}
