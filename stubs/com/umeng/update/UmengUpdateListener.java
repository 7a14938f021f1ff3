package com.umeng.update;

/** Stand-in for Umeng's UmengUpdateListener: status 0 newer version, 1 none. */
public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
