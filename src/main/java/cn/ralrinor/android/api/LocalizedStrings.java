package cn.ralrinor.android.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds fixed Chinese UI strings for the download list, looked up by key; an unknown key gives
 * null.
 */
public class LocalizedStrings {

    private static final Map<String, String> strings = new HashMap<String, String>();

    static {
        strings.put("downloading", "下载中");
        strings.put("stop_download", "[已停止]");
        strings.put("tip", "提示");
        strings.put("download_again", "重新下载");
    }

    public static String localize(String key) {
        return strings.get(key);
    }
}
