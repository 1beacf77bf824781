/*
 * Having no methods, each shadow only takes the place of Robolectric's own shadow for its
 * framework class; any @Implementation method added here would replace that framework method in
 * every test.
 */
package com.dorvolin.android;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test support: Robolectric's own TabHost shadow adds the tab indicators to the TabHost instead of
 * its TabWidget, so getTabWidget().getChildAt(i) is null. These shadows implement nothing, so the
 * framework's TabHost and TabSpec run as on a device (src/test/resources/robolectric.properties names them for every run).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
