/*
 * Checks three IPManager rules on their own: the dotted-address check used on typed input, the
 * defaults given to a saved profile whose fields are empty, and how a missing or unreadable IP
 * type setting is read.
 */
package com.tordeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IPManagerTest {
	/**
	 * Passes the address as a char array, the form input_value_is_right takes.
	 */
	private static boolean valid(String address) {
		return IPManager.input_value_is_right(address.toCharArray());
	}

	@Test
	public void address_check_takes_four_dotted_parts_of_0_to_255() {
		assertTrue(valid("192.168.1.10"));
		assertTrue(valid("0.0.0.0"));
		assertTrue(valid("255.255.255.255"));
		assertFalse(valid("256.1.1.1"));
		assertFalse(valid("1.1.1.300"));
		// 1000 fails on its value above 255 even though the dots and the part count are right.
		assertFalse(valid("1.1.1.1000"));
		assertFalse(valid("1.2.3"));
		assertFalse(valid("1234"));
		assertFalse(valid("1.2.3.4.5"));
		// An empty part, whether between dots or at either end, is refused just as a wrong part
		// count is.
		assertFalse(valid("1..2.3"));
		assertFalse(valid("1.2.3."));
		assertFalse(valid(".1.2.3"));
		assertFalse(valid("1.2.a.4"));
		assertFalse(valid("192.168.001.0010"));
	}

	@Test
	public void saving_a_profile_fills_empty_fields_with_defaults() {
		UserProfileDataBase database = new UserProfileDataBase(RuntimeEnvironment.getApplication());
		database.open();
		IPInfo ipinfo = new IPInfo();
		ipinfo.profile_name = "";
		ipinfo.ip = "";
		ipinfo.gateway = "";
		ipinfo.netmask = "";
		ipinfo.dns1 = "";
		ipinfo.dns2 = "";
		long row_id = IPManager.save_user_profile(database, ipinfo);

		IPInfo stored = IPManager.load_user_profile(database, row_id);
		assertEquals("Profile", stored.profile_name);
		assertEquals("0.0.0.0", stored.ip);
		assertEquals("0.0.0.0", stored.gateway);
		assertEquals("0.0.0.0", stored.netmask);
		assertEquals("0.0.0.0", stored.dns1);
		assertEquals("0.0.0.0", stored.dns2);
		database.close();
	}

	@Test
	public void a_missing_or_malformed_ip_type_reads_as_dynamic() {
		Context context = RuntimeEnvironment.getApplication();
		// In a fresh test environment the setting is absent, and that reads as DYNAMIC_IP; the
		// non-numeric "x" does too.
		assertEquals(IPManager.DYNAMIC_IP, IPManager.get_ip_type(context));
		Settings.System.putString(context.getContentResolver(), Settings.System.WIFI_USE_STATIC_IP, "x");
		assertEquals(IPManager.DYNAMIC_IP, IPManager.get_ip_type(context));
	}
}
