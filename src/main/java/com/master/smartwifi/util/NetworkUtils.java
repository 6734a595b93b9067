/*
 * Static helpers for network and SIM state. Connectivity checks query ConnectivityManager
 * directly. SIM checks fall back on isDoubleSIM, which calls getByReflect with several
 * combinations of manager class, method name and parameter type. Reflection failures surface as
 * exceptions from getByReflect; isDoubleSIM swallows them and moves on to the next combination.
 */
package com.master.smartwifi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 *
 * 网络判断处理类
 */
@SuppressWarnings("WeakerAccess")
public final class NetworkUtils {
    /**
     * Calls the named method with the slot index, either on the runtime TelephonyManager class
     * (isSystemManager) or on a newly built MSimTelephonyManager, with an int or long parameter
     * (isIntParam). Returns the result's toString, or "" when the call returns null. A missing
     * class, constructor or method throws.
     */
    public static String getByReflect(Context context, Boolean isIntParam, Boolean isSystemManager, int subscriberId, String methodName) throws Exception {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Object managerInstance = null;
        Class managerClass = null;
        Class[] paramTypes = null;
        Method method = null;
        Object[] args = null;
        String result = "";
        if (isSystemManager) {
            managerClass = Class.forName(telephonyManager.getClass().getName());
        } else {
            String className = "android.telephony.MSimTelephonyManager";
            managerClass = Class.forName(className);
            // Takes the first public constructor and passes only the context, so that constructor
            // must accept a single Context.
            Constructor constructor = managerClass.getConstructors()[0];
            managerInstance = constructor.newInstance(context);
        }

        if (managerClass != null) {
            Method[] declaredMethods = managerClass.getDeclaredMethods();

            for (int index = 0; index < declaredMethods.length; ++index) {
                Method declaredMethod = declaredMethods[index];
                // Opens every declared method so that non-public ones can be invoked too.
                declaredMethod.setAccessible(true);
            }
        }

        if (isIntParam) {
            paramTypes = new Class[]{Integer.TYPE};
            method = managerClass.getDeclaredMethod(methodName, paramTypes);
            args = new Object[]{subscriberId};
            Object value;
            if (!isSystemManager && (value = method.invoke(managerInstance, args)) != null) {
                result = value.toString();
            }

            if (isSystemManager && (value = method.invoke(telephonyManager, args)) != null) {
                result = value.toString();
            }
        } else {
            // The long form passes the slot widened to long and always invokes on
            // telephonyManager.
            paramTypes = new Class[]{Long.TYPE};
            method = managerClass.getDeclaredMethod(methodName, paramTypes);
            args = new Object[]{subscriberId};
            Object value;
            if ((value = method.invoke(telephonyManager, new Object[]{(long) subscriberId})) != null) {
                result = value.toString();
            }
        }

        return result;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean isConnectionFast(int type, int subType) {
        if (type == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return false;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return false;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return false;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return true;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return false;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return true;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return false;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return true;
                // Unknown
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Tries five reflection recipes in order and keeps the first in which both slot reads
     * complete. A recipe that reads one slot before throwing leaves that value in place for the
     * next attempt.
     */
    public static int isDoubleSIM(Context context) {
        String slot0State = "";
        String slot1State = "";
        Boolean found = false;

        try {
            slot1State = getByReflect(context, true, false, 1, "getSimState");
            slot0State = getByReflect(context, true, false, 0, "getSimState");
            found = true;
        } catch (Exception e) {
        }

        if (!found) {
            try {
                slot1State = getByReflect(context, false, true, 1, "getSimState");
                slot0State = getByReflect(context, false, true, 0, "getSimState");
                found = true;
            } catch (Exception e) {
            }
        }

        if (!found) {
            try {
                slot0State = getByReflect(context, true, true, 0, "getSimState");
                slot1State = getByReflect(context, true, true, 1, "getSimState");
                found = true;
            } catch (Exception e) {
            }
        }

        if (!found) {
            try {
                slot0State = getByReflect(context, true, true, 0, "getSimStateGemini");
                slot1State = getByReflect(context, true, true, 1, "getSimStateGemini");
                found = true;
            } catch (Exception e) {
            }
        }

        if (!found) {
            try {
                slot0State = getByReflect(context, true, false, 0, "getSimState");
                slot1State = getByReflect(context, true, false, 1, "getSimState");
                found = true;
            } catch (Exception e) {
            }
        }

        // "5" is the string form of SIM_STATE_READY. Because && binds tighter than ||, the result
        // is 2 when both slots read ready. Otherwise it is 1 when slot 0 is ready, or when slot 1
        // reads ready even if no recipe succeeded, and 0 in all other cases; e.g. slot0 "5", slot1
        // "1" gives 1.
        return found && !slot0State.isEmpty() && !slot1State.isEmpty() && slot0State.equals("5") && slot1State.equals("5") ? 2 : (found && !slot0State.isEmpty() && !slot1State.isEmpty() && slot0State.equals("5") || slot1State.equals("5") ? 1 : 0);
    }

    public static boolean isNetWorkConnected(Context context) {
        boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any network in CONNECTED state counts, not only the active one; an empty array gives
        // false.
        NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
        for (int index = 0; index < allNetworkInfo.length; ++index) {
            if (allNetworkInfo[index].getState() == NetworkInfo.State.CONNECTED) {
                connected = true;
                break;
            }
        }
        return connected;
    }

    public static boolean isSimNormal(Context context) {
        boolean simReady = false;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY sets the flag; every other state, listed or not, leaves it false.
        switch (telephonyManager.getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
            case TelephonyManager.SIM_STATE_UNKNOWN:
                simReady = false;
                break;
            case TelephonyManager.SIM_STATE_READY:
                simReady = true;
        }
        // Reduces to simReady || isDoubleSIM(context) != 0; isDoubleSIM runs only when the default
        // SIM is not ready.
        return !(!simReady && isDoubleSIM(context) == 0) || simReady;
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Checks only the type of the active network, not whether it is connected; no active
        // network gives false.
        return activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected(NetworkInfo info) {
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
