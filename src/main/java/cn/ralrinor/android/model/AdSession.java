/*
 * Keeps the current install's values in static fields, so only one install session exists at a
 * time and each setter call overwrites the last value.
 */
package cn.ralrinor.android.model;

/**
 * 安装会话：INSTALL_RUN 开始时保存的值，安装完成时 AdReceiver 读取
 */
public class AdSession {

    private static String installFrom;
    private static String ext;
    private static String adId;
    private static String rsd;
    private static String plusCent;
    private static String type;

    /**
     * Setters replace the value seen by every reader at once.
     */
    public static void setInstallFrom(String value) { installFrom = value; }
    public static void setExt(String value) { ext = value; }
    public static void setAdId(String value) { adId = value; }
    public static void setRsd(String value) { rsd = value; }
    public static void setPlusCent(String value) { plusCent = value; }
    public static void setType(String value) { type = value; }

    public static String getInstallFrom() { return installFrom; }
    public static String getExt() { return ext; }
    public static String getAdId() { return adId; }
    public static String getRsd() { return rsd; }

    // AdReceiver 读的名字：来源(ADWALL/APK_INSTALL)、广告墙ID、应用ID
    public static String getType() { return installFrom; }
    public static String getWallId() { return ext; }
    public static String getAppId() { return adId; }
    // 系统下载（DownloadDb）的标记和ID：安装开始时没有传来
    public static String getDownloadFlag() { return "0"; }
    public static String getDownloadId() { return null; }
}
