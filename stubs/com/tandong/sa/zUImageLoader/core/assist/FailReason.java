package com.tandong.sa.zUImageLoader.core.assist;

/** Stand-in for SmartAndroid's copy of the image loader's FailReason: the code reads nothing from it. */
public class FailReason {
}
