package com.baidu.frontia.api;

import android.net.Uri;

/** Stand-in for Baidu Frontia's FrontiaSocialShareContent: title, text and link of a share. */
public class FrontiaSocialShareContent {

    String title;
    String content;
    private String linkUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * The image is dropped in this stub, while Frontia attaches it to the shared content.
     */
    public void setImageUri(Uri uri) {
    }

    public void setWXMediaObjectType(int type) {
    }
}
