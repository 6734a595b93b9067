package com.master.smartwifi.greendao.gen;

import org.greenrobot.greendao.Property;

/**
 * The property name "packagsname" matches the entity accessor, while the column name is
 * "packagenames".
 */
public class WhiteListDao$Properties {
    public final static Property id = new Property(0, Long.class, "id", true, "_id");
    public final static Property timestamp = new Property(1, long.class, "timestamp", false, "timestamp");
    /**
     * Declared as a primitive int because the type column is NOT NULL.
     */
    public final static Property type = new Property(2, int.class, "type", false, "type");
    public final static Property packagesName = new Property(3, String.class, "packagsname", false, "packagenames");
    public final static Property description = new Property(4, String.class, "description", false, "description");
}
