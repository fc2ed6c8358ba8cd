/*
 * Starts the main activity and checks the tab layout it builds: the ad banner view, three tabs
 * with fixed tags, labels, icons and target screens in that order, and the first tab selected. A
 * second test takes the About tab's intent, starts that screen as its own activity and collects
 * every text on it to find the name, version and description strings.
 */
package com.tordeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	@Test
	public void start_opens_the_three_tabs_with_profiles_current() {
		// Built like the launcher's intent, so Main starts the way the home screen would start it.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.tordeza.android", "com.tordeza.android.Main");
		Main main = Robolectric.buildActivity(Main.class, launch).setup().get();

		assertTrue(main.findViewById(R.id.ad) instanceof AdView);
		TabHost tabhost = (TabHost) main.findViewById(R.id.tabhost);
		ShadowTabHost shadow = shadowOf(tabhost);
		String[] tags = { "tab_user_profile", "tab_wlan_ip_config", "tab_about" };
		String[] labels = { "Profiles", "Wi-Fi IP", "About" };
		Class<?>[] screens = { UserProfile.class, IPConfig.class, About.class };
		// The three arrays are parallel: index i of each describes the same tab, so their order
		// must match the tab order.
		for (int i = 0; i < tags.length; i++) {
			TabHost.TabSpec spec = shadow.getSpecByTag(tags[i]);
			assertEquals(labels[i], shadowOf(spec).getIndicatorLabel());
			assertNotNull(shadowOf(spec).getIndicatorIcon());
			assertEquals(screens[i].getName(),
					shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		assertEquals(0, tabhost.getCurrentTab());
		assertEquals("tab_user_profile", tabhost.getCurrentTabTag());
	}

	@Test
	public void about_tab_shows_name_version_and_text() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		TabHost.TabSpec spec = shadowOf((TabHost) main.findViewById(R.id.tabhost)).getSpecByTag("tab_about");
		// The tab's content intent is started as a separate activity so the screen it opens can be
		// inspected.
		About about = Robolectric.buildActivity(About.class, shadowOf(spec).getContentAsIntent()).setup().get();

		List<String> texts = texts(about.findViewById(android.R.id.content), new ArrayList<String>());
		assertTrue(texts.contains(about.getString(R.string.app_name)));
		assertTrue(texts.contains(about.getString(R.string.app_version)));
		assertTrue(texts.contains(about.getString(R.string.about_info)));
	}

	/**
	 * Walks the view tree depth first, adding the text of each TextView (subclasses such as
	 * buttons included) and recursing into groups; it fills and returns the same list it was
	 * given.
	 */
	private static List<String> texts(View view, List<String> into) {
		if (view instanceof TextView)
			into.add(((TextView) view).getText().toString());
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), into);
		return into;
	}
}
