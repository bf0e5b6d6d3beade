package com.galnovik.be.model;

import android.content.Context;
import android.database.Cursor;

import com.zennovik.common.helper.ContentsDbAdapter;
import com.zennovik.common.model.ContentVO;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Walks the phrases of the current language as a position in the list: next() moves to the
 * following phrase and previous() to the one before the phrase shown, so on the first phrase
 * hasPrevious() is false.
 */
public class DBListIterator implements ListIterator<ContentVO> {

	private final List<ContentVO> contents;

	/** Index of the phrase last returned; -1 before the first next(). */
	private int current = -1;

	public DBListIterator(Context context) {
		this(context, null);
	}

	/**
	 * The phrases of one category, or all of them when the category is null.
	 */
	public DBListIterator(Context context, String category) {
		this(read(context, category));
	}

	protected DBListIterator(List<ContentVO> contents) {
		this.contents = contents;
	}

	private static List<ContentVO> read(Context context, String category) {
		ContentsDbAdapter db = new ContentsDbAdapter(context);
		db.open();
		Cursor cursor = category == null ? db.fetchAll() : db.fetchNotesForCategory(category);
		List<ContentVO> list = new ArrayList<ContentVO>();
		while (cursor.moveToNext()) {
			list.add(ContentsDbAdapter.record2VO(cursor));
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * Places the iterator so that the next next() returns the row with this id. Nothing moves when
	 * no phrase has it.
	 */
	public void findId(int rowId) {
		for (int i = 0; i < contents.size(); i++) {
			if (String.valueOf(rowId).equals(contents.get(i).rowId)) {
				current = i - 1;
				return;
			}
		}
	}

	@Override
	public boolean hasNext() {
		return current < contents.size() - 1;
	}

	@Override
	public ContentVO next() {
		return contents.get(++current);
	}

	@Override
	public boolean hasPrevious() {
		return current > 0;
	}

	@Override
	public ContentVO previous() {
		return contents.get(--current);
	}

	@Override
	public int nextIndex() {
		return current + 1;
	}

	@Override
	public int previousIndex() {
		return current - 1;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void set(ContentVO object) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void add(ContentVO object) {
		throw new UnsupportedOperationException();
	}
}
