package cn.ralrinor.android.api;

import android.content.Context;
import android.webkit.WebView;

import com.cmsc.cmmusic.init.GetAppInfoInterface;
import com.cmsc.cmmusic.init.InitCmmInterface;

public class crbt {
    public static WebView webView = null;
    public static String defaultCode = "000000";
    public static String platformCode = "CMOMP";
    private Context context;//上下文

    public crbt(Context context, WebView webView) {

        if (context != null) {
            this.context = context;
        }
        if (webView != null) {
            crbt.webView = webView;
        }
    }

    public String getAppid() {
        return GetAppInfoInterface.getAppid(context);
    }

    public String getIMSI() {
        return GetAppInfoInterface.getIMSI(context);
    }

    public String getNetWork() {
        return GetAppInfoInterface.getNetMode(context);
    }

    public String getPackageName() {
        return GetAppInfoInterface.getPackageName(context);
    }

    public String getSDKVersion() {
        return GetAppInfoInterface.getSDKVersion();
    }

    public String getSign() {
        return GetAppInfoInterface.getSign(context);
    }

    public boolean initCheck() {
        return ActivationChecker.check(context);
    }

    public void initCmmEnv() {
        InitCmmInterface.initCmmEnv(context);
    }
}
