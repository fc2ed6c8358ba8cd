/*
 * Exercises the profile screens end to end: the list, add, view, edit and multi-delete screens,
 * the use action that writes Wi-Fi settings, and the database upgrade. Each test seeds rows
 * through its own open UserProfileDataBase, starts screens with Robolectric, follows the intents
 * they start, and checks results both on screen and by reading the table back. Helpers idle the
 * main looper after clicks so toasts and dialogs exist before they are asserted. Row ids such as 1
 * and 2 assume the test's own inserts are the first rows of an empty table.
 */
package com.tordeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
	/**
	 * Opened before and closed after every test; the tests read and write profiles through it
	 * while the screens run.
	 */
	private UserProfileDataBase database;

	@Before
	public void open_database() {
		database = new UserProfileDataBase(RuntimeEnvironment.getApplication());
		database.open();
	}

	@After
	public void close_database() {
		database.close();
	}

	/**
	 * Sets only the name, address and gateway; the other fields stay as IPInfo starts them and, as
	 * the tap test shows, read back as 0.0.0.0. Returns the new row id.
	 */
	private long save(String name, String ip, String gateway) {
		IPInfo ipinfo = new IPInfo();
		ipinfo.profile_name = name;
		ipinfo.ip = ip;
		ipinfo.gateway = gateway;
		return IPManager.save_user_profile(database, ipinfo);
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts the activity that the given screen asked for last, as Android would. */
	private static <T extends Activity> T follow(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent from the queue, so each call takes the next
		// started screen, and the same intent, extras such as KEY_ROW_ID included, starts it.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return start(screen, next);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling runs the work the click posted, so any toast or dialog it raises exists before
		// the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Fails early if the step before opened no dialog, rather than pressing a button on an old
		// one.
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static UserProfile long_press(UserProfile list, int position) {
		ListView lv = (ListView) list.findViewById(R.id.lv_user_profile_list);
		// Calls the listener directly with a null view and id 0; only the position matters, since
		// the later context menu choice acts on that row.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, 0);
		return list;
	}

	private int count() {
		// Counts rows straight from the table and closes the cursor so none is left open between
		// calls.
		Cursor cursor = database.get_all_itme();
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void list_shows_the_no_profiles_label_then_one_row_per_profile() {
		UserProfile list = start(UserProfile.class, null);
		assertEquals(View.VISIBLE, list.findViewById(R.id.tv_no_user_profile).getVisibility());
		// Finished before the rows are added, so the second start builds a new screen that queries
		// the filled table.
		list.finish();

		save("Home", "192.168.1.10", "192.168.1.1");
		save("Office", "10.0.0.7", "10.0.0.1");
		list = start(UserProfile.class, null);
		ListView lv = (ListView) list.findViewById(R.id.lv_user_profile_list);
		assertEquals(View.GONE, list.findViewById(R.id.tv_no_user_profile).getVisibility());
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("Office", ((TextView) row.findViewById(R.id.tv_user_profile_list_item_name)).getText().toString());
		// The list row joins the label and the address with no space, unlike the view screen
		// below.
		assertEquals(list.getString(R.string.lb_ip_address) + "10.0.0.7",
				((TextView) row.findViewById(R.id.tv_user_profile_list_item_ip)).getText().toString());
	}

	@Test
	public void add_saves_typed_profiles_and_refuses_a_bad_address() {
		UserProfile list = start(UserProfile.class, null);
		shadowOf(list).clickMenuItem(Menu.FIRST);
		AddUserProfile add = follow(list, AddUserProfile.class);
		assertFalse(add.findViewById(R.id.bt_profile_save).isEnabled());

		type(add, R.id.et_profile_name, "Home");
		type(add, R.id.et_profile_ip, "300.1.1.1");
		assertTrue(add.findViewById(R.id.bt_profile_save).isEnabled());
		click(add, R.id.bt_profile_save);
		assertEquals(add.getString(R.string.toast_string_1), ShadowToast.getTextOfLatestToast());
		// A refused address keeps the screen open and stores nothing; the name typed before is
		// kept, so only the address is corrected next.
		assertFalse(add.isFinishing());
		assertEquals(0, count());

		type(add, R.id.et_profile_ip, "192.168.1.10");
		type(add, R.id.et_profile_dns1, "8.8.8.8");
		click(add, R.id.bt_profile_save);
		assertEquals(add.getString(R.string.toast_string_3), ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());

		shadowOf(list).clickMenuItem(Menu.FIRST);
		add = follow(list, AddUserProfile.class);
		type(add, R.id.et_profile_name, "Office");
		type(add, R.id.et_profile_ip, "10.0.0.7");
		click(add, R.id.bt_profile_save);
		assertTrue(add.isFinishing());

		// Ids 1 and 2 hold because these two saves are the only inserts into the empty table.
		IPInfo home = IPManager.load_user_profile(database, 1);
		assertEquals("Home", home.profile_name);
		assertEquals("192.168.1.10", home.ip);
		assertEquals("8.8.8.8", home.dns1);
		assertEquals("Office", IPManager.load_user_profile(database, 2).profile_name);
		assertEquals(2, count());
	}

	@Test
	public void add_asks_before_discarding_typed_text() {
		AddUserProfile add = start(AddUserProfile.class, null);
		// With nothing typed, cancel closes the screen at once without a dialog.
		click(add, R.id.bt_profile_cancel);
		assertTrue(add.isFinishing());

		add = start(AddUserProfile.class, null);
		type(add, R.id.et_profile_name, "Home");
		click(add, R.id.bt_profile_cancel);
		assertFalse(add.isFinishing());
		// The negative answer keeps the screen and its text; only the positive one closes it,
		// still without saving.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(add.isFinishing());
		click(add, R.id.bt_profile_cancel);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(add.isFinishing());
		assertEquals(0, count());
	}

	@Test
	public void a_tap_on_a_row_views_that_profile() {
		save("Home", "192.168.1.10", "192.168.1.1");
		long office = save("Office", "10.0.0.7", "10.0.0.1");
		UserProfile list = start(UserProfile.class, null);
		ListView lv = (ListView) list.findViewById(R.id.lv_user_profile_list);
		lv.performItemClick(null, 1, 0);

		// Peeked rather than taken, so follow below still receives this intent.
		Intent next = shadowOf(list).peekNextStartedActivity();
		assertEquals(office, next.getLongExtra("KEY_ROW_ID", -1));
		ViewUserProfile view = follow(list, ViewUserProfile.class);
		assertEquals("Office", text(view, R.id.tv_profile_view_title));
		assertEquals(view.getString(R.string.lb_ip_address) + " 10.0.0.7", text(view, R.id.tv_profile_ip_address));
		assertEquals(view.getString(R.string.lb_gateway) + " 10.0.0.1", text(view, R.id.tv_profile_gateway));
		assertEquals(view.getString(R.string.lb_netmask) + " 0.0.0.0", text(view, R.id.tv_profile_netmask));
		assertEquals(view.getString(R.string.lb_dns1) + " 0.0.0.0", text(view, R.id.tv_profile_dns1));
		assertEquals(view.getString(R.string.lb_dns2) + " 0.0.0.0", text(view, R.id.tv_profile_dns2));
	}

	@Test
	public void edit_updates_the_stored_profile_and_refuses_a_bad_address() {
		long home = save("Home", "192.168.1.10", "192.168.1.1");
		long office = save("Office", "10.0.0.7", "10.0.0.1");
		UserProfile list = long_press(start(UserProfile.class, null), 1);
		// On the list's context menu, Menu.FIRST + 2 (that is 3, as Menu.FIRST is 1) opens the
		// editor for the long-pressed row, here position 1, Office.
		list.onContextItemSelected(new RoboMenuItem(Menu.FIRST + 2));
		EditUserProfile edit = follow(list, EditUserProfile.class);
		assertEquals("Office", text(edit, R.id.et_profile_name));
		assertEquals("10.0.0.1", text(edit, R.id.et_profile_gateway));
		// Save starts disabled because the loaded values have not been changed yet.
		assertFalse(edit.findViewById(R.id.bt_profile_save).isEnabled());

		type(edit, R.id.et_profile_gateway, "10.0.0.256");
		click(edit, R.id.bt_profile_save);
		assertEquals(edit.getString(R.string.toast_string_1), ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		// The refused 256 leaves the stored gateway as it was.
		assertEquals("10.0.0.1", IPManager.load_user_profile(database, office).gateway);

		type(edit, R.id.et_profile_gateway, "10.0.0.254");
		click(edit, R.id.bt_profile_save);
		assertEquals(edit.getString(R.string.toast_string_3), ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		assertEquals("10.0.0.254", IPManager.load_user_profile(database, office).gateway);
		// Only the edited row changes; the other profile keeps its gateway.
		assertEquals("192.168.1.1", IPManager.load_user_profile(database, home).gateway);

		ViewUserProfile view = start(ViewUserProfile.class, new Intent().putExtra("KEY_ROW_ID", office));
		// The view screen numbers its options differently: item 2 opens the editor there, where
		// the list's context menu uses 3.
		shadowOf(view).clickMenuItem(2);
		assertEquals("Office", text(follow(view, EditUserProfile.class), R.id.et_profile_name));
	}

	@Test
	public void delete_one_asks_first_and_removes_only_that_row() {
		long home = save("Home", "192.168.1.10", "192.168.1.1");
		long office = save("Office", "10.0.0.7", "10.0.0.1");
		UserProfile list = long_press(start(UserProfile.class, null), 1);
		// Menu.FIRST + 3 asks before deleting; the negative answer below leaves both rows.
		list.onContextItemSelected(new RoboMenuItem(Menu.FIRST + 3));
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(2, count());

		list.onContextItemSelected(new RoboMenuItem(Menu.FIRST + 3));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(list.getString(R.string.toast_string_4), ShadowToast.getTextOfLatestToast());
		assertEquals(1, count());
		assertEquals("Home", IPManager.load_user_profile(database, home).profile_name);
		assertEquals(1, ((ListView) list.findViewById(R.id.lv_user_profile_list)).getAdapter().getCount());

		ViewUserProfile view = start(ViewUserProfile.class, new Intent().putExtra("KEY_ROW_ID", home));
		// Option 3 on the view screen deletes the shown profile once confirmed and then closes
		// that screen.
		shadowOf(view).clickMenuItem(3);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(view.isFinishing());
		assertEquals(0, count());
	}

	@Test
	public void delete_several_removes_exactly_the_checked_rows() {
		UserProfile list = start(UserProfile.class, null);
		RoboMenu menu = new RoboMenu(list);
		list.onPrepareOptionsMenu(menu);
		// With an empty table the delete-several option is disabled; with rows present it is
		// enabled.
		assertFalse(menu.findItem(Menu.FIRST + 1).isEnabled());
		list.finish();

		save("Home", "192.168.1.10", "192.168.1.1");
		long office = save("Office", "10.0.0.7", "10.0.0.1");
		save("Cafe", "172.16.0.9", "172.16.0.1");
		list = start(UserProfile.class, null);
		menu = new RoboMenu(list);
		list.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(Menu.FIRST + 1).isEnabled());
		shadowOf(list).clickMenuItem(Menu.FIRST + 1);
		DeleteUserProfile delete = follow(list, DeleteUserProfile.class);
		ListView lv = (ListView) delete.findViewById(R.id.lv_user_profile_list);
		// Idling lets the list lay out its rows so getChildCount and getChildAt see all three.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, lv.getChildCount());
		assertFalse(delete.findViewById(R.id.bt_profile_delete).isEnabled());

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertTrue(delete.findViewById(R.id.bt_profile_delete).isEnabled());
		// A second tap on the same row unchecks it, and with nothing checked the delete button is
		// disabled again.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertFalse(delete.findViewById(R.id.bt_profile_delete).isEnabled());
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		// Rows 0 and 2, Home and Cafe, are checked, so only Office, the middle row, survives.
		lv.performItemClick(lv.getChildAt(2), 2, 0);
		click(delete, R.id.bt_profile_delete);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(delete.isFinishing());
		assertEquals(1, count());
		assertEquals("Office", IPManager.load_user_profile(database, office).profile_name);
	}

	@Test
	public void use_writes_the_profile_as_the_static_wifi_settings() {
		long home = save("Home", "192.168.1.10", "192.168.1.1");
		save("Office", "10.0.0.7", "10.0.0.1");
		UserProfile list = long_press(start(UserProfile.class, null), 1);
		// Menu.FIRST on the context menu writes the long-pressed Office row into the static Wi-Fi
		// settings and sets the static flag to "1"; the unset DNS 2 is written as 0.0.0.0.
		list.onContextItemSelected(new RoboMenuItem(Menu.FIRST));
		assertEquals(list.getString(R.string.toast_string_5), ShadowToast.getTextOfLatestToast());
		assertEquals("1", Settings.System.getString(list.getContentResolver(), Settings.System.WIFI_USE_STATIC_IP));
		assertEquals("10.0.0.7", Settings.System.getString(list.getContentResolver(), Settings.System.WIFI_STATIC_IP));
		assertEquals("10.0.0.1", Settings.System.getString(list.getContentResolver(), Settings.System.WIFI_STATIC_GATEWAY));
		assertEquals("0.0.0.0", Settings.System.getString(list.getContentResolver(), Settings.System.WIFI_STATIC_DNS2));

		ViewUserProfile view = start(ViewUserProfile.class, new Intent().putExtra("KEY_ROW_ID", home));
		// Option 1 on the view screen applies that screen's own profile, here Home.
		shadowOf(view).clickMenuItem(1);
		assertEquals("192.168.1.10", Settings.System.getString(view.getContentResolver(), Settings.System.WIFI_STATIC_IP));
	}

	@Test
	public void a_version_upgrade_recreates_the_profile_table() throws Exception {
		save("Home", "192.168.1.10", "192.168.1.1");
		// DBHelper is private, so reflection reaches the open helper to call onUpgrade directly.
		Field field = UserProfileDataBase.class.getDeclaredField("DBHelper");
		field.setAccessible(true);
		SQLiteOpenHelper helper = (SQLiteOpenHelper) field.get(database);
		// Upgrading from version 1 to 2 empties the table, and the next save still gets a positive
		// row id, so the table is there again afterwards.
		helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
		assertEquals(0, count());
		assertTrue(save("Office", "10.0.0.7", "10.0.0.1") > 0);
	}
}
