/*
 * Maps one row of the snapshots table to fields and back, through fromCursor and toContentValues,
 * and ties that row to an AlarmManager alarm. scheduleJob works out the next cron time, stores it
 * in next with save, then sets a wake-up alarm whose PendingIntent is keyed by the snapshot id.
 * stopScheduledJob rebuilds the same PendingIntent to cancel it, and delete cancels before
 * removing the file rows and the row itself. scheduleAll does this for every enabled snapshot.
 */
package com.belrorix.shot.entities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.belrorix.shot.core.Application;
import com.belrorix.shot.services.CacheBroadcastReceiver;
import com.belrorix.shot.services.CacheService;
import com.belrorix.shot.services.DeleteSnapshotFiles;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.quartz.CronExpression;

/**
 * A site kept as a scheduled offline copy: one row of the snapshots table. Its cron says when it
 * runs; the next run is kept in next and set as an alarm to CacheBroadcastReceiver.
 */
public class Snapshot extends Entity {
	/**
	 * The site limit before any unlock, the MAX_JOBS value that Installation writes.
	 */
	public static final int DEFAULT_JOB_LIMIT = 1;
	public static final int MAX_JOB_LIMIT = 10;
	/**
	 * Minutes a crawl may take.
	 */
	public static final int DEFAULT_LENGTH = 10;

	String name, url, imageFile, baseFile, cron;
	boolean notify, enabled, updated;
	/**
	 * Epoch milliseconds, where 0 stands for none: the home list shows a time only when it is
	 * above 0.
	 */
	long lastRun, next;
	int maxDepth, intervalId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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

	public String getCron() {
		return cron;
	}

	public void setCron(String cron) {
		this.cron = cron;
	}

	public boolean isNotify() {
		return notify;
	}

	public void setNotify(boolean notify) {
		this.notify = notify;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	public long getLastRun() {
		return lastRun;
	}

	public void setLastRun(long lastRun) {
		this.lastRun = lastRun;
	}

	public long getNext() {
		return next;
	}

	public int getMaxDepth() {
		return maxDepth;
	}

	public void setMaxDepth(int maxDepth) {
		this.maxDepth = maxDepth;
	}

	public void setIntervalId(int intervalId) {
		this.intervalId = intervalId;
	}

	/**
	 * The folder that the crawl writes this snapshot's copy into.
	 */
	public File getFolder() {
		// For id 7 this is DEFAULT_FOLDER followed by the separator and 7.
		return new File(Application.DEFAULT_FOLDER + File.separator + getId());
	}

	@Override
	public int save() {
		return Application.inst().getDatabase().save("snapshots", toContentValues());
	}

	@Override
	public Entity get(int id) {
		Cursor cur = Application.inst().getDatabase().query("snapshots", "id=?", new String[] { String.valueOf(id) }, 1);
		// When no row has that id, the list is empty and get(0) throws IndexOutOfBoundsException.
		return fromCursor(cur).get(0);
	}

	public static List<Entity> getAll() {
		return new Snapshot().fromCursor(Application.inst().getDatabase().query("snapshots", "", new String[] {}, null));
	}

	/**
	 * Removes the row, its file rows and its alarm; true when the row went.
	 */
	public boolean delete() {
		// The alarm goes first, then the file rows, then the row; the result reports only the last
		// step.
		stopScheduledJob(getId());
		SnapshotFile.delete(getId());
		return Application.inst().getDatabase().delete("snapshots", "id=?", new String[] { String.valueOf(getId()) }) > 0;
	}

	public void deleteFiles() {
		new DeleteSnapshotFiles(this).execute();
	}

	/**
	 * Sets the alarm for the first time after now that the cron allows, stores it as next and
	 * returns it.
	 */
	public long scheduleJob(Context context) throws ParseException {
		// Uses Quartz cron with seconds: "0 30 7 ? * 2,4 *" gives the next 07:30:00 on a Monday or
		// Wednesday after now.
		next = new CronExpression(getCron()).getNextValidTimeAfter(new Date()).getTime();
		// Saved before the alarm is set so the stored next and the alarm agree.
		save();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, next, alarm(context, getId()));
		return next;
	}

	public static void scheduleAll(Context context) {
		for (Entity e : getAll()) {
			Snapshot s = (Snapshot) e;
			if (s.isEnabled()) {
				try {
					s.scheduleJob(context);
				} catch (ParseException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	public static void stopScheduledJob(int id) {
		Context context = Application.inst().getContext();
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarm(context, id));
	}

	private static PendingIntent alarm(Context context, int id) {
		Intent intent = new Intent(context, CacheBroadcastReceiver.class);
		intent.putExtra(CacheService.ID, id);
		// The id is the request code, so each snapshot gets its own PendingIntent even though the
		// intents differ only in extras, and cancel finds the one set for that id.
		return PendingIntent.getBroadcast(context, id, intent, 0);
	}

	@Override
	public List<Entity> fromCursor(Cursor cursor) {
		List<Entity> list = new ArrayList<Entity>();
		// Columns are looked up by name, so the query may return them in any order.
		HashMap<String, Integer> columns = Application.inst().getDatabase().nameColumns(cursor);
		Snapshot entity;
		// On an empty cursor moveToFirst leaves it after the last row and the list stays empty.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			entity = new Snapshot();
			entity.setId(cursor.getInt(columns.get("id")));
			entity.setName(cursor.getString(columns.get("name")));
			entity.setUrl(cursor.getString(columns.get("url")));
			entity.setImageFile(cursor.getString(columns.get("imageFile")));
			entity.setBaseFile(cursor.getString(columns.get("baseFile")));
			// Flags are stored as integers and read back as true only for 1.
			entity.setNotify(cursor.getInt(columns.get("notify")) == 1);
			entity.setEnabled(cursor.getInt(columns.get("enabled")) == 1);
			entity.setUpdated(cursor.getInt(columns.get("updated")) == 1);
			entity.setLastRun(cursor.getLong(columns.get("lastRun")));
			entity.next = cursor.getLong(columns.get("next"));
			entity.setMaxDepth(cursor.getInt(columns.get("maxDepth")));
			entity.setIntervalId(cursor.getInt(columns.get("intervalid")));
			entity.setCron(cursor.getString(columns.get("cron")));
			list.add(entity);
			cursor.moveToNext();
		}
		// The cursor is closed here, so callers must not use it afterwards.
		cursor.close();
		return list;
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		// An unsaved snapshot writes its id of 0 as well.
		cv.put("id", getId());
		cv.put("name", getName());
		cv.put("url", getUrl());
		cv.put("imageFile", getImageFile());
		cv.put("baseFile", getBaseFile());
		cv.put("notify", isNotify());
		cv.put("enabled", isEnabled());
		cv.put("updated", updated);
		cv.put("lastRun", getLastRun());
		cv.put("next", getNext());
		cv.put("maxDepth", getMaxDepth());
		cv.put("intervalid", intervalId);
		cv.put("cron", getCron());
		return cv;
	}
}
