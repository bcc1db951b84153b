/*
 * Caches whether the music service environment initialised, so check only runs initialisation
 * again until one attempt succeeds.
 */
package cn.ralrinor.android.api;

import android.content.Context;

import com.cmsc.cmmusic.init.InitCmmInterface;

/**
 * 彩铃（移动音乐）服务的激活
 */
public class ActivationChecker {

    private static boolean activated = false;

    public static boolean check(Context context) {
        return activated || activate(context);
    }

    public static boolean activate(Context context) {
        activated = InitCmmInterface.initCmmEnv(context);
        return activated;
    }
}
