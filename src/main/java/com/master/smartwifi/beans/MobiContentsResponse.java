/*
 * Serializable response holding a session id and the list of MobiContent documents, exposed
 * through getters only.
 */
package com.master.smartwifi.beans;

import java.io.Serializable;
import java.util.List;

public class MobiContentsResponse implements Serializable {
    private String sessionId;
    private List<MobiContent> documents;

    public List<MobiContent> getDocuments() {
        return documents;
    }

    public String getSessionId() {
        return sessionId;
    }
}
