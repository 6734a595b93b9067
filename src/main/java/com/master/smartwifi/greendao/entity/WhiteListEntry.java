/*
 * Mutable record for one WHITE_LIST row, mapped by WhiteListDao and keyed by the autoincrement
 * _id. A null id means SQLite assigns the key on insert, and the DAO writes it back through setId.
 */
package com.master.smartwifi.greendao.entity;

public class WhiteListEntry
{
    private String description;
    private Long id;
    private String packagesName;
    /**
     * Although boxed, timestamp and type must be set before the entry is written, because
     * WhiteListDao unboxes both into NOT NULL columns.
     */
    private Long timestamp;
    private Integer type;

    public WhiteListEntry() {
        this.id = null;
    }

    public WhiteListEntry(Long id, Long timestamp, Integer type, String packagesName, String description) {
        this.id = null;
        this.id = id;
        this.timestamp = timestamp;
        this.type = type;
        this.packagesName = packagesName;
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * The accessors use the spelling packagsname, matching WhiteListDao.Properties, while the
     * value is stored in column packagenames.
     */
    public String getPackagsname() {
        return this.packagesName;
    }

    public Long getTimestamp() {
        return this.timestamp;
    }

    public Integer getType() {
        return this.type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPackagsname(String packagesName) {
        this.packagesName = packagesName;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
