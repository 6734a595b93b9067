/*
 * Holds a fixed set of Android package names, all added once in the constructor, so each new
 * instance is its own mutable HashSet with the same entries; ProtectedPackages keeps one instance
 * as alarmClockPackages.
 */
package com.master.smartwifi.util;

import java.util.HashSet;

/**
 * It is final and package-private, so only this package can build one, yet callers can see it as a
 * plain HashSet<String>.
 */
final class AlarmClockAppSet extends HashSet<String> {
    /**
     * Matching is by exact, case-sensitive string, so "com.alarmclock.xtreme" and
     * "com.alarmclock.xtreme.free" count as two separate entries.
     */
    AlarmClockAppSet() {
        add("nl.jsource.retroclock.android");
        add("com.splunchy.android.alarmclock");
        add("com.vp.alarmclockPlusDock");
        add("sk.michalec.SimpleDigiclockWidget");
        add("mobi.lockscreen.magiclocker");
        add("mx.livewallpaper.clocklight");
        add("factory.widgets.Senseclock");
        add("tm.app.worldclock");
        add("com.yadavapp.clocklivewallpaper");
        add("com.andronicus.ledclock");
        add("com.buzzpia.aqua.appwidget.clock");
        add("com.sonyericsson.digitalclockwidget2");
        add("com.droid27.senseflipclockweather");
        add("com.malangstudio.alarmmon");
        add("com.asus.deskclock");
        add("com.ihandysoft.alarmclock");
        add("com.maize.digitalclock");
        add("com.gau.go.launcherex.gowidget.clockwidget");
        add("factory.widgets.ThreeDDigitalWeatherclock");
        add("flashlight.led.clock");
        add("com.apalon.myclockfree");
        add("com.alarmclock.xtreme.free");
        add("com.droid27.transparentclockweather");
        add("com.style_7.analogclocklivewallpaper_7");
        add("com.google.android.deskclock");
        add("org.woodroid.alarmlady");
        add("mx.livewallpaper.clock");
        add("magic.studio.widget.hdclock");
        add("com.zdworks.android.zdclock");
        add("com.zdworks.android.pad.zdclock");
        add("com.xone.xoneclock");
        add("com.vp.alarmclockPlusV1");
        // This name was added earlier, as are the two at the next repeats below; HashSet.add just
        // returns false for a repeat, so size() counts each name once.
        add("com.vp.alarmclockPlusDock");
        add("com.seelink.deskalarm");
        add("com.ristone.android.maclock");
        add("com.nextdev.alarm");
        add("com.malangstudio.alarmmon");
        add("com.maize.digitalclock");
        add("com.lhs.speakclock");
        add("com.lge.clock");
        add("com.hezhilong.clock");
        add("com.elinasoft.alarmclock");
        add("com.dianxinos.clock");
        add("com.clocktalent");
        add("com.alarmclock.xtreme");
        add("com.dotools.clock");
    }
}
