package com.baidu.frontia.api;

/** Stand-in for Baidu Frontia's FrontiaAuthorization: only its media types are used. */
public class FrontiaAuthorization {

    public enum MediaType {
        SINAWEIBO, QQFRIEND, QZONE, QQWEIBO
    }
}
