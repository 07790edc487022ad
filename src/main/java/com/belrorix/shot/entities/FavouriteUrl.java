/*
 * Stores the URLs linked to a favourite as rows of the favUrls table, each carrying the parent
 * favourite's id in favId. addAll saves one row per URL, getFavouriteFiles reads them back as
 * plain strings, and deleteFavourites removes them all. Favourite.delete calls deleteFavourites
 * before dropping its own row.
 */
package com.belrorix.shot.entities;

import android.content.ContentValues;
import android.database.Cursor;

import com.belrorix.shot.core.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class FavouriteUrl extends Entity {
	int favId;
	String url;
	
	/**
	 * Returns the numeric parent id, whereas Favourite's getFavouriteId returns a url string.
	 */
	public int getFavouriteId() {
		return favId;
	}
	public void setFavouriteId(int favId) {
		this.favId = favId;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	public static void addAll(int favid, Set<String> urls){
		FavouriteUrl u;
		// Each URL gets a new entity and its own save call. Because the input is a Set, a URL
		// appears at most once per call.
		for(String url : urls){
			u = new FavouriteUrl();
			u.setUrl(url);
			u.setFavouriteId(favid);
			u.save();
		}
	}


	@Override
	public int save() {
		return Application.inst().getDatabase().save("favUrls", toContentValues());
	}

	@Override
	public Entity get(int id) {
		Cursor cur = Application.inst().getDatabase().query("favUrls", "id=?", new String[]{String.valueOf(id)}, 1);
		return fromCursor(cur).get(0);
	}

	@Override
	public List<Entity> fromCursor(Cursor cursor) {
		List<Entity> list = new ArrayList<Entity>();
		HashMap<String,Integer> columns = Application.inst().getDatabase().nameColumns(cursor);
		FavouriteUrl entity;
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			entity = new FavouriteUrl();
			entity.setId(cursor.getInt(columns.get("id")));
			entity.setUrl(cursor.getString(columns.get("url")));
			entity.setFavouriteId(cursor.getInt(columns.get("favId")));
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
		cv.put("url", getUrl());
		cv.put("favId", getFavouriteId());
		return cv;
	}
	
	public static boolean deleteFavourites(int favid){
		Application.inst().getDatabase().delete("favUrls", "favId=?", new String[]{String.valueOf(favid)});
		// Always returns true, whatever the delete removed.
		return true;
	}
	
	public static List<String> getFavouriteFiles(int id){
		List<Entity> files = (new FavouriteUrl()).fromCursor(Application.inst().getDatabase().query("favUrls", "favId=?", new String[]{String.valueOf(id)}, 10000));
		List<String> urls = new ArrayList<String>();
		// URLs are returned in cursor order, and the list is empty when the favourite has no rows.
		for(Entity e : files){
			FavouriteUrl u = (FavouriteUrl)e;
			urls.add(u.getUrl());
		}
		
		return urls;
	}
}
