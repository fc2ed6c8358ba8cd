/*
 * Tabbed start screen: an ActivityGroup that loads an ad banner and hosts UserProfile, IPConfig
 * and About as three tabs, opening on the profile tab.
 */
package com.tordeza.android;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class Main extends ActivityGroup {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		AdView ad = (AdView)findViewById(R.id.ad);
		// The ad request is built with default settings.
		ad.loadAd(new AdRequest());
		create_tabhost();
	}
	
	private TabHost my_tabhost;
	private void create_tabhost(){
		my_tabhost = (TabHost)findViewById(R.id.tabhost);
		// Setup with this group's LocalActivityManager is needed before adding tabs whose content
		// is an Intent, because each tab runs its activity inside this group.
		my_tabhost.setup(this.getLocalActivityManager());
		
		// The tag strings identify the tabs; the setCurrentTabByTag call at the end depends on
		// "tab_user_profile" matching this one.
		TabHost.TabSpec tabSpec_1 = my_tabhost.newTabSpec("tab_user_profile");
		tabSpec_1.setIndicator(getString(R.string.tab_name_1), 
				getResources().getDrawable(R.drawable.tab_user_profile));
		tabSpec_1.setContent(new Intent(this, UserProfile.class));
		my_tabhost.addTab(tabSpec_1);
		
		TabHost.TabSpec tabSpec_2 = my_tabhost.newTabSpec("tab_wlan_ip_config");
		tabSpec_2.setIndicator(getString(R.string.tab_name_2), 
				getResources().getDrawable(R.drawable.tab_wlan_ip_config));
		tabSpec_2.setContent(new Intent(this, IPConfig.class));
		my_tabhost.addTab(tabSpec_2);
		
		TabHost.TabSpec tabSpec_3 = my_tabhost.newTabSpec("tab_about");
		tabSpec_3.setIndicator(getString(R.string.tab_name_3), 
				getResources().getDrawable(R.drawable.tab_about));
		tabSpec_3.setContent(new Intent(this, About.class));
		my_tabhost.addTab(tabSpec_3);
		
		my_tabhost.setCurrentTabByTag("tab_user_profile");
	}
}
