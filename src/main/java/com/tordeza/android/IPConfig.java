/*
 * Activity screen that shows and edits the Wi-Fi address settings kept by IPManager. onStart binds
 * the views, and onResume loads the stored IPInfo into them, enables the five address fields only
 * for the static choice, registers this activity as radio, click and text listener, and leaves
 * Save and Cancel disabled. Any text edit or radio change enables both buttons. Save hands the
 * form to IPManager.save_ipconfig, and Cancel reloads the stored values.
 */
package com.tordeza.android;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

public class IPConfig extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, TextWatcher
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ip_config);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		find_views();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Filling the views can fire the radio and text listeners, which enable the buttons, so
		// disabling them has to come last.
		show_ipinfo(IPManager.load_ipconfig(this));
		set_edittext();
		set_listensers();
		set_bt_apply_cancel(false);
	}

	public void onCheckedChanged(RadioGroup group, int checked_Id)
	{
		// A new choice switches the fields' enabled state and counts as an unsaved edit.
		if(group.getId() == R.id.rg_ip_type)
		{
			set_edittext();
			set_bt_apply_cancel(true);
		}
	}

	public void onClick(View view)
	{
		switch(view.getId())
		{
		case R.id.bt_ip_save:
			// save_ipconfig fills blank fields and validates all five addresses. On success the
			// form is reloaded from settings so it shows exactly what was stored, and the reload's
			// own text events are cancelled by the disable call after it.
			if(IPManager.save_ipconfig(this, get_ipinfo()))
			{
				show_ipinfo(IPManager.load_ipconfig(this));
				set_bt_apply_cancel(false);
				ToastService.make_toast(this, 
						R.string.toast_string_2);
			}
			else
			{
				// The buttons stay enabled so the user can correct the entry and try again.
				set_bt_apply_cancel(true);
				ToastService.make_toast(this, 
						R.string.toast_string_1);
			}
			break;
		case R.id.bt_ip_cancel:
			show_ipinfo(IPManager.load_ipconfig(this));
			// check() on a button that is already checked fires no change event, so the field
			// state is set here directly.
			set_edittext();
			set_bt_apply_cancel(false);
			break;
		}
	}

	/**
	 * Any change in the five fields, including the setText calls in show_ipinfo, enables Save and
	 * Cancel.
	 */
	public void afterTextChanged(Editable arg0)
	{ set_bt_apply_cancel(true); }

	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3){}

	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3){}
	
	private RadioGroup rg_ip_type;
	private EditText et_ip, et_gateway, et_netmask, et_dns1, et_dns2;
	private Button bt_ip_save, bt_ip_cancel;
	
	private void find_views(){
		rg_ip_type = (RadioGroup) findViewById(R.id.rg_ip_type);
		et_ip = (EditText) findViewById(R.id.et_ip);
		et_gateway = (EditText) findViewById(R.id.et_gateway);
		et_netmask = (EditText) findViewById(R.id.et_netmask);
		et_dns1 = (EditText) findViewById(R.id.et_dns1);
		et_dns2 = (EditText) findViewById(R.id.et_dns2);
		bt_ip_save = (Button) findViewById(R.id.bt_ip_save);
		bt_ip_cancel = (Button) findViewById(R.id.bt_ip_cancel);
	}
	
	private void set_listensers()
	{
		rg_ip_type.setOnCheckedChangeListener(this);
		bt_ip_save.setOnClickListener(this);
		bt_ip_cancel.setOnClickListener(this);
		et_ip.addTextChangedListener(this);
		et_gateway.addTextChangedListener(this);
		et_netmask.addTextChangedListener(this);
		et_dns1.addTextChangedListener(this);
		et_dns2.addTextChangedListener(this);
	}
	
	private void show_ipinfo(final IPInfo ipinfo)
	{
		// A stored type other than 0 or 1 leaves the current radio selection unchanged.
		if(ipinfo.ip_type == IPManager.DYNAMIC_IP)
			rg_ip_type.check(R.id.rb_use_dynamic_ip);
		else if(ipinfo.ip_type == IPManager.STATIC_IP)
			rg_ip_type.check(R.id.rb_use_static_ip);
        et_ip.setText(ipinfo.ip);
        et_gateway.setText(ipinfo.gateway);
        et_netmask.setText(ipinfo.netmask);
        et_dns1.setText(ipinfo.dns1);
        et_dns2.setText(ipinfo.dns2);
	}
	
	private IPInfo get_ipinfo(){
		final IPInfo ipinfo = new IPInfo();
		// With neither button checked, ip_type keeps the IPInfo default of 0, which equals
		// DYNAMIC_IP.
		if(rg_ip_type.getCheckedRadioButtonId() == R.id.rb_use_dynamic_ip)
			ipinfo.ip_type = IPManager.DYNAMIC_IP;
		else if(rg_ip_type.getCheckedRadioButtonId() == R.id.rb_use_static_ip)
			ipinfo.ip_type = IPManager.STATIC_IP;
		ipinfo.ip = et_ip.getText().toString();
		ipinfo.gateway = et_gateway.getText().toString();
		ipinfo.netmask = et_netmask.getText().toString();
		ipinfo.dns1 = et_dns1.getText().toString();
		ipinfo.dns2 = et_dns2.getText().toString();
		return ipinfo;
	}
	
	private void set_edittext(){
		// With neither button checked, the fields keep whatever enabled state they had.
		if(rg_ip_type.getCheckedRadioButtonId() == R.id.rb_use_dynamic_ip)
		{
			et_ip.setEnabled(false);
			et_gateway.setEnabled(false);
			et_netmask.setEnabled(false);
			et_dns1.setEnabled(false);
			et_dns2.setEnabled(false);
		}
		else if(rg_ip_type.getCheckedRadioButtonId() == R.id.rb_use_static_ip)
		{
			et_ip.setEnabled(true);
			et_gateway.setEnabled(true);
			et_netmask.setEnabled(true);
			et_dns1.setEnabled(true);
			et_dns2.setEnabled(true);
		}
	}
	
	private void set_bt_apply_cancel(final boolean status){
		bt_ip_save.setEnabled(status);
		bt_ip_cancel.setEnabled(status);
	}
}
