package com.umeng.update;

/** Stand-in for Umeng's UpdateResponse: the newer version found. */
public class UpdateResponse {

    public final int versionCode;

    public UpdateResponse(int versionCode) {
        this.versionCode = versionCode;
    }
}
