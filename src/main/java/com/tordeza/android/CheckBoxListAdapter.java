/*
 * Reads every stored profile once, at construction, into list_item, one map per row holding the
 * row id, name and label-prefixed IP. It also fills the static is_selected map, keyed by position,
 * with false for each row. getView binds recycled rows through ViewHolder and sets each checkbox
 * from is_selected. DeleteUserProfile writes is_selected on row taps and reads it and list_item to
 * find the rows to delete. The adapter opens its own database connection only while loading.
 */
package com.tordeza.android;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class CheckBoxListAdapter extends BaseAdapter {
	/**
	 * Static, so every adapter shares it and each constructor replaces it; the keys are Long
	 * positions 0 to n-1.
	 */
	public static HashMap<Long, Boolean> is_selected;
	/**
	 * Row maps keyed by "item_row_id" (a Long) and the two TextView id names, which getView reads
	 * back.
	 */
	public ArrayList<HashMap<String, Object>> list_item;
	private final Context my_context;
	private LayoutInflater layoutinflater;
	private UserProfileDataBase database;
	
	public CheckBoxListAdapter(Context context) {
		my_context = context;
		layoutinflater = LayoutInflater.from(context);
		
		//实例化数据库对象
		database = new UserProfileDataBase(context);//存入上下文
		
		//加载用户列表数据
        load_user_profile_list();
	}
	
	@Override
	public int getCount() {
		// The row count comes from the snapshot taken at construction, not from the database.
		return list_item.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return fixed values; DeleteUserProfile reads row ids from
		// list_item instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//用于保存组件缓存
		ViewHolder viewholder;
		
		if (convertView == null) {
			viewholder = new ViewHolder();
			
			convertView = layoutinflater.inflate(R.layout.user_profile_delete_list_item, null);
			viewholder.tv_user_profile_delete_list_item_name = (TextView) convertView.findViewById(R.id.tv_user_profile_delete_list_item_name);
			viewholder.tv_user_profile_delete_list_item_ip = (TextView) convertView.findViewById(R.id.tv_user_profile_delete_list_item_ip);
			viewholder.cb_user_profile_delete_list_item_select = (CheckBox) convertView.findViewById(R.id.cb_user_profile_delete_list_item_select);
			//为view设置标签
			convertView.setTag(viewholder);
		} else {
			//取出此view的标签
			viewholder = (ViewHolder) convertView.getTag();
		}
		
		viewholder.tv_user_profile_delete_list_item_name.setText((list_item.get(position).get("tv_user_profile_delete_list_item_name").toString()));
		viewholder.tv_user_profile_delete_list_item_ip.setText((list_item.get(position).get("tv_user_profile_delete_list_item_ip").toString()));
		// The position is cast to long so the boxed key is a Long and matches the stored keys; an
		// Integer key would find nothing and fail on unboxing.
		viewholder.cb_user_profile_delete_list_item_select.setChecked(is_selected.get((long) position));
		return convertView;
	}
	
	private void load_user_profile_list() {
		// Serves both as the loop counter and as the is_selected key, so keys follow cursor order.
		long i = 0;//用于循环的数组offset
		String item_name; //second column of the row
		
		//准备装载到listview的数据
		list_item = new ArrayList<HashMap<String,Object>>();
		is_selected = new HashMap<Long, Boolean>();
		
		//清空原始数据
		list_item.clear();
		is_selected.clear();
		
		//打开数据库
		database.open();
		//获取游标
		Cursor my_cursor = database.get_all_itme();
		
		// With an empty cursor, both lists stay empty.
		if (my_cursor.getCount() > 0) {
			//将游标移动到开头
			my_cursor.moveToFirst();
			
			//循环获取所有数据
			while (i < my_cursor.getCount()) {
				long item_id = my_cursor.getLong(my_cursor.getColumnIndex("_id"));
				item_name = my_cursor.getString(my_cursor.getColumnIndex("profile_name"));
				String item_ip = my_cursor.getString(my_cursor.getColumnIndex("ip_address"));
				
				HashMap<String, Object> map = new HashMap<String, Object>();
				
				map.put("item_row_id", item_id);
				map.put("tv_user_profile_delete_list_item_name", item_name);
				// Stores the lb_ip_address string followed by the stored address, so a row shows
				// the label and then, for example, 10.0.0.2.
				map.put("tv_user_profile_delete_list_item_ip", my_context.getString(R.string.lb_ip_address) + item_ip);
				list_item.add(map);
				// Every row starts unchecked, so the Delete button starts disabled.
				is_selected.put(i, false);
				
				i++;
				//将游标移动到下一行
				my_cursor.moveToNext();
			}
		}
		//关闭游标
		my_cursor.close();
		//关闭数据库
		database.close();
		
	}
	
	/**
	 * Stored as each row view's tag; DeleteUserProfile.onItemClick reads it to reach the row's
	 * checkbox.
	 */
	public final class ViewHolder {
		public TextView tv_user_profile_delete_list_item_name;
		public TextView tv_user_profile_delete_list_item_ip;
		public CheckBox cb_user_profile_delete_list_item_select;
	}
}
