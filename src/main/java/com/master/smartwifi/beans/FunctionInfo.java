/*
 * Describes one app feature: name, description, help, status, icon, link and extra text, plus
 * count, level and type numbers. Every text field starts as "", so none is null until a caller
 * assigns one. The feature list is kept as one "##"-separated string set by setmFunction and split
 * into a cached list the first time getmFunctionArray is called.
 */
package com.master.smartwifi.beans;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public final class FunctionInfo implements Serializable {
    public int functionCount;
    public int functionLevel;
    /**
     * Cache filled from functionText; it is empty until getmFunctionArray first splits the text.
     */
    private ArrayList<String> functionList;
    private String functionText;
    public String nameText;
    public String descriptionText;
    public String helpText;
    public String statusText;
    public String iconText;
    public String linkText;
    public String extraText;
    public int functionType;

    public FunctionInfo() {
        this.nameText = "";
        this.descriptionText = "";
        this.iconText = "";
        this.linkText = "";
        this.helpText = "";
        this.statusText = "";
        this.extraText = "";
        this.functionText = "";
        this.functionList = new ArrayList<>();
    }

    // Lazily splits the "##"-separated function text into a list
    public final ArrayList<String> getmFunctionArray() {
        // The text is split only while the cache is empty, so calling setmFunction after a
        // successful split does not change the returned list. For example, "wifi##speed##scan"
        // yields three items, and "a##" yields just "a" because split drops trailing empty
        // strings.
        if (this.functionList.isEmpty() && !TextUtils.isEmpty(this.functionText)) {
            String[] parts = this.functionText.split("##");
            this.functionList.clear();
            String[] items = parts;
            int count = parts.length;
            for (int index = 0; index < count; ++index) {
                this.functionList.add(items[index]);
            }
        }

        // Returns the cached list itself, so changes a caller makes to it persist in this object.
        return this.functionList;
    }

    public final void setmFunction(String func) {
        this.functionText = func;
    }
}
