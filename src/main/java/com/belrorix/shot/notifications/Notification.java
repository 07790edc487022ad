/*
 * Posts one status-bar notification for a report, titled with the snapshot's name and showing the
 * report's message; tapping it opens the Main activity. A count kept in the "notifications"
 * preference grows by one on each call and is added to the title, and the fixed ID makes each new
 * notification replace the one before.
 */
package com.belrorix.shot.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belrorix.shot.activities.Main;
import com.belrorix.shot.core.Application;
import com.belrorix.shot.core.Preferences;
import com.belrorix.shot.free.R;
import com.belrorix.shot.services.reports.Report;

public class Notification {

    /**
     * The same ID is used on every call, so this class keeps at most one of its notifications in
     * the status bar.
     */
    static final int ID = 1;

    public static boolean issue(Report report) {
        Context ctx = Application.inst().getContext();
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        int icon = R.drawable.logo;
        CharSequence tickerText = report.getMessage();
        long when = System.currentTimeMillis();

        String contentText = report.getMessage();
        String contentTitle = report.getSnapshot().getName();
        Intent notificationIntent = new Intent(ctx, Main.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent contentIntent = PendingIntent.getActivity(ctx, report.getSnapshot().getId(), notificationIntent, 0);

        // Example: a stored count of 0 leaves the title unchanged and stores 1; the next call
        // shows "Name  +1 more" and stores 2.
        int numNotifications = Preferences.get().getInt("notifications", 0);
        if (numNotifications > 0) {
            contentTitle += "  +" + numNotifications + " more";
        }
        Preferences.editPreferences("notifications", numNotifications + 1);
        android.app.Notification notification = new android.app.Notification(icon, tickerText, when);
        notification.setLatestEventInfo(ctx, contentTitle, contentText, contentIntent);

        notification.defaults |= android.app.Notification.DEFAULT_LIGHTS;

        if (Preferences.get().getBoolean(Preferences.SOUND, true)) {
            notification.defaults |= android.app.Notification.DEFAULT_SOUND;
        }
        if (Preferences.get().getBoolean(Preferences.VIBRATE, false)) {
            notification.defaults |= android.app.Notification.DEFAULT_VIBRATE;
        }
        nm.notify(ID, notification);
        return true;
    }
}
