/*
 * Roots an ActivityStack at FavoritesActivity and walks the favorites list that screen stores in
 * listContents, keeping contentVO at the entry for the inherited position.
 */
package com.zennovik.common.favorites;

import android.content.Intent;
import android.os.Bundle;

import com.zennovik.common.ActivityStack;
import com.zennovik.common.model.ContentVO;

import java.util.List;

public class FavoritesGroupActivity extends ActivityStack {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Intent i = new Intent(this, FavoritesActivity.class);
        push("FavoritesStackActivity", i);
    }

	@Override
	public boolean hasNext() {
		// With 3 items, position 1 gives 2 > 1, true; position 2 gives false.
		return listContents.size() - 1  > position;
	}

	@Override
	public void next() {
		// position is not changed here; the item is read at whatever position the caller has set.
		contentVO = listContents.get(position);
	}

	@Override
	public void previous() {
		contentVO = listContents.get(position);
		
	}
	
	public List<ContentVO> listContents;
 
}
