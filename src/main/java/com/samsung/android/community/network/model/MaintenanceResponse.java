package com.samsung.android.community.network.model;

// Detail of the error body the server sends while it is under maintenance
public class MaintenanceResponse {
    private long startTime;
    private long endTime;
    private String message;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getMessage() {
        return message;
    }
}
