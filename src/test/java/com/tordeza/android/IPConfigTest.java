/*
 * Drives the Wi-Fi IP screen through one continuous scenario against the system settings
 * Robolectric keeps for the test application. The settings are seeded before the screen is built,
 * and each step starts from the state the last one left, so steps cannot be reordered or dropped
 * without changing what the assertions mean. The helper reads each setting back so saves are
 * checked at their source.
 */
package com.tordeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IPConfigTest {
	private static String setting(ContentResolver resolver, String name) {
		return Settings.System.getString(resolver, name);
	}

	@Test
	public void wifi_ip_settings_show_save_cancel_and_switch_type() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// These writes must come before buildActivity, since the screen reads the settings while
		// it is set up; "0" makes it start in dynamic mode.
		Settings.System.putString(resolver, Settings.System.WIFI_USE_STATIC_IP, "0");
		Settings.System.putString(resolver, Settings.System.WIFI_STATIC_IP, "192.168.0.5");
		IPConfig screen = Robolectric.buildActivity(IPConfig.class).setup().get();
		RadioGroup type = (RadioGroup) screen.findViewById(R.id.rg_ip_type);
		EditText ip = (EditText) screen.findViewById(R.id.et_ip);
		EditText gateway = (EditText) screen.findViewById(R.id.et_gateway);
		assertEquals(R.id.rb_use_dynamic_ip, type.getCheckedRadioButtonId());
		assertEquals("192.168.0.5", ip.getText().toString());
		// In dynamic mode the stored address is still shown, but the field and both buttons stay
		// disabled until the type changes.
		assertFalse(ip.isEnabled());
		assertFalse(screen.findViewById(R.id.bt_ip_save).isEnabled());
		assertFalse(screen.findViewById(R.id.bt_ip_cancel).isEnabled());

		type.check(R.id.rb_use_static_ip);
		assertTrue(ip.isEnabled());
		assertTrue(screen.findViewById(R.id.bt_ip_save).isEnabled());
		assertTrue(screen.findViewById(R.id.bt_ip_cancel).isEnabled());

		// The last part, 300, is above 255, so the save is refused with the toast_string_1 message
		// and neither setting changes.
		ip.setText("192.168.0.300");
		screen.findViewById(R.id.bt_ip_save).performClick();
		assertEquals(screen.getString(R.string.toast_string_1), ShadowToast.getTextOfLatestToast());
		assertEquals("0", setting(resolver, Settings.System.WIFI_USE_STATIC_IP));
		assertEquals("192.168.0.5", setting(resolver, Settings.System.WIFI_STATIC_IP));

		screen.findViewById(R.id.bt_ip_cancel).performClick();
		assertEquals(R.id.rb_use_dynamic_ip, type.getCheckedRadioButtonId());
		assertEquals("192.168.0.5", ip.getText().toString());
		assertFalse(ip.isEnabled());
		assertFalse(screen.findViewById(R.id.bt_ip_save).isEnabled());

		type.check(R.id.rb_use_static_ip);
		ip.setText("10.1.2.3");
		gateway.setText("10.1.2.1");
		screen.findViewById(R.id.bt_ip_save).performClick();
		assertEquals(screen.getString(R.string.toast_string_2), ShadowToast.getTextOfLatestToast());
		assertEquals("1", setting(resolver, Settings.System.WIFI_USE_STATIC_IP));
		assertEquals("10.1.2.3", setting(resolver, Settings.System.WIFI_STATIC_IP));
		assertEquals("10.1.2.1", setting(resolver, Settings.System.WIFI_STATIC_GATEWAY));
		assertEquals("0.0.0.0", setting(resolver, Settings.System.WIFI_STATIC_NETMASK));
		assertFalse(screen.findViewById(R.id.bt_ip_save).isEnabled());
		assertFalse(screen.findViewById(R.id.bt_ip_cancel).isEnabled());

		type.check(R.id.rb_use_dynamic_ip);
		assertFalse(ip.isEnabled());
		// setText still works on the disabled field, and the checks below show that a dynamic save
		// writes only the flag "0" and keeps the stored address 10.1.2.3.
		ip.setText("10.9.9.9");
		screen.findViewById(R.id.bt_ip_save).performClick();
		assertEquals("0", setting(resolver, Settings.System.WIFI_USE_STATIC_IP));
		assertEquals("10.1.2.3", setting(resolver, Settings.System.WIFI_STATIC_IP));
	}
}
