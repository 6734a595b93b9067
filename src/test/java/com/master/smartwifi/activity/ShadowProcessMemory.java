/*
 * Robolectric shadow of ActivityManager that answers getProcessMemoryInfo from the static pss map,
 * so code that reads per-process memory sees the figures a test put there beforehand.
 */
package com.master.smartwifi.activity;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.HashMap;
import java.util.Map;

/** Robolectric gives no process memory figures. This feeds each pid's PSS in kB (0 when not fed). */
@Implements(ActivityManager.class)
public class ShadowProcessMemory extends ShadowActivityManager {
    /**
     * Static, so every test in the JVM shares it, and an entry stays until it is removed or the
     * map is cleared.
     */
    static final Map<Integer, Integer> pss = new HashMap<>();

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            Integer kb = pss.get(pids[i]);
            // Only otherPss is filled; e.g. after pss.put(42, 2048) pid 42 reports 2048 and an
            // unfed pid reports 0.
            infos[i].otherPss = kb == null ? 0 : kb;
        }
        return infos;
    }
}
