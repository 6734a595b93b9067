/*
 * Builds the named package-name sets once, when the class is initialized, and reports whether a
 * name is in the locker, system or messenger set.
 */
package com.master.smartwifi.util;

import java.util.HashSet;

public final class ProtectedPackages {
    public static final HashSet<String> lockerPackages;
    public static final HashSet<String> systemPackages;
    public static final HashSet<String> alarmClockPackages;
    public static final HashSet<String> messengerPackages;
    public static final HashSet<String> musicPackages;

    static {
        lockerPackages = new LockerAppSet();
        systemPackages = new SystemAndClockAppSet();
        alarmClockPackages = new AlarmClockAppSet();
        messengerPackages = new MessengerAppSet();
        musicPackages = new MusicAppSet();
    }

    /**
     * Short-circuits on the first set that holds the name; a null name gives false unless some set
     * holds null.
     */
    public static boolean isPackageProtectable(String packageName) {
        return lockerPackages.contains(packageName) ||
                systemPackages.contains(packageName) ||
                messengerPackages.contains(packageName);
    }
}
