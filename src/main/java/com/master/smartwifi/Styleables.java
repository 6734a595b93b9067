package com.master.smartwifi;

/**
 * The attribute arrays that the custom views read with obtainStyledAttributes. Each array is
 * declared in res/values/attrs.xml with its attributes in the index order the view reads them.
 */
public final class Styleables {
    public static final int[] ActionBar = R.styleable.ActionBar;
    public static final int[] BatteryProgressBar = R.styleable.BatteryProgressBar;
    public static final int[] CheckSafeView = R.styleable.CheckSafeView;
    public static final int[] CircleProgressBar = R.styleable.CircleProgressBar;
    public static final int[] DrawerMenuItemView = R.styleable.DrawerMenuItemView;
    public static final int[] FontIconView = R.styleable.FontIconView;
    public static final int[] SettingItemView = R.styleable.SettingItemView;
    public static final int[] ToolsItemView = R.styleable.ToolsItemView;

    private Styleables() {
    }
}
