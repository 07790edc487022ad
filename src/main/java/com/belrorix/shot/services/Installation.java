/*
 * Writes starting preference values: the intro flag on, the two other flags off, and a job limit
 * of one.
 */
package com.belrorix.shot.services;

import com.belrorix.shot.core.Preferences;

public class Installation {

    public static void install() {
        Preferences.editPreferences("intro_time", true);
        Preferences.editPreferences("ending very very soon", false);
        Preferences.editPreferences(Preferences.INVITED_FRIENDS, false);
        Preferences.editPreferences(Preferences.MAX_JOBS, 1);
    }
}
