/*
 * Fills the placement fields of an AdManager2 for one named ad slot. Each known slot gets a
 * Facebook placement id, a placement name and a one-minute Facebook interval. The AdMob unit,
 * AdMob interval and ad size are set only when isold is true, so with isold false those AdMob
 * fields keep whatever the manager already held.
 */
package com.master.smartwifi.util;

import com.master.smartwifi.ads.AdManager2;

public final class AdConfigurator {

    /**
     * width is in pixels. id must be non-null, because switching on a null String throws
     * NullPointerException. An id that matches no case changes only useAdLoader.
     */
    public static void setAdId(AdManager2 manager, String id, int width, boolean isold) {
        // Cleared first on every call, including ids that match no case.
        manager.useAdLoader = false;
        switch (id) {
            case "WIFI_CONNECT":
                manager.fbPlacementId = "FB_PLACEMENT_ID_WIFI_CONNECT";
                manager.placement = "WIFI_CONNECT";
                // 60 * 1000 ms is one minute; only this slot doubles its AdMob interval, to 120000
                // ms.
                manager.fbIntervalMs = 60 * 1000;

                if(isold){
                    manager.admobIntervalMs = 60 * 1000 * 2;
                    manager.admobUnitId = "ADMOB_AD_UNIT_ID_1";
                    // The width is the width argument converted from px to dp, and the height is
                    // calculated from that width.
                    manager.adWidth = AppUsageUtils.px2Dp(width);
                    manager.adHeight = AdManager2.calAdmobMid(manager.adWidth, 132);
                }
                break;
            case "DISCOVERY":
                manager.fbPlacementId = "FB_PLACEMENT_ID_DISCOVERY";
                manager.placement = "DISCOVERY";
                manager.fbIntervalMs = 60 * 1000;
                if(isold){
                    manager.admobIntervalMs = 60 * 1000;
                    manager.admobUnitId = "ADMOB_AD_UNIT_ID_2";
                    manager.adWidth = AppUsageUtils.px2Dp(width);
                    // The second argument differs per slot (132, 250, 320, 80) and is paired with
                    // one of four AdManager2 height helpers, so changing a slot's size means
                    // changing both.
                    manager.adHeight = AdManager2.calAdmobHeight(manager.adWidth, 250);
                }
                break;
            case "RESULT":
                manager.fbPlacementId = "FB_PLACEMENT_ID_RESULT";
                manager.placement = "RESULT";
                manager.fbIntervalMs = 60 * 1000;
                if(isold){
                    manager.admobIntervalMs = 60 * 1000;
                    manager.admobUnitId = "ADMOB_AD_UNIT_ID_2"; //用同个
                    manager.adWidth = AppUsageUtils.px2Dp(width);
                    manager.adHeight = AdManager2.calAdmobHeight(manager.adWidth, 320);
                }
                break;
            case "CPU_INFO":
                manager.fbPlacementId = "FB_PLACEMENT_ID_CPU_INFO";
                manager.placement = "CPU_INFO";
                manager.fbIntervalMs = 60 * 1000;
                if(isold){
                    manager.admobIntervalMs = 60 * 1000;
                    // CPU_INFO and DEV_SCAN share this unit and banner sizing with 80, while
                    // DISCOVERY, RESULT, SMART_LOCK and SPEED_PROTECT share the second unit.
                    manager.admobUnitId = "ADMOB_AD_UNIT_ID_3";
                    manager.adWidth = AppUsageUtils.px2Dp(width);
                    manager.adHeight = AdManager2.calAdmobBanner(manager.adWidth, 80);
                }
                break;
            case "SMART_LOCK":
                manager.fbPlacementId = "FB_PLACEMENT_ID_SMART_LOCK";
                manager.placement = "SMART_LOCK";
                manager.fbIntervalMs = 60 * 1000;
                if(isold){
                    manager.admobIntervalMs = 60 * 1000;
                    manager.admobUnitId = "ADMOB_AD_UNIT_ID_2";
                    manager.adWidth = AppUsageUtils.px2Dp(width);
                    // Only SMART_LOCK uses the screen-based height helper; SPEED_PROTECT passes
                    // the same 250 to the plain helper.
                    manager.adHeight = AdManager2.calAdmobHeightScreen(manager.adWidth, 250);
                }
                break;
            case "SPEED_PROTECT":
                manager.fbPlacementId = "FB_PLACEMENT_ID_SPEED_PROTECT";
                manager.placement = "SPEED_PROTECT";
                manager.fbIntervalMs = 60 * 1000;
                if(isold){
                    manager.admobIntervalMs = 60 * 1000;
                    manager.admobUnitId = "ADMOB_AD_UNIT_ID_2";
                    manager.adWidth = AppUsageUtils.px2Dp(width);
                    manager.adHeight = AdManager2.calAdmobHeight(manager.adWidth, 250);
                }
                break;
            case "DEV_SCAN":
                manager.fbPlacementId = "FB_PLACEMENT_ID_DEV_SCAN";
                manager.placement = "DEV_SCAN";
                manager.fbIntervalMs = 60 * 1000;
                if(isold){
                    manager.admobIntervalMs = 60 * 1000;
                    manager.admobUnitId = "ADMOB_AD_UNIT_ID_3";
                    manager.adWidth = AppUsageUtils.px2Dp(width);
                    manager.adHeight = AdManager2.calAdmobBanner(manager.adWidth, 80);
                }
                break;
        }
    }
}
