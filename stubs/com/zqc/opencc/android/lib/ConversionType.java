/*
 * Stand-in for ConversionType (library com.zqc.opencc.android.lib, OpenCC for Android): the
 * conversion to run. Only T2S (traditional to simplified) is called and supported.
 */
package com.zqc.opencc.android.lib;

public enum ConversionType {
    T2S
}
