// Stand-in for the China Mobile music SDK (carrier sign-in/billing service): its initialisation always refuses.
package com.cmsc.cmmusic.init;

import android.content.Context;

public class InitCmmInterface {

    /** @return 是否初始化成功；无运营商服务，总是 false */
    public static boolean initCmmEnv(Context context) {
        return false;
    }
}
