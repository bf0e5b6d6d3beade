package com.galnovik.be.model;

import android.content.Context;

import com.zennovik.common.model.ContentDAO;

/**
 * Walks the favorite phrases in the same way as DBListIterator walks the database.
 */
public class FavoritesListIterator extends DBListIterator {

	public FavoritesListIterator(Context context) {
		super(ContentDAO.getInstance(context).getFavorites());
	}
}
