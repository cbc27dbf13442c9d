/*
 * Contract for logging a user event with screen ids, function code and log data.
 */
package com.samsung.android.voc.beta.common.util;

public interface IUserEventLog {
	
	abstract void addUserEventLog(String screenIds, int func, String logData);
}
