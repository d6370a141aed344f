/*
 * Shows a list of three fixed sample strings as radio-style rows, in which at most one row can be
 * checked at a time.
 */
package com.norvevik.mobile;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class MyLikeGoodsAdd extends ListActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Window features must be requested before any content view exists, so this comes ahead of
		// the list being attached.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		ArrayList<String> itemList = new ArrayList<String>();
		itemList.add("dddd");
		itemList.add("aaaa");
		itemList.add("ccc");
		
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this,
							android.R.layout.simple_list_item_single_choice,
							itemList);
		
		ListView lv = getListView();
		lv.setAdapter(aa);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
	}
	
}
