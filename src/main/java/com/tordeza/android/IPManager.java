package com.tordeza.android;

import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;

public class IPManager {
	/**
	 * A stored value outside the byte range, such as "300", also raises NumberFormatException and
	 * so yields 0.
	 */
	public static byte get_ip_type(final Context context){
		byte ip_type = 0;
		try{
			ip_type = Byte.parseByte(Settings.System.getString(context.getContentResolver(),
					Settings.System.WIFI_USE_STATIC_IP));
		}catch (NumberFormatException e) {
			// missing or malformed setting: treat as dynamic IP
		}
		return ip_type;
	}
	
	/**
	 * The type is stored as a decimal string, so STATIC_IP is written as "1", which get_ip_type
	 * parses back.
	 */
	public static void set_ip_type(final Context context, final byte ip_type){
		Settings.System.putString(context.getContentResolver(),
				Settings.System.WIFI_USE_STATIC_IP, String.valueOf(ip_type));
	}
	
	/**
	 * Each field takes the setting as returned, so an entry never written comes back as null
	 * instead of the IPInfo default; ip_type stays 0 here and load_ipconfig fills it.
	 */
	public static IPInfo get_ip_adderss(final Context context){
		IPInfo ipinfo = new IPInfo();
		ipinfo.ip = Settings.System.getString(context.getContentResolver(),
				Settings.System.WIFI_STATIC_IP);
		ipinfo.gateway = Settings.System.getString(context.getContentResolver(),
				Settings.System.WIFI_STATIC_GATEWAY);
		ipinfo.netmask = Settings.System.getString(context.getContentResolver(),
				Settings.System.WIFI_STATIC_NETMASK);
		ipinfo.dns1 = Settings.System.getString(context.getContentResolver(),
				Settings.System.WIFI_STATIC_DNS1);
		ipinfo.dns2 = Settings.System.getString(context.getContentResolver(),
				Settings.System.WIFI_STATIC_DNS2);
		return ipinfo;
	}
	
	/**
	 * Writes only the five address strings; the type is stored separately by set_ip_type.
	 */
	public static void set_ip_address(final Context context, final IPInfo ipinfo){
    	Settings.System.putString(context.getContentResolver(), 
				Settings.System.WIFI_STATIC_IP, ipinfo.ip);
    	Settings.System.putString(context.getContentResolver(), 
				Settings.System.WIFI_STATIC_GATEWAY, ipinfo.gateway);
    	Settings.System.putString(context.getContentResolver(), 
				Settings.System.WIFI_STATIC_NETMASK, ipinfo.netmask);
    	Settings.System.putString(context.getContentResolver(), 
    			Settings.System.WIFI_STATIC_DNS1, ipinfo.dns1);
    	Settings.System.putString(context.getContentResolver(), 
    			Settings.System.WIFI_STATIC_DNS2, ipinfo.dns2);
	}
	
	/**
	 * These are the values stored under WIFI_USE_STATIC_IP and kept in IPInfo.ip_type.
	 */
	public static final byte DYNAMIC_IP = 0;
	public static final byte STATIC_IP = 1;
	
	// Checks that the input is a dotted-quad IPv4 address with every part in 0..255.
	public static boolean input_value_is_right(final char [] input_value){
		// sep_rel holds the indexes of the first three dots, and its last slot the input length,
		// which marks the end of the fourth part.
		byte sep_rel[] = new byte[]{0, 0, 0, 0};
        byte buf_rel = 0;
        int calc_value = 0;
        byte count = 0;
        
        if(input_value.length >= 16)
        	return false;
        
        if(input_value[0] < '0' || input_value[0] > '9')
        	return false;
        
        // Only digits and dots are accepted; dot positions are recorded in order, the length is
        // put in the last slot when the second dot is seen, and a fourth dot pushes count past 3
        // and rejects.
        for(buf_rel = 0; buf_rel < input_value.length; buf_rel++)
        {
        	if(input_value[buf_rel] == '.')
        	{
        		sep_rel[count] = buf_rel;
        		count++;
        		if(count == 2)
        		{
        			sep_rel[3] = (byte) input_value.length;
        			continue;
        		}
        		if(count > 3)
        			return false;
        	}
        	else if(input_value[buf_rel] >= '0' && input_value[buf_rel] <= '9')
        		continue;
        	else
        		return false;
        }
        
        // Each dot must lie where parts of at most three digits allow it: the first at index 3 or
        // lower, the second at 7, the third at 11, and the end at 15.
        if(sep_rel[0] > 3 || sep_rel[1] > 7 || sep_rel[2] > 11 || sep_rel[3] > 15)
        	return false;
        
        for(count = 0, buf_rel = 0; count < 4; count++)
        {
        	if(sep_rel[count] - buf_rel == 1)
        	{
        		calc_value = input_value[sep_rel[count]-1] - 0x30;
        		if(calc_value > 255)
        			return false;
        	}
        	else if(sep_rel[count] - buf_rel == 2)
        	{
        		calc_value = (input_value[sep_rel[count]-1] - 0x30) 
				+ ((input_value[sep_rel[count]-2] - 0x30) * 10);
        		if(calc_value > 255)
        			return false;
        	}
        	else if(sep_rel[count] - buf_rel == 3)
        	{
        		calc_value = (input_value[sep_rel[count]-1] - 0x30) 
				+ ((input_value[sep_rel[count]-2] - 0x30) * 10)
				+ ((input_value[sep_rel[count]-3] - 0x30) * 100);
        		if(calc_value > 255)
        			return false;
        	}
        	else
        		return false;
        	// The next part begins just past this separator.
        	buf_rel = (byte) (sep_rel[count] + 1);
           	calc_value = 0;
        }
        
        return true;
	}
	
	public static IPInfo load_ipconfig(final Context context){
		// The IPInfo read from settings keeps the default profile_name.
		IPInfo ipinfo = get_ip_adderss(context);
		// The type comes from its own settings entry, apart from the five addresses.
		ipinfo.ip_type = get_ip_type(context);
		return ipinfo;
	}
	
	//Return false means the data is wrong
	public static boolean save_ipconfig(final Context context, final IPInfo ipinfo){
		boolean result = true;
		// The dynamic choice stores only the type; the address entries are left as they were.
		if(ipinfo.ip_type == DYNAMIC_IP)
		{
			set_ip_type(context, ipinfo.ip_type);
		}
        else if(ipinfo.ip_type == STATIC_IP)
        {
        	if(ipinfo.ip.length() == 0)
        		ipinfo.ip = "0.0.0.0";
        	if(ipinfo.gateway.length() == 0)
        		ipinfo.gateway = "0.0.0.0";
        	if(ipinfo.netmask.length() == 0)
        		ipinfo.netmask = "0.0.0.0";
        	if(ipinfo.dns1.length() == 0)
        		ipinfo.dns1 = "0.0.0.0";
        	if(ipinfo.dns2.length() == 0)
        		ipinfo.dns2 = "0.0.0.0";
        	
        	// The first address that fails stops the checks, and then neither the type nor the
        	// addresses are written.
        	if(!IPManager.input_value_is_right(ipinfo.ip.toCharArray()))
        		result =  false;
        	else if(!IPManager.input_value_is_right(ipinfo.gateway.toCharArray()))
        		result =  false;
        	else if(!IPManager.input_value_is_right(ipinfo.netmask.toCharArray()))
        		result =  false;
        	else if(!IPManager.input_value_is_right(ipinfo.dns1.toCharArray()))
        		result =  false;
        	else if(!IPManager.input_value_is_right(ipinfo.dns2.toCharArray()))
        		result =  false;
        	else{
        		// The type is stored only after all five addresses have passed.
        		set_ip_type(context, ipinfo.ip_type);
        		set_ip_address(context, ipinfo);
        	}
        }
        else
            result =  false;
		return result;
	}
	
	/**
	 * When no row has that id, a default IPInfo is returned; the cursor is closed in both cases.
	 */
	public static IPInfo load_user_profile(UserProfileDataBase database, long row_id){
		IPInfo ipinfo = new IPInfo();
		Cursor my_cursor = database.get_itme("_id", row_id);
		if(my_cursor.getCount() > 0){
	    	my_cursor.moveToFirst();
	    	ipinfo.profile_name = my_cursor.getString(my_cursor.getColumnIndex(
	    			"profile_name"));
	    	ipinfo.ip = my_cursor.getString(my_cursor.getColumnIndex(
	    			"ip_address"));
	    	ipinfo.gateway = my_cursor.getString(my_cursor.getColumnIndex(
	    			"getway"));
	    	ipinfo.netmask = my_cursor.getString(my_cursor.getColumnIndex(
	    			"netmask"));
	    	ipinfo.dns1 = my_cursor.getString(my_cursor.getColumnIndex(
	    			"dns1"));
	    	ipinfo.dns2 = my_cursor.getString(my_cursor.getColumnIndex(
	    			"dns2"));
	    }
	    my_cursor.close();
	    return ipinfo;
	}
	
	//If return -2, it means the input value is wrong.
	//else if return value is -1, it means there have some problems with the database.
	public static long save_user_profile(UserProfileDataBase database, IPInfo ipinfo){
		long return_value = 0;
		// An empty profile name is stored as "Profile".
		if(ipinfo.profile_name.length() == 0)
    		ipinfo.profile_name = "Profile";
    	if(ipinfo.ip.length() == 0)
    		ipinfo.ip = "0.0.0.0";
    	if(ipinfo.gateway.length() == 0)
    		ipinfo.gateway = "0.0.0.0";
    	if(ipinfo.netmask.length() == 0)
    		ipinfo.netmask = "0.0.0.0";
    	if(ipinfo.dns1.length() == 0)
    		ipinfo.dns1 = "0.0.0.0";
    	if(ipinfo.dns2.length() == 0)
    		ipinfo.dns2 = "0.0.0.0";
    	
    	// The first invalid address returns -2 before the database is touched.
    	if(!IPManager.input_value_is_right(ipinfo.ip.toCharArray()))
    		return -2;
    	else if(!IPManager.input_value_is_right(ipinfo.gateway.toCharArray()))
    		return -2;
    	else if(!IPManager.input_value_is_right(ipinfo.netmask.toCharArray()))
    		return -2;
    	else if(!IPManager.input_value_is_right(ipinfo.dns1.toCharArray()))
    		return -2;
    	else if(!IPManager.input_value_is_right(ipinfo.dns2.toCharArray()))
    		return -2;
    	else{
    		// The result of insert_itme is returned as is: the new row id, or -1.
    		return_value = database.insert_itme(ipinfo.profile_name, ipinfo.ip, ipinfo.gateway, 
        			ipinfo.netmask, ipinfo.dns1, ipinfo.dns2);
    	}
    	
    	return return_value;
	}
	
	//Return false means the data is wrong.
	public static boolean update_user_profile(UserProfileDataBase database, long row_id, IPInfo ipinfo){
		// Only validation sets this value.
		boolean return_value = true;
		if(ipinfo.profile_name.length() == 0)
    		ipinfo.profile_name = "Profile";
    	if(ipinfo.ip.length() == 0)
    		ipinfo.ip = "0.0.0.0";
    	if(ipinfo.gateway.length() == 0)
    		ipinfo.gateway = "0.0.0.0";
    	if(ipinfo.netmask.length() == 0)
    		ipinfo.netmask = "0.0.0.0";
    	if(ipinfo.dns1.length() == 0)
    		ipinfo.dns1 = "0.0.0.0";
    	if(ipinfo.dns2.length() == 0)
    		ipinfo.dns2 = "0.0.0.0";
    	
    	if(!IPManager.input_value_is_right(ipinfo.ip.toCharArray()))
    		return_value = false;
    	else if(!IPManager.input_value_is_right(ipinfo.gateway.toCharArray()))
    		return_value = false;
    	else if(!IPManager.input_value_is_right(ipinfo.netmask.toCharArray()))
    		return_value = false;
    	else if(!IPManager.input_value_is_right(ipinfo.dns1.toCharArray()))
    		return_value = false;
    	else if(!IPManager.input_value_is_right(ipinfo.dns2.toCharArray()))
    		return_value = false;
    	else{
    		// The result of update_itme is not read, so true only means that all five addresses
    		// passed validation.
    		database.update_itme(row_id, ipinfo.profile_name, ipinfo.ip, ipinfo.gateway, 
        			ipinfo.netmask, ipinfo.dns1, ipinfo.dns2);
    	}
    	
    	return return_value;
	}
}
