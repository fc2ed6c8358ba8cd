/*
 * Loads one stored profile, chosen by the row id under "KEY_ROW_ID" in the launching intent's
 * extras, into six fields. It writes edits back with IPManager.update_user_profile. It inflates
 * the add screen's layout and changes only the icon and title. onStart finds the views; each
 * onResume reloads the data, attaches listeners, sets the window, disables Save and clears
 * flag_change. The Back key and Cancel both go through handle_cancel, which asks for confirmation
 * only after edits.
 */
package com.tordeza.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class EditUserProfile extends Activity implements View.OnClickListener, TextWatcher,
		DialogInterface.OnClickListener {
	private Button bt_profile_cancel;
	private Button bt_profile_save;
	private UserProfileDataBase database;
	private EditText et_profile_dns1;
	private EditText et_profile_dns2;
	private EditText et_profile_gateway;
	private EditText et_profile_ip;
	private EditText et_profile_name;
	private EditText et_profile_netmask;
	private ImageView iv_profile_edit_icon;
	private TextView  tv_profile_edit_title;
	
	/**
	 * Set by every watcher callback and cleared at the end of each onResume, so it marks only
	 * edits made since the last reload.
	 */
	private boolean flag_change = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The connection opened below serves both loading in onResume and saving, and is closed in
		// onDestroy.
		super.onCreate(savedInstanceState);
		//去除窗口标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设定窗口布局
		this.setContentView(R.layout.user_profile_edit);
		//实例化数据库对象
        database = new UserProfileDataBase(this);//存入上下文
        //打开数据库
	    database.open();
	    
	}
	
	@Override
	protected void onStart() {
		// Only views are found here; listeners are attached in onResume, after the first load
		// fills the fields.
		super.onStart();
		//获取所有界面组件引用
		find_views();
	}
	
	/**
	 * Each resume reloads the stored profile, which overwrites any unsaved text, disables Save
	 * and clears flag_change. Calling addTextChangedListener again adds this watcher once more to
	 * each field, without replacing it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The row id is read from the intent again on each resume; on the first resume no watchers
		// are attached yet, so this load does not mark an edit.
		show_ipinfo(IPManager.load_user_profile(database, get_item_row_id()));
		//设置所有界面组件监听器
		set_listensers();
		//设置界面窗口
		set_window();
		//设置界面保存按钮
		set_bt_save(false);
		// Cleared last, after the load and the resets above, so text set by the reload never
		// counts as an edit.
		flag_change = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//关闭数据库
		database.close();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so that handle_cancel, not the default finish, decides whether to
		// leave.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//处理用户放弃此次编辑
			handle_cancel(flag_change);
			
			//即响应了这个事件，又不向上报告这个事件而结束
			return true;
		} else {
			//向上报告这个事件
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Both buttons are wired in set_listensers; any other view id is ignored.
		switch (v.getId()) {
			case R.id.bt_profile_save:
				//保存到数据库
				save_user_profile();
				
				break;
			case R.id.bt_profile_cancel:
				//处理用户放弃此次编辑
				handle_cancel(flag_change);
				
				break;
			default:
				break;
		}
	}

	/**
	 * The reload in onResume also trips the watchers added by an earlier resume; onResume clears
	 * flag_change after it.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		//有内容变化
		flag_change = true;
				
		//设置“保存”按钮有效
		set_bt_save(true);
	}

	/**
	 * These callbacks are empty but required by TextWatcher.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the handle_cancel dialog uses this; the negative button simply closes it and leaves
		// the edits in place.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			//丢弃正在编辑的内容，退出此窗口
			finish();
		}
	}

	/**
	 * Must run before onResume touches any field, which the lifecycle order of onStart and
	 * onResume ensures.
	 */
	private void find_views() {
		iv_profile_edit_icon = (ImageView) this.findViewById(R.id.iv_profile_edit_icon);
		tv_profile_edit_title = (TextView) this.findViewById(R.id.tv_profile_edit_title);
		et_profile_name = (EditText) this.findViewById(R.id.et_profile_name);
		et_profile_ip = (EditText) this.findViewById(R.id.et_profile_ip);
		et_profile_gateway = (EditText) this.findViewById(R.id.et_profile_gateway);
		et_profile_netmask = (EditText) this.findViewById(R.id.et_profile_netmask);
		et_profile_dns1 = (EditText) this.findViewById(R.id.et_profile_dns1);
		et_profile_dns2 = (EditText) this.findViewById(R.id.et_profile_dns2);
		bt_profile_save = (Button) this.findViewById(R.id.bt_profile_save);
		bt_profile_cancel = (Button) this.findViewById(R.id.bt_profile_cancel);
	}
	
	private void set_listensers() {
		bt_profile_save.setOnClickListener(this);
		bt_profile_cancel.setOnClickListener(this);
		et_profile_name.addTextChangedListener(this);
		et_profile_ip.addTextChangedListener(this);
		et_profile_gateway.addTextChangedListener(this);
		et_profile_netmask.addTextChangedListener(this);
		et_profile_dns1.addTextChangedListener(this);
		et_profile_dns2.addTextChangedListener(this);
	}
	
	private void set_window() {
		// The edit icon and title tell this screen apart from the add screen that shares the
		// layout.
		iv_profile_edit_icon.setImageResource(R.drawable.window_edit_icon);
		tv_profile_edit_title.setText(R.string.window_title_2);
	}
	
	private void set_bt_save(boolean status) {
		bt_profile_save.setEnabled(status);
	}
	
	private long get_item_row_id() {
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		
		// getExtras returns null when the intent has no extras, so the launcher must supply them;
		// a missing key makes getLong return 0.
		return b.getLong("KEY_ROW_ID");
	}
	
	/**
	 * Each setText fires any watchers already attached, which sets flag_change and enables Save
	 * until onResume resets them.
	 */
	private void show_ipinfo(IPInfo ipinfo) {
		et_profile_name.setText(ipinfo.profile_name);
		et_profile_ip.setText(ipinfo.ip);
		et_profile_gateway.setText(ipinfo.gateway);
		et_profile_netmask.setText(ipinfo.netmask);
		et_profile_dns1.setText(ipinfo.dns1);
		et_profile_dns2.setText(ipinfo.dns2);
	}
	
	/**
	 * Copies raw field text with no checks, so empty fields become empty strings.
	 */
	private IPInfo get_ipinfo() {
		IPInfo ipinfo = new IPInfo();
		
		ipinfo.profile_name = et_profile_name.getText().toString();
		ipinfo.ip = et_profile_ip.getText().toString();
		ipinfo.gateway = et_profile_gateway.getText().toString();
		ipinfo.netmask = et_profile_netmask.getText().toString();
		ipinfo.dns1 = et_profile_dns1.getText().toString();
		ipinfo.dns2 = et_profile_dns2.getText().toString();
		
		return ipinfo;
	}
	
	private void save_user_profile() {	
		// Updates the same row id the data was loaded from; on failure the screen stays open with
		// the typed text intact.
		if (IPManager.update_user_profile(database, get_item_row_id(), get_ipinfo())) {
			//显示成功信息
			ToastService.make_toast(this, R.string.toast_string_3);
			
			finish();
		} 
		else {
			//保存不成功，显示错误信息
			ToastService.make_toast(this, R.string.toast_string_1);
		}
	}
	
	/**
	 * Reuses the add screen's dialog strings; the parameter hides the field, and both callers pass
	 * that field.
	 */
	private void handle_cancel(boolean flag_change) {
		AlertDialog.Builder my_alertdialog_builder = new AlertDialog.Builder(this);
		
		if (flag_change) {
			//文本框内容有改变
			my_alertdialog_builder.setTitle(R.string.ac_adduserprofile_dialog_title_1);
			my_alertdialog_builder.setIcon(android.R.drawable.ic_dialog_info);
			my_alertdialog_builder.setMessage(R.string.ac_adduserprofile_dialog_message_1);
			my_alertdialog_builder.setPositiveButton(R.string.ac_adduserprofile_dialog_button_1, this);
			my_alertdialog_builder.setNegativeButton(R.string.ac_adduserprofile_dialog_button_2, this);
			my_alertdialog_builder.create().show();
		} else {
			finish();
		}
	}
	
}
