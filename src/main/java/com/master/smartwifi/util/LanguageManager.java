/*
 * Holds one process-wide LanguageManager that reads the user's language choice from default
 * SharedPreferences and applies it to the context's resources and the JVM default locale. The
 * system locale is captured when the instance is built. refreshLanguage then maps the stored code
 * to a Locale, sets layout direction and updates the configuration, after which getCurrentLocale
 * reports the applied locale.
 */
package com.master.smartwifi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.Locale;

/**
 * 语言管理类
 */
@SuppressWarnings({"WeakerAccess", "BooleanMethodIsAlwaysInverted", "unused"})
public final class LanguageManager {
    private static LanguageManager instance;

    private Locale appLocale;      // 当前应用语言
    private Locale systemLocale;  // 系统语言
    private Context context;
    private String languageCode;

    // reloadDefaultLocale runs before the context is stored, so it must not use context.
    private LanguageManager(Context context) {
        reloadDefaultLocale();
        this.context = context;
    }

    // Throws until getInstance or init has created the instance.
    public static LanguageManager get() {
        if (instance == null) {
            throw new IllegalStateException("language setting not initialized yet");
        }
        return instance;
    }

    public static LanguageManager getInstance(Context context) {
        if (instance == null) {
            // getInstance stores the application context, while init stores whatever context it is
            // given.
            instance = new LanguageManager(context.getApplicationContext());
        }
        return instance;
    }

    public static Locale getLocale(Context context) {
        return getInstance(context).getCurrentLocale();
    }

    @SuppressWarnings("unused")
    public static void init(Context context) {
        if (instance == null) {
            instance = new LanguageManager(context);
        }
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean isLayoutReverse(Context context) {
        // Always false below API 17.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * 得到当前语言
     */
    public Locale getCurrentLocale() {
        // Until a refreshLanguage succeeds, this falls back to the JVM default.
        return appLocale != null ? appLocale : Locale.getDefault();
    }

    /**
     * 获取用户配置的语言代码(如果用户没有配置则反馈auto)
     */
    public String getLanguage() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // "auto" means follow the system locale captured at construction.
        return preferences.getString("language", "auto");
    }

    /**
     * 应用用户配置的语言
     */
    @SuppressWarnings("unused")
    public void refreshLanguage() {
        String parseLanguages = getLanguage();
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        Locale targetLocale = null;
        // Any unknown code gets US English as its locale.
        switch (parseLanguages) {
            case "zh":
                targetLocale = new Locale("zh", "");
                break;
            case "en":
                targetLocale = new Locale("en", "US");
                break;
            case "ar":
                targetLocale = new Locale("ar");
                break;
            case "auto":
                targetLocale = systemLocale;
                break;
            default:
                targetLocale = new Locale("en", "US");
                break;
        }
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.locale = targetLocale;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Only auto and ar take their layout direction from the locale; zh, en and unknown
                // codes pass null instead.
                if (parseLanguages.equals("auto") || "ar".equals(parseLanguages)) {
                    config.setLayoutDirection(targetLocale);
                } else {
                    config.setLayoutDirection(null);
                }
            }
            resources.updateConfiguration(config, dm);
        } catch (Exception e) {
            // If updating fails, appLocale and the JVM default stay as they were.
            return;
        }
        if (targetLocale != null) {
            appLocale = targetLocale;
            // Afterwards Locale.getDefault returns this locale, so a later reloadDefaultLocale
            // captures the app's choice rather than the device's.
            Locale.setDefault(targetLocale);
        }
    }

    /**
     * 加载系统默认语言
     */
    public void reloadDefaultLocale() {
        systemLocale = Locale.getDefault();
        // Any Chinese variant collapses to bare zh; for example zh_TW becomes zh, dropping the
        // region.
        if (systemLocale.getLanguage().contains("zh")) {
            systemLocale = new Locale("zh");
        }
        languageCode = systemLocale.getLanguage();
    }

    /**
     * 保存用户配置的语言
     */
    public void saveLanguage(String languageCode) {
        // commit writes synchronously; the new code takes effect only at the next refreshLanguage.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString("language", languageCode).commit();
    }

}
