/*
 * Shows one stored network profile (name, IP address, gateway, netmask and two DNS servers),
 * picked by the row id the caller puts in the intent extras under "KEY_ROW_ID". The database opens
 * in onCreate and closes in onDestroy. The text views are looked up in onStart and filled in
 * onResume, so the display is rebuilt from the database each time the screen returns. The options
 * menu offers use, edit and delete. Delete first asks for confirmation in a dialog whose button
 * clicks come back to this activity's onClick.
 */
package com.tordeza.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;

// ---------------------------------------------------------------------------
public class ViewUserProfile extends Activity implements DialogInterface.OnClickListener 
{
	/**
	 * Shared by the load, use and delete calls, so it must stay open from onCreate until
	 * onDestroy.
	 */
	private UserProfileDataBase database;

	// ---------------------------------------------------
	// controls declaration
	// ---------------------------------------------------
	
	private TextView tv_profile_view_title;
	/**
	 * These views are null until find_views runs in onStart, and show_ipinfo relies on that
	 * because onStart always runs before onResume.
	 */
	private TextView tv_profile_ip_address;
	private TextView tv_profile_gateway;
	private TextView tv_profile_netmask;
	private TextView tv_profile_dns1;
	private TextView tv_profile_dns2;
	
    // ---------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_profile_view);
        
        this.database = new UserProfileDataBase(this);
        this.database.open();
    }

    // ---------------------------------------------------------
    @Override
    protected void onStart() 
    {
    	super.onStart();
    	find_views();
    }
    
    // ---------------------------------------------------------
    @Override
    protected void onResume() 
    {
    	super.onResume();
    	// The profile is reloaded on every resume, so changes saved while this screen was in the
    	// background show when the user returns.
    	show_ipinfo( IPManager.load_user_profile(database, get_item_row_id()) );
    }
    
    // ---------------------------------------------------------
    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
        this.database.close();
    }

    // ---------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	// The item ids 1, 2 and 3 must match the cases in onOptionsItemSelected, and the order
    	// arguments keep the menu in that sequence.
    	MenuItem item = menu.add(0, 1, 1, R.string.ac_viewuserprofile_menu_title_1);
    	item.setIcon(android.R.drawable.ic_menu_upload);
    	item = menu.add(0, 2, 2, R.string.ac_viewuserprofile_menu_title_2);
    	item.setIcon(android.R.drawable.ic_menu_edit);
    	item = menu.add(0, 3, 3, R.string.ac_viewuserprofile_menu_title_3);
    	item.setIcon(android.R.drawable.ic_menu_delete);
        return true;
    }
    
    // ---------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) 
        {
			case 1:
			{
				UserProfile.handle_use_profile(this, database, get_item_row_id());
				return true;
			}
			case 2:
			{
				UserProfile.call_activity_editprofile(this, get_item_row_id());
				return true;
			}
			case 3:
			{
				delete_profile();
				return true;
			}
        }
        // An unknown id returns false, which lets the framework carry on with its normal menu
        // handling.
        return false;
    }
    
    // ---------------------------------------------------------
    // OnClickListener interface implmentation
    // ---------------------------------------------------------
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The negative button also routes here but falls through, so cancelling only dismisses the
		// dialog.
		if(which == DialogInterface.BUTTON_POSITIVE)
		{
			UserProfile.handle_delete_profile(this, database, get_item_row_id());
			// The activity closes after the delete because the row it shows is gone, and a later
			// onResume would otherwise try to reload it.
			finish();
		}
	}
	
	// ---------------------------------------------
	// This function will find the controls needed to manage
	// ---------------------------------------------
    private void find_views() 
    {
    	tv_profile_view_title = (TextView) findViewById(R.id.tv_profile_view_title);
    	tv_profile_ip_address = (TextView) findViewById(R.id.tv_profile_ip_address);
    	tv_profile_gateway 	  = (TextView) findViewById(R.id.tv_profile_gateway);
    	tv_profile_netmask 	  = (TextView) findViewById(R.id.tv_profile_netmask);
    	tv_profile_dns1 	  = (TextView) findViewById(R.id.tv_profile_dns1);
    	tv_profile_dns2 	  = (TextView) findViewById(R.id.tv_profile_dns2);
    }

    
	// ---------------------------------------------
	// This function return the row id received from caller
	// ---------------------------------------------
    private long get_item_row_id()
    {
        // This needs the caller to have put extras on the intent. getExtras returns null when
        // there are none, and getLong would then throw. If the key is missing, getLong returns 0.
        Intent callerIntent = getIntent();
        Bundle bundle = callerIntent.getExtras();
        return bundle.getLong("KEY_ROW_ID");
    }

    // ---------------------------------------------
    // This function will show the profile data
    // ---------------------------------------------
    private void show_ipinfo(IPInfo ipinfo)
    {
    	tv_profile_view_title.setText( ipinfo.profile_name );
    	tv_profile_ip_address.setText( getString(R.string.lb_ip_address) + " " + ipinfo.ip );
    	tv_profile_gateway.setText( getString(R.string.lb_gateway) + " " + ipinfo.gateway );
    	tv_profile_netmask.setText( getString(R.string.lb_netmask) + " " + ipinfo.netmask );
    	tv_profile_dns1.setText( getString(R.string.lb_dns1) + " " + ipinfo.dns1 );
    	tv_profile_dns2.setText( getString(R.string.lb_dns2) + " " + ipinfo.dns2 );    	
    }

    // ---------------------------------------------------------
    private void delete_profile()
    {
        AlertDialog.Builder my_alertdialog_builder = new AlertDialog.Builder(this);
        my_alertdialog_builder.setTitle(R.string.ac_viewuserprofile_dialog_title_1);
        my_alertdialog_builder.setIcon(android.R.drawable.ic_dialog_alert);
        my_alertdialog_builder.setMessage(R.string.ac_viewuserprofile_dialog_message_1);
        // Both buttons use this activity as their listener, so the choice reaches onClick with
        // which set to BUTTON_POSITIVE or BUTTON_NEGATIVE.
        my_alertdialog_builder.setPositiveButton(R.string.ac_viewuserprofile_dialog_button_1, this);
        my_alertdialog_builder.setNegativeButton(R.string.ac_viewuserprofile_dialog_button_2, this);
        // show does not block, so this method returns at once and any deletion happens later in
        // onClick.
        my_alertdialog_builder.create().show();
    }
    
}
