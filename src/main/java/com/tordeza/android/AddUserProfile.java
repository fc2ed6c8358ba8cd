/*
 * Collects a new IP profile (name, IP, gateway, netmask and two DNS entries) from six text fields
 * and saves it through IPManager.save_user_profile. It uses a database connection that is opened
 * in onCreate and closed in onDestroy. Any text change sets flag_change and enables Save. The Back
 * key and Cancel both go through handle_cancel, which finishes at once when nothing changed and
 * otherwise asks first. Views are looked up in onStart, so listeners and the Save state exist only
 * once onStart has run.
 */
package com.tordeza.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class AddUserProfile extends Activity implements View.OnClickListener, TextWatcher,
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
	private TextView tv_profile_edit_title;
	/**
	 * Becomes true on the first text change and is never reset here; it decides whether leaving
	 * needs a confirmation dialog.
	 */
	private boolean flag_change = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The connection opened below is reused by every save and closed only in onDestroy.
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
	
	/**
	 * Views, listeners and the Save state are all set up here. Save is enabled again on each
	 * return to the foreground once something was typed, and flag_change keeps its value.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		//获取所有界面组件引用
		find_views();
		//设置所有界面组件监听器
		set_listensers();
		//设置界面窗口
		set_window();
		//设置界面保存按钮
		set_bt_save(flag_change);
	}
	
	@Override
	protected void onDestroy() {
		// Closes the connection opened in onCreate, so no save may run after this point.
		super.onDestroy();
		//关闭数据库
		database.close();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so the default finish is skipped; handle_cancel alone decides
		// whether to leave.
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
		// Both buttons reach this method through set_listensers; any other view id is ignored.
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
	 * Fires for any of the six fields and never looks at the text, so deleting a character also
	 * counts as a change and enables Save.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		//有内容变化
		flag_change = true;
		
		//设置“保存”按钮有效
		set_bt_save(true);
	}

	/**
	 * These callbacks are empty but required by TextWatcher; only afterTextChanged reacts.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	/**
	 * Only the handle_cancel dialog uses this listener; the negative button does nothing, so the
	 * dialog just closes and editing continues.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			//丢弃正在编辑的内容，退出此窗口
			finish();
		}
	}

	/**
	 * Must run before set_listensers, set_window and set_bt_save, because all three dereference
	 * these fields.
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
		// The add icon and title tell this screen apart from EditUserProfile, which inflates the
		// same layout.
		iv_profile_edit_icon.setImageResource(R.drawable.window_add_icon);
		tv_profile_edit_title.setText(R.string.window_title_1);
	}
	
	private void set_bt_save(boolean status) {
		bt_profile_save.setEnabled(status);
	}
	
	/**
	 * Copies the raw text of each field with no trimming or checks, so an empty field becomes an
	 * empty string.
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
		// Any result other than -1 and -2 counts as success: for example, 5 shows toast_string_3
		// and closes the screen, while -1 shows toast_string_6 and keeps the typed text on screen.
		long res = IPManager.save_user_profile(database, get_ipinfo());
		
		//保存成功，并关闭此窗口
		if (res != -1 && res != -2) {
			//显示成功信息
			ToastService.make_toast(this, R.string.toast_string_3);
			
			finish();
		} 
		else {
			//保存不成功，显示错误信息
			if (res == -1) {
				ToastService.make_toast(this, R.string.toast_string_6);
			} 
			else if (res == -2) {
				ToastService.make_toast(this, R.string.toast_string_1);
			} 
		}
	}
	
	/**
	 * The parameter hides the field of the same name; both callers pass that field.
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
			// With no edits there is nothing to lose, so the screen closes without asking.
			finish();
		}
	}
}
