package com.baidu.frontia;

import com.baidu.frontia.api.FrontiaSocialShare;

/** Stand-in for Baidu Frontia's entry class: gives the social share. */
public class Frontia {

    public static FrontiaSocialShare getSocialShare() {
        return new FrontiaSocialShare();
    }
}
