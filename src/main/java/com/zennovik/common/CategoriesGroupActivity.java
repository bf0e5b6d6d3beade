package com.zennovik.common;

import android.content.Intent;
import android.os.Bundle;

public class CategoriesGroupActivity extends ActivityStack {

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		//add the first activity to the stack (could receive along some data in the intent)
		push("FirstStackActivity", new Intent(this, CategoriesActivity.class));
		
	}
	@Override
	public boolean hasNext() {
		return cursor.getCount()-1 > position;
	}

	public void next() {
		
	}

	public void previous() {

	}
	
}
