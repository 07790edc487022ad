package com.belrorix.shot.entities;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

/**
 * A row of one of the app's tables, identified by its id; an id of 0 means not yet saved.
 */
public abstract class Entity {
	int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public abstract int save();

	public abstract Entity get(int id);

	public abstract List<Entity> fromCursor(Cursor cursor);

	public abstract ContentValues toContentValues();
}
