/*
 * Groups integer codes for server response fields: notice type (0 to 3), deletion state (not
 * deleted, by user, by admin) and an owner flag where 1 means deletable and 0 not.
 */
package com.samsung.android.community.constant;

public class ServerResponseConstant {

	public static class NoticeTypeCode {
		public static final int NOT_NOTICE = 0x00;
		public static final int ANNOUNCEMENT = 0x01;
		public static final int POLL = 0x02;
		public static final int EVENT = 0x03;
	}

	public static class DeleteCode {
		public static final int NOT_DELETED = 0x00;
		public static final int DELETED_BY_USER = 0x01;
		public static final int DELETED_BY_ADMIN = 0x02;
	}

	public static class OwnerFlag {
		public static final int DELETABLE = 0x01;
		public static final int NOT_DELETABLE = 0x00;
	}

}
