/*
 * Holds one logged event row: the SDK version, message, error text and timestamp, plus the _id
 * that deletion matches.
 */
package com.dm.sdk.database;

public final class EventRecord extends BaseBean {
	public int rowId;

	public int sdkVersion;
	public String message;
	public String errorInfo;
	public long timestamp;

	@Override
	public String toString() {
		return "EventBean{sv='" + sdkVersion + "'" + "id=" + rowId +
				", sv=" + sdkVersion +
				", msg='" + message + '\'' +
				", erroInfo='" + errorInfo + '\'' +
				", tms=" + timestamp +
				'}';
	}
}
