/*
 * Starts an ActivityStack with SearchActivity as its first screen and answers hasNext from the
 * cursor and position that screen stores.
 */
package com.zennovik.common;

import android.content.Intent;
import android.os.Bundle;

public class SearchGroupActivity extends ActivityStack {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Intent i = new Intent(this, SearchActivity.class);
        push("FirstStackActivity", i);
    }

	@Override
	public boolean hasNext() {
		// With 5 rows, position 3 gives 4 > 3, true; position 4 gives false.
		return cursor.getCount()-1  > position;
	}

	@Override
	public void next() {
		
	}

	@Override
	public void previous() {
		
	}
}
