/*
 * Lists stored profiles with checkboxes so several can be deleted at once. The adapter built in
 * onCreate reads the rows, and onResume attaches it and enables Delete only when some row is
 * checked. A row tap toggles its checkbox and records the state in
 * CheckBoxListAdapter.is_selected. Delete asks for confirmation; on yes, each checked row is
 * deleted by the row id stored in list_item, and the screen closes.
 */
package com.tordeza.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

public class DeleteUserProfile extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener,
		DialogInterface.OnClickListener {
	private Button bt_profile_delete;
	private Button bt_profile_cancel;
	private ListView lv_user_profile_list;
	private UserProfileDataBase database;
	/**
	 * The rows are read once, when this adapter is created; later resumes reattach the same
	 * adapter without reading again.
	 */
	private CheckBoxListAdapter my_adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The adapter opens and closes its own connection while loading, separate from the one
		// opened below and used for deletes.
		super.onCreate(savedInstanceState);
		//去除窗口的标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设定窗口布局
        this.setContentView(R.layout.user_profile_delete_list);
        
        //实例化自定义的listview适配器
		my_adapter = new CheckBoxListAdapter(this);	
        
        //实例化数据库对象
        database = new UserProfileDataBase(this);//存入上下文
        //打开数据库
	    database.open();
	}
	
	@Override
	protected void onStart() {
		// Android runs onStart before onResume, so the views exist when onResume uses them.
		super.onStart();
		//获取所有界面组件引用
		find_views();
		//设置所有界面组件监听器
		set_listensers();
	}
	
	@Override
	protected void onResume() {
		// Delete is enabled only when is_selected has a true entry; after a fresh load none do.
		super.onResume();
		//加载用户列表数据
		load_user_profile_list();
		//设置“删除用户策略”按钮激活状态
		set_bt_delete(have_item_is_selected());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//关闭数据库
		database.close();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
		// The tag is the ViewHolder set in getView; the visible checkbox is toggled first and its
		// new state stored under the tapped position.
		CheckBoxListAdapter.ViewHolder viewholder = (CheckBoxListAdapter.ViewHolder) v.getTag();
		
		//改变checkbox的状态
		viewholder.cb_user_profile_delete_list_item_select.toggle();
		//将checkbox选中状态存储起来
		CheckBoxListAdapter.is_selected.put((long) index, viewholder.cb_user_profile_delete_list_item_select.isChecked());
		//设置“删除”策略”按钮激活状态
		set_bt_delete(have_item_is_selected());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_profile_delete:
				//删除用户策略
				delete_profile();
				break;
			case R.id.bt_profile_cancel:
				//退出删除界面
				finish();
				break;	
			default:
				break;
		}
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Finishes even when some deletes failed; the negative button only closes the dialog.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			//进入删除处理程序
			handle_delete_profile();
			//退出此窗口
			finish();
		}
	}
	
	private void find_views() {
		bt_profile_delete = (Button) this.findViewById(R.id.bt_profile_delete);
		bt_profile_cancel = (Button) this.findViewById(R.id.bt_profile_cancel);
		lv_user_profile_list = (ListView) this.findViewById(R.id.lv_user_profile_list);
	}
	
	private void set_listensers() {
		bt_profile_delete.setOnClickListener(this);
		bt_profile_cancel.setOnClickListener(this);
		lv_user_profile_list.setOnItemClickListener(this);
	}
	
	private void load_user_profile_list() {
		//将适配器的内容定级到listview
		lv_user_profile_list.setAdapter(my_adapter);
		
		//使listview的item不可聚焦，这样就不会覆盖整个list，影响onitemclick事件
		lv_user_profile_list.setItemsCanFocus(false);
		//设置listview为多选模式
		lv_user_profile_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}
	
	private void set_bt_delete(boolean status) {
		bt_profile_delete.setEnabled(status);
	}
	
	/**
	 * Walks keys 0..size-1, which matches the keys that CheckBoxListAdapter.load_user_profile_list
	 * put in.
	 */
	private boolean have_item_is_selected() {
		// Keys are boxed from long, matching the Long keys the adapter stored.
		for (long i = 0; i < CheckBoxListAdapter.is_selected.size(); i++) {
			if (CheckBoxListAdapter.is_selected.get(i))
				return true;
		}
		
		return false;
	}
	
	private ArrayList<Integer> get_position_of_item_is_selected() {
		ArrayList<Integer> position = new ArrayList<Integer>();
		
		// Collects checked positions in ascending order: for example, {0: false, 1: true, 2: true}
		// gives [1, 2].
		for (long i = 0; i < CheckBoxListAdapter.is_selected.size(); i++) {
			if (CheckBoxListAdapter.is_selected.get(i))
				position.add((int) i);
		}
		
		return position;
	}
	
	/**
	 * Parses the Long stored as an Object through its text form; on a parse failure it shows
	 * toast_string_6 and returns 0.
	 */
	private long get_item_row_id(int position) {
		long rtn = 0;
		 
		//从adapter中找到包含在隐藏列中的row id
		String str = my_adapter.list_item.get(position).get("item_row_id").toString();
		try {
		    rtn = Long.parseLong(str);
		} catch (NumberFormatException nfe) {
			//显示Toast信息
			ToastService.make_toast(this, R.string.toast_string_6);
		}
		return rtn;
	}
	
	private void handle_delete_profile() {
		//获取所有处于选择状态的listview的行的位置
		ArrayList<Integer> selected_position = get_position_of_item_is_selected();//position表示具体那一行选择
		 
		// Each row is deleted by its stored row id, and list_item is not changed, so deleting one
		// row does not shift the positions still to be handled.
		for (int i = 0; i < selected_position.size(); i++) {
			int position = selected_position.get(i);
			
			//执行删除操作
		    if (database.delete_itme(get_item_row_id(position)) == false) {
		    	//显示Toast信息
		    	ToastService.make_toast(this, R.string.toast_string_6);
		    }
		}
	}
	
	/**
	 * This activity is the dialog listener, so the answer comes back in onClick(DialogInterface,
	 * int).
	 */
	private void delete_profile() {
		//实例化一个AlertDialog builder对象
		AlertDialog.Builder my_alertdialog_builder = new AlertDialog.Builder(this);
				 
		//设置对话框标题
		my_alertdialog_builder.setTitle(R.string.ac_deleteuserprofile_dialog_title_1);
		//设置对话框图标
		my_alertdialog_builder.setIcon(android.R.drawable.ic_dialog_alert);
		//设置对话框消息
		my_alertdialog_builder.setMessage(R.string.ac_deleteuserprofile_dialog_message_1);
		//设置确定按钮
		my_alertdialog_builder.setPositiveButton(R.string.ac_deleteuserprofile_dialog_button_1, this);
		//设置取消按钮
		my_alertdialog_builder.setNegativeButton(R.string.ac_deleteuserprofile_dialog_button_2, this);
				 
		//生成对话框
		my_alertdialog_builder.create().show();
	}
}
