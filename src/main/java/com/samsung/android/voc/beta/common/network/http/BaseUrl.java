package com.samsung.android.voc.beta.common.network.http;

public enum BaseUrl {
    S3_UPLOAD("s3/");

    /**
     * The one setting that points every server address of the app (VOC engine, S3, community,
     * membership) at a host: the system property "voc.server", this machine by default.
     */
    public static final String SERVER = System.getProperty("voc.server", "http://127.0.0.1:8090/");

    private final String mPath;

    BaseUrl(String path) {
        mPath = path;
    }

    public String getUrl() {
        return SERVER + mPath;
    }
}
