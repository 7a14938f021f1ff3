package com.tandong.sa.bv;

/** Stand-in for SmartAndroid's BelowView: the code only declares fields of this type. */
public class BelowView {
}
