/*
 * Opens Android's share chooser and calls onSuccess straight away, before anything is shared.
 */
package com.baidu.frontia.api;

import android.content.Context;
import android.content.Intent;

/** Stand-in for Baidu Frontia's FrontiaSocialShare: hands the content to Android's share chooser. */
public class FrontiaSocialShare {

    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    // mediaType 不区分平台，都交给系统的分享
    public void share(FrontiaSocialShareContent c, String mediaType, FrontiaSocialShareListener l) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, c.title);
        intent.putExtra(Intent.EXTRA_TEXT, c.content + "\n" + c.getLinkUrl());
        context.startActivity(Intent.createChooser(intent, c.title));
        l.onSuccess();
    }
}
