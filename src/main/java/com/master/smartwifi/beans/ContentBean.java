/*
 * Mutable holder for a type code, a content string and an operation name id, stored without
 * checks.
 */
package com.master.smartwifi.beans;

public final class ContentBean {
	private int type;
	private String content;
	private int operationName;
	public final String getContent() {
		return content;
	}
	public final int getType() {
		return type;
	}
	public final void setContent(String content) {
		this.content = content;
	}
	public final void setOperationName(int operationName) {
		this.operationName = operationName;
	}
	public final void setType(int type) {
		this.type = type;
	}
}
