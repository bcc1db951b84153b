/*
 * Runs SdkChecker.isSdkValid once at construction and ignores its result.
 */
package cn.ralrinor.android.api;

import android.content.Context;

/**
 * 检查SDK接入（结果见日志 AduuSdkCheck）
 */
public class SdkProbe {

    public SdkProbe(Context context) {
        SdkChecker.isSdkValid(context);
    }
}
