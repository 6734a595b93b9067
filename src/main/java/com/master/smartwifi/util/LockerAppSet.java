/*
 * Builds a fixed HashSet of package names in its constructor; ProtectedPackages stores one as
 * lockerPackages and checks it in isPackageProtectable.
 */
package com.master.smartwifi.util;

import java.util.HashSet;

final class LockerAppSet extends HashSet<String> {
    LockerAppSet() {
        add("com.master.app.locker");
        add("com.quick.cleaner");
        add("com.lionmobi.ezlocker");
        add("com.applock.master");
        add("com.mivamobi.locker");
        add("com.lionmobi.flashlight");
        add("com.lionmobi.powerlight");
        add("com.lionmobi.powerlock");
        // Repeated names here and below change nothing, because a HashSet keeps one copy.
        add("com.master.app.locker");
        add("com.quick.gamebooster");
        add("com.bullmobi.powerscan");
        add("com.player.spider");
        add("com.applock.master");
        add("com.vivi.clean");
        add("com.hiapp.hellobattery");
        add("com.fastapp.network");
        add("com.bullmobi.powerscan");
        // This entry matches this code's own Java package name.
        add("com.master.smartwifi");
    }
}
