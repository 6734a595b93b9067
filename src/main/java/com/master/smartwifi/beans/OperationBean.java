/*
 * Holds an operation's type and the string resource ids for its name and icon, as OperationFactory
 * fills them; the one-argument constructor sets only the type.
 */
package com.master.smartwifi.beans;

public final class OperationBean {
	private int type;
	private int operationName;
	private int icon;
	public final int getIcon() {
		return icon;
	}
	public final int getOperationName() {
		return operationName;
	}
	public final int getType() {
		return type;
	}
	public final void setIcon(int icon) {
		this.icon = icon;
	}
	public final void setOperationName(int operationName) {
		this.operationName = operationName;
	}
	public final void setType(int type) {
		this.type = type;
	}
	public OperationBean(int type){
		this.type = type;
	}
	public OperationBean(){}

}
