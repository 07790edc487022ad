/*
 * Holds the minute, hour and day list of a space-separated cron expression that has seconds first.
 * It can rebuild that expression, format the time as HH:MM, or move the time earlier.
 */
package com.belrorix.shot.entities;

public class CronSummary {
	
	int hour;
	int minute;
	String days;
	
	public CronSummary(String cronSummary) {
		// Fields are read by position: index 1 is the minute, 2 the hour and 5 the days. For
		// example, "0 30 7 ? * MON,FRI *" gives 07:30 and getDays returns "MON|FRI".
		String[] pieces = cronSummary.split(" ");
		minute = Integer.parseInt(pieces[1]);
		hour = Integer.parseInt(pieces[2]);
		days = pieces[5];
	}
	
	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public String getDays() {
		return days.replace(",", "|");
	}

	public void setDays(String days) {
		this.days = days;
	}
	
	public String getCronExpression() {
		return "0 " + getMinute() + " " + getHour() + " ? * " + getDays().replace("|", ",") + " *";
	}
	
	public String getTime() {
		return (getHour() < 10 ? "0" : "") + getHour() + ":" + (getMinute() < 10 ? "0" : "") + getMinute();
	}

	/**
	 * The code borrows at most one hour. For example, 00:10 minus 20 makes mins -10 and hrs -1,
	 * which become 50 and 23, giving 23:50. The day list is not changed when the time wraps past
	 * midnight.
	 */
	public void takeAway(int minutes) {
		int mins = getMinute();
		int hrs = getHour();
		
		mins -= minutes;
		if(mins < 0){
			hrs--;
			if(hrs < 0){
				hrs = hrs + 24;
			}
			mins = mins + 60;
		}
		
		setHour(hrs);
		setMinute(mins);
	}

	
}
