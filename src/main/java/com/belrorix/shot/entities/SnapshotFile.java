/*
 * Records which files belong to a snapshot as rows of the files table, linked to the snapshot
 * through snapshotId. addAll writes one row per filename, fromCursor reads rows back, and the
 * static delete removes all rows of one snapshot. getSnapshot checks against favUrls so that
 * filenames also saved as a favourite's URL are left out of its result.
 */
package com.belrorix.shot.entities;

import android.content.ContentValues;
import android.database.Cursor;

import com.belrorix.shot.core.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SnapshotFile extends Entity {
	int snapshotId;
	String filename;
	
	public int getSnapshotId() {
		return snapshotId;
	}
	public void setSnapshotId(int snapshotId) {
		this.snapshotId = snapshotId;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	
	public static void addAll(int snapshotid, Set<String> filenames){
		SnapshotFile u;
		// One save per filename; the Set holds each name at most once per call.
		for(String filename : filenames){
			u = new SnapshotFile();
			u.setFilename(filename);
			u.setSnapshotId(snapshotid);
			u.save();
		}
	}


	@Override
	public int save() {
		return Application.inst().getDatabase().save("files", toContentValues());
	}

	@Override
	public Entity get(int id) {
		Cursor cur = Application.inst().getDatabase().query("files", "id=?", new String[]{String.valueOf(id)}, 1);
		return fromCursor(cur).get(0);
	}

	@Override
	public List<Entity> fromCursor(Cursor cursor) {
		List<Entity> list = new ArrayList<Entity>();
		HashMap<String,Integer> columns = Application.inst().getDatabase().nameColumns(cursor);
		SnapshotFile entity;
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			entity = new SnapshotFile();
			entity.setId(cursor.getInt(columns.get("id")));
			entity.setFilename(cursor.getString(columns.get("filename")));
			entity.setSnapshotId(cursor.getInt(columns.get("snapshotId")));
			list.add(entity);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("id", getId());
		cv.put("filename", getFilename());
		cv.put("snapshotid", getSnapshotId());
		return cv;
	}
	
	public static boolean delete(int snapshotid){
		// Always returns true, and the count of removed rows is discarded.
		Application.inst().getDatabase().delete("files", "snapshotId = ?", new String[]{String.valueOf(snapshotid)});
		return true;
	}
	
	// Files of the snapshot that are not also stored as favourite urls
	public static List<String> getSnapshot(int snapshotid){
		// The NOT EXISTS test drops any filename equal to a url in favUrls under any favourite.
		// For example, with files a.png and b.png and b.png in favUrls, only a.png is returned.
		Cursor res = Application.inst().getDatabase().queryDB("SELECT u.* FROM files u WHERE u.snapshotId = ? and NOT EXISTS (SELECT * FROM favUrls f WHERE f.url = u.filename)", new String[]{String.valueOf(snapshotid)});
		List<String> result = new ArrayList<String>();
		// Only the "filename" column is read from this raw query, and the cursor is closed before
		// the list is returned.
		HashMap<String,Integer> columns = Application.inst().getDatabase().nameColumns(res);
		res.moveToFirst();
		while(!res.isAfterLast()){
			result.add(res.getString(columns.get("filename")));
			res.moveToNext();
		}
		res.close();
		return result;
	}
}
