package com.bravelio.szt.plugins;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow adds each tab's indicator to the TabHost itself, where it covers the
 * screen; with these empty shadows in place TabHost runs its real code (indicators in the TabWidget).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/** The same for TabSpec, whose own shadow keeps the indicator from TabHost's real code. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
