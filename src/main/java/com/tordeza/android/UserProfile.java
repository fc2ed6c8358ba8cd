/*
 * Lists saved IP profiles from UserProfileDataBase and routes the user's choices on them. The
 * database is opened in onCreate and closed in onDestroy, views and list listeners are wired in
 * onStart, and onResume rebuilds the list so changes made in the add, view, edit or delete screens
 * show on return. Taps and long-presses store the row index in current_position, which the context
 * menu handlers read to look up that profile's row id. Deleting goes through a confirmation dialog
 * whose callback reads delete_row_id and then reloads the list.
 */
package com.tordeza.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class UserProfile extends Activity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, DialogInterface.OnClickListener {
	private UserProfileDataBase database;
	private TextView tv_no_user_profile;
	private ListView lv_user_profile_list;
	/**
	 * Backing rows for the list adapter; each map holds the row id under item_row_id plus the name
	 * and the label-prefixed IP under the keys the adapter binds. The same list object is reused
	 * and never replaced, so an adapter built over it sees its later contents.
	 */
	private ArrayList<HashMap<String, Object>> user_profile_list_item = new ArrayList<HashMap<String, Object>>();
	/**
	 * Index of the last tapped or long-pressed row; the context menu reads it, so it must be set
	 * before that menu is built.
	 */
	private int current_position = 0;
	/**
	 * Row chosen for deletion, kept here because the dialog's button callback is not given the
	 * row.
	 */
	private long delete_row_id = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_profile_list);
		database = new UserProfileDataBase(this);
		database.open();
	}

	@Override
	protected void onStart() {
		super.onStart();
		find_views();
		set_listensers();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate refreshes the list each time the activity returns
		// to the foreground.
		load_user_profile_list();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		database.close();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs before each display of the menu, so the menu is cleared and rebuilt to keep the
		// delete entry enabled only while profiles are listed.
		menu.clear();
		if (user_profile_list_item.isEmpty()) {
			menu.add(Menu.NONE, Menu.FIRST, Menu.FIRST,
					R.string.ac_userprofile_menu_title_1).setIcon(
					android.R.drawable.ic_menu_add);
			menu.add(Menu.NONE, Menu.FIRST + 1, Menu.FIRST + 1,
					R.string.ac_userprofile_menu_title_2).setIcon(
					android.R.drawable.ic_menu_delete).setEnabled(false);
		} else {
			menu.add(Menu.NONE, Menu.FIRST, Menu.FIRST,
					R.string.ac_userprofile_menu_title_1).setIcon(
					android.R.drawable.ic_menu_add);
			menu.add(Menu.NONE, Menu.FIRST + 1, Menu.FIRST + 1,
					R.string.ac_userprofile_menu_title_2).setIcon(
					android.R.drawable.ic_menu_delete).setEnabled(true);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		// Ids match those assigned in onPrepareOptionsMenu: Menu.FIRST opens the add screen,
		// Menu.FIRST + 1 opens the delete screen; other ids return false.
		switch (item.getItemId()) {
		case Menu.FIRST:
			call_activity_addprofile(this);
			break;
		case Menu.FIRST + 1:
			call_activity_deleteprofile(this);
			break;
		default:
			result = false;
			break;
		}

		return result;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Relies on onItemLongClick having stored the pressed row first; the menu header shows
		// that profile's name.
		HashMap<String, Object> map = user_profile_list_item.get(current_position);
		String menu_title = map.get("tv_user_profile_list_item_name").toString();
		menu.setHeaderTitle(menu_title);
		menu.add(Menu.NONE, Menu.FIRST, Menu.FIRST,
				R.string.ac_userprofile_context_menu_title_1);
		menu.add(Menu.NONE, Menu.FIRST + 1, Menu.FIRST + 1,
				R.string.ac_userprofile_context_menu_title_2);
		menu.add(Menu.NONE, Menu.FIRST + 2, Menu.FIRST + 2,
				R.string.ac_userprofile_context_menu_title_3);
		menu.add(Menu.NONE, Menu.FIRST + 3, Menu.FIRST + 3,
				R.string.ac_userprofile_context_menu_title_4);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// These ids come from the context menu built above and are handled apart from the options
		// menu's matching ids: use, view, edit, then delete.
		switch (item.getItemId()) {
		case Menu.FIRST:
			handle_use_profile(this, database,
					get_item_row_id(current_position));
			break;
		case Menu.FIRST + 1:
			call_activity_viewprofile(this, get_item_row_id(current_position));
			break;
		case Menu.FIRST + 2:
			call_activity_editprofile(this, get_item_row_id(current_position));
			break;
		case Menu.FIRST + 3:
			delete_profile(get_item_row_id(current_position));
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		current_position = position;
		call_activity_viewprofile(this, get_item_row_id(current_position));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		current_position = position;
		// Returning false leaves the long-press unconsumed, so the ListView goes on to open the
		// context menu registered for it.
		return false;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Both dialog buttons share this listener; only the positive one deletes, after which the
		// list is rebuilt so the removed row disappears.
		if (which == AlertDialog.BUTTON_POSITIVE) {
			handle_delete_profile(this, database, delete_row_id);
			load_user_profile_list();
		}
	}

	private void find_views() {
		tv_no_user_profile = (TextView) findViewById(R.id.tv_no_user_profile);
		lv_user_profile_list = (ListView) findViewById(R.id.lv_user_profile_list);
	}

	private void set_listensers() {
		lv_user_profile_list.setOnItemClickListener(this);
		lv_user_profile_list.setOnItemLongClickListener(this);
	}

	private void load_user_profile_list() {
		String item_name;
		String item_ip;
		long item_id;
		// The adapter wraps user_profile_list_item before it is cleared and refilled, which works
		// because it holds that same list object.
		SimpleAdapter user_profile_list_item_adapter = new SimpleAdapter(this,
				user_profile_list_item, R.layout.user_profile_list_item,
				new String[] { "tv_user_profile_list_item_name",
						"tv_user_profile_list_item_ip" }, new int[] {
						R.id.tv_user_profile_list_item_name,
						R.id.tv_user_profile_list_item_ip });
		// Cleared first so repeated resumes do not append duplicate rows.
		user_profile_list_item.clear();
		Cursor my_cursor = database.get_all_itme();
		if (my_cursor.getCount() > 0) {
			tv_no_user_profile.setVisibility(View.GONE);
			HashMap<String, Object> map;
			my_cursor.moveToFirst();
			for (int i = 0; i < my_cursor.getCount(); i++) {
				item_id = my_cursor.getLong(my_cursor
						.getColumnIndex(UserProfileDataBase.KEY_ROWID));
				item_name = my_cursor.getString(my_cursor
						.getColumnIndex(UserProfileDataBase.KEY_NAME));
				item_ip = my_cursor.getString(my_cursor
						.getColumnIndex(UserProfileDataBase.KEY_IP_ADDRESS));
				map = new HashMap<String, Object>();
				map.put("item_row_id", item_id);
				map.put("tv_user_profile_list_item_name", item_name);
				map.put("tv_user_profile_list_item_ip", getString(
						R.string.lb_ip_address)
						+ item_ip);
				user_profile_list_item.add(map);
				my_cursor.moveToNext();
			}
			lv_user_profile_list.setAdapter(user_profile_list_item_adapter);
		} else {
			// An adapter over the now empty list is still set, so rows from an earlier load do not
			// stay on screen.
			lv_user_profile_list.setAdapter(user_profile_list_item_adapter);
			tv_no_user_profile.setVisibility(View.VISIBLE);
		}
		my_cursor.close();
		// Registering lets a long-press on a row open the context menu.
		registerForContextMenu(lv_user_profile_list);
	}

	private long get_item_row_id(int positoin) {
		long my_row_id = 0;
		HashMap<String, Object> map = user_profile_list_item.get(positoin);
		// The id was stored as a Long and is read back through its string form; if parsing fails a
		// toast is shown and 0 is returned.
		String str_row_id = map.get("item_row_id").toString();
		try {
			my_row_id = Long.parseLong(str_row_id);
		} catch (NumberFormatException e) {
			ToastService.make_toast(this, R.string.toast_string_6);
		}
		return my_row_id;
	}

	/**
	 * Public and static so any screen can apply a profile with its own context and open database;
	 * the toast appears only when save_ipconfig reports success, and nothing is shown otherwise.
	 */
	public static void handle_use_profile(Context context,
			UserProfileDataBase database, long row_id) {
		IPInfo ipinfo = IPManager.load_user_profile(database, row_id);
		// a saved profile is always applied as a static IP configuration
		ipinfo.ip_type = IPManager.STATIC_IP;

		if (IPManager.save_ipconfig(context, ipinfo)) {
			ToastService.make_toast(context, R.string.toast_string_5);
		}
	}

	/**
	 * Shows the success toast if a row was removed, otherwise the same error toast used for an
	 * unreadable row id.
	 */
	public static void handle_delete_profile(Context context,
			UserProfileDataBase database, long row_id) {
		if (database.delete_itme(row_id)) {
			ToastService.make_toast(context, R.string.toast_string_4);
		} else {
			ToastService.make_toast(context, R.string.toast_string_6);
		}
	}

	/**
	 * Only asks for confirmation with this activity as the button listener; the actual delete
	 * happens in onClick.
	 */
	private void delete_profile(long row_id) {
		AlertDialog.Builder my_alertdialog_builder = new AlertDialog.Builder(
				this);
		delete_row_id = row_id;
		my_alertdialog_builder
				.setTitle(R.string.ac_viewuserprofile_dialog_title_1);
		my_alertdialog_builder.setIcon(android.R.drawable.ic_dialog_alert);
		my_alertdialog_builder
				.setMessage(R.string.ac_viewuserprofile_dialog_message_1);
		my_alertdialog_builder.setPositiveButton(
				R.string.ac_viewuserprofile_dialog_button_1, this);
		my_alertdialog_builder.setNegativeButton(
				R.string.ac_viewuserprofile_dialog_button_2, this);
		my_alertdialog_builder.create().show();
	}

	public static void call_activity_addprofile(Context context) {
		Intent my_intent = new Intent(context, AddUserProfile.class);
		context.startActivity(my_intent);
	}

	public static void call_activity_viewprofile(Context context, long row_id) {
		Intent my_intent = new Intent(context, ViewUserProfile.class);
		// The row id travels under the extra key KEY_ROW_ID, which the view and edit screens must
		// read with that same name.
		my_intent.putExtra("KEY_ROW_ID", row_id);
		context.startActivity(my_intent);
	}

	public static void call_activity_editprofile(Context context, long row_id) {
		Intent my_intent = new Intent(context, EditUserProfile.class);
		my_intent.putExtra("KEY_ROW_ID", row_id);
		context.startActivity(my_intent);
	}

	public static void call_activity_deleteprofile(Context context) {
		Intent my_intent = new Intent(context, DeleteUserProfile.class);
		context.startActivity(my_intent);
	}
}
