/*
 * Records how often each link was viewed within a snapshot, as rows of the urls table. Lookups
 * return either the ten most viewed links of a snapshot or a single link. get(snapshotid, url)
 * returns an unsaved Url with zero views when no match exists, so a caller can call incrementViews
 * and then save. Rows are read through fromCursor and written through toContentValues.
 */
package com.belrorix.shot.entities;

import android.content.ContentValues;
import android.database.Cursor;

import com.belrorix.shot.core.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Url extends Entity {
	
	int snapshotId;
	String url;
	int views;
	
	public int getSnapshotId() {
		return snapshotId;
	}
	
	public void setSnapshotId(int snapshotId) {
		this.snapshotId = snapshotId;
	}
	
	public int getViews() {
		return views;
	}
	
	public void setViews(int views) {
		this.views = views;
	}
	
	public void incrementViews() {
		// Changes only this object; the new count reaches the table only after save.
		this.views++;
	}
	
	public static List<Entity> getJobUrls(int snapshotid) {
		// Returns at most ten rows, most viewed first. The query is the same as getSnapshot's.
		return new Url().fromCursor(Application.inst().getDatabase().query("urls", "snapshotId = ?", new String[]{String.valueOf(snapshotid)}, "views DESC", 10));
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	@Override
	public int save() {
		return Application.inst().getDatabase().save("urls", this.toContentValues());
	}
	
	@Override
	public Entity get(int id) {
		return this.fromCursor(Application.inst().getDatabase().query("urls", "id=?", new String[]{String.valueOf(id)}, 1)).get(0);
	}
	
	public static List<Entity> getSnapshot(int snapshotid) {
		return new Url().fromCursor(Application.inst().getDatabase().query("urls", "snapshotId = ?", new String[]{String.valueOf(snapshotid)}, "views DESC", 10));
	}
	
	/**
	 * The query returns at most one row, so the else branch handles the no-match case. It builds
	 * an unsaved Url with zero views, which the caller must save to keep.
	 */
	public static Url get(int snapshotid, String url) {
		Url o = null;
		List<Entity> l = new Url().fromCursor(Application.inst().getDatabase().query("urls", "snapshotId=? AND url = ?", new String[]{String.valueOf(snapshotid), url}, 1));
		if (l.size() == 1) {
			o = (Url) l.get(0);
		} else if (l.size() <= 1) {
			o = new Url();
			o.setSnapshotId(snapshotid);
			o.setUrl(url);
			o.setViews(0);
		}
		
		return o;
	}
	
	public static Url get(String url) {
		List<Entity> l = new Url().fromCursor(Application.inst().getDatabase().query("urls", "url = ?", new String[]{url}, 1));
		// Matches the link in any snapshot and returns null when no row has it.
		return l.size() > 0 ? (Url) l.get(0) : null;
	}
	
	@Override
	public List<Entity> fromCursor(Cursor cursor) {
		List<Entity> list = new ArrayList<Entity>();
		HashMap<String, Integer> columns = Application.inst().getDatabase().nameColumns(cursor);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Url entity = new Url();
			entity.setId(cursor.getInt(columns.get("id")));
			entity.setUrl(cursor.getString(columns.get("url")));
			entity.setSnapshotId(cursor.getInt(columns.get("snapshotId")));
			entity.setViews(cursor.getInt(columns.get("views")));
			list.add(entity);
			cursor.moveToNext();
		}
		// Closes the cursor once all rows are read, so callers must not use it again.
		cursor.close();
		
		return list; 
	}
	
	@Override
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("id", getId());
		cv.put("url", getUrl());
		cv.put("snapshotid", getSnapshotId());
		cv.put("views", getViews());
		return cv;
	}
}
