/*
 * Maps a favourite to and from a row of the "favourites" table and a "¬"-separated text record.
 * Every lookup passes its cursor through fromCursor, which builds the entities and closes that
 * cursor. toContentValues supplies the row for save. delete first removes the favourite's rows in
 * favUrls through FavouriteUrl and then its own row. getFavouriteId returns the url rather than
 * the numeric id.
 */
package com.belrorix.shot.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;

import com.belrorix.shot.core.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Favourite extends ViewableEntity {
	public static String CSV_FILE = Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + "fstate";

	
	String url, name, imageFile, baseFile;
	long time;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImageFile() {
		return imageFile;
	}
	public void setImageFile(String imageFile) {
		this.imageFile = imageFile;
	}
	public String getBaseFile() {
		return baseFile;
	}
	public void setBaseFile(String baseFile) {
		this.baseFile = baseFile;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	@Override
	public int save() {
		return Application.inst().getDatabase().save("favourites", toContentValues());
	}

	@Override
	public Entity get(int id) {
		// If no row has this id, the get(0) throws IndexOutOfBoundsException rather than returning
		// null.
		Cursor cur = Application.inst().getDatabase().query("favourites", "id=?", new String[]{String.valueOf(id)}, 1);
		return fromCursor(cur).get(0);
	}
	
	public static Favourite get(String url){
		List<Entity> e = new Favourite().fromCursor(Application.inst().getDatabase().query("favourites", "url = ?", new String[]{url.replace("file:///mnt","").replace("file://", "")}, 1));
		return e.size() > 0 ? (Favourite)e.get(0) : null;
	}
	
	public static List<Entity> getAll(){
		// The selection is empty and the order is "time DESC", so the newest favourites come
		// first.
		return new Favourite().fromCursor(Application.inst().getDatabase().query("favourites", "", new String[]{}, "time DESC", 100));
	}

	@Override
	public List<Entity> fromCursor(Cursor cursor) {
		List<Entity> list = new ArrayList<Entity>();
		// Columns are looked up by name. If the cursor lacks id, name, imageFile, baseFile, time
		// or url, columns.get returns null and unboxing it throws.
		HashMap<String,Integer> columns = Application.inst().getDatabase().nameColumns(cursor);
		Favourite entity;
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			entity = new Favourite();
			entity.setId(cursor.getInt(columns.get("id")));
			entity.setName(cursor.getString(columns.get("name")));
			entity.setImageFile(cursor.getString(columns.get("imageFile")));
			entity.setBaseFile(cursor.getString(columns.get("baseFile")));
			entity.setTime(cursor.getLong(columns.get("time")));
			entity.setUrl(cursor.getString(columns.get("url")));
			list.add(entity);
			cursor.moveToNext();
		}
		// The cursor is closed here, so callers cannot read it again after this returns.
		cursor.close();
		return list;
	}
	@Override
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("id", getId());
		cv.put("name", getName());
		cv.put("imageFile", getImageFile());
		cv.put("baseFile", getBaseFile());
		cv.put("time", getTime());
		cv.put("url", getUrl());
		return cv;
	}
	
	public boolean equals(Object o){
		if(o instanceof Favourite){
			Favourite s = (Favourite) o;
			// Compares id, name, url, baseFile and time, and ignores imageFile. A null name, url
			// or baseFile on this object throws NullPointerException.
			if(getId() == s.getId() &&
				getName().equals(s.getName()) &&
				getUrl().equals(s.getUrl()) &&
				getBaseFile().equals(s.getBaseFile()) &&
				getTime() == s.getTime()){
				return true;
			}
		}
		return false;
	}
	
	public int exists(String url){
		List<Entity> res = fromCursor(Application.inst().getDatabase().query("favourites", "url=?", new String[]{url}, 1));
		// Returns the first matching row's id, or 0 when there is none. Unlike the static get, the
		// url is matched exactly, with no scheme stripped.
		return res.size() != 0 ? res.get(0).getId() : 0;
	}
	@Override
	public boolean delete() {
		// The linked URL rows are removed first and that result is ignored, so the returned flag
		// reflects only whether the favourites row was deleted.
		FavouriteUrl.deleteFavourites(getId());
		return Application.inst().getDatabase().delete("favourites", "id=?", new String[]{String.valueOf(getId())}) > 0;
	}
	@Override
	public String getFavouriteId() {
		return getUrl();
	}

	@Override
	public String toCSV() {
		String output = "";
		// Fields are written unquoted, in the order name, imageFile, baseFile, time, url, which is
		// the order fromCSV reads them.
		String divider = "¬";
		output += getName() + divider;
		output += getImageFile() + divider;
		output += getBaseFile() + divider;
		output += getTime() + divider;
		output += getUrl();
		
		return output;
	}

	@Override
	public ViewableEntity fromCSV(String[] data) {
		Favourite entity = new Favourite();
		// c moves on one field per setter, so data needs at least five entries in toCSV order.
		// Double quotes are stripped from each field, and no id is set.
		int c = 0;
		entity.setName(data[c++].replace("\"", ""));
		entity.setImageFile(data[c++].replace("\"",""));
		entity.setBaseFile(data[c++].replace("\"", ""));
		entity.setTime(Long.parseLong(data[c++].replace("\"", "")));
		entity.setUrl(data[c++].replace("\"", ""));
		
		return entity;
	}
}
