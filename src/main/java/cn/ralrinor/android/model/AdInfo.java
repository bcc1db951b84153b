/*
 * A serializable holder for one ad's fields, all strings, which start as null and are filled
 * through setter and getter pairs. isValid checks, per smode, that the content the display needs
 * is present and loadable. toString dumps every field in a compact key:value form.
 */
package cn.ralrinor.android.model;

import android.content.Context;
import android.text.TextUtils;

import cn.ralrinor.android.api.ImageUtils;
import cn.ralrinor.android.download.InterstitialAdManager;

import java.io.Serializable;

/**
 * It returns the ad infomation to you.
 */
public class AdInfo implements Serializable {

    private String rsd = null;
    private String id = null;
    private String image = null;
    private String name = null;
    private String title = null;
    private String openUrl = null;
    private String resource = null;
    private String picture = null;
    private String bigPicture = null;
    private String background = null;
    private String statCode = null;
    private String icon = null;
    private String spos = null;
    /**
     * The values "1", "2" and "3" choose the checks in isValid, and AdInterstitialView uses the
     * same values to choose its layout.
     */
    private String smode = null;
    private String openWay = null;
    private String url = null;

    public String getSpos() {
        return spos;
    }

    public void setSpos(String spos) {
        this.spos = spos;
    }

    /**
     * Rerurn true if all the required ninformation is available, while return false otherwise.
     *
     * @param context system context.
     * @return ture or false
     */
    public boolean isValid(Context context) {
        // Starts as false. Any exception inside, such as a null picture or url, leaves the result
        // false.
        boolean valid = false;

        try {
            // A null or empty smode, or any value other than "1", "2" or "3", yields false.
            if (getSmode() != null && getSmode().length() != 0) {
                if ("1".equals(getSmode())) {
                    // A text ad needs a non-empty name and an image that ImageUtils can load as a
                    // bitmap.
                    if (!TextUtils.isEmpty(getName())) {
                        if (null != ImageUtils.loadBitmap(context, getImage())) {
                            valid = true;
                        }
                    }
                } else if ("2".equals(getSmode())) {
                    // A picture ad accepts a name ending in .gif, .Gif or .GIF without loading it.
                    // Other casings, such as "a.gIf", fall through to the bitmap check. A null
                    // picture throws here, so the result is false.
                    if (getPicture().endsWith(".gif") || getPicture().endsWith(".Gif") || getPicture().endsWith(".GIF")) {
                        valid = true;
                    } else if (null != ImageUtils.loadBitmap(context, getPicture()) && !TextUtils.isEmpty(getPicture())) {
                        valid = true;
                    }
                } else if ("3".equals(getSmode())) {
                    // An html ad needs a non-empty url. A url not ending in a zip suffix is
                    // accepted with no further checks.
                    if (!TextUtils.isEmpty(getUrl())) {
                        if (getUrl().endsWith(".zip") || getUrl().endsWith(".Zip") || getUrl().endsWith(".ZIP")) {
                            InterstitialAdManager manager = new InterstitialAdManager(context);
                            String[] files = manager.listHtmlFiles(getUrl());
                            // A zip counts only if InterstitialAdManager lists at least one html
                            // file for it. A null listing throws, and the result is false.
                            if (files.length != 0) {
                                valid = true;
                            }
                        } else {
                            valid = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return valid;
    }

    public String getSmode() {
        return smode;
    }

    public void setSmode(String smode) {
        this.smode = smode;
    }

    public String getOpenWay() {
        return openWay;
    }

    public void setOpenWay(String openWay) {
        this.openWay = openWay;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRsd() {
        return rsd;
    }

    public void setRsd(String rsd) {
        this.rsd = rsd;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getBigPicture() {
        return bigPicture;
    }

    public void setBigPicture(String bigPicture) {
        this.bigPicture = bigPicture;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getStatCode() {
        return statCode;
    }

    public void setStatCode(String statCode) {
        this.statCode = statCode;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Each getter result is concatenated, so a null field prints as "null". For example,
        // "o:null;" appears when there is no open URL.
        return new StringBuffer()
                .append("bg:" + this.getBackground() + ";")
                .append("bp:" + this.getBigPicture() + ";")
                .append("i:" + this.getImage() + ";")
                .append("icon:" + this.getIcon() + ";")
                .append("id:" + this.getId() + ";")
                .append("o:" + this.getOpenUrl() + ";")
                .append("p:" + this.getPicture() + ";")
                .append("r:" + this.getResource() + ";")
                .append("rsd:" + this.getRsd() + ";")
                .append("stc:" + this.getStatCode() + ";")
                .append("td:" + this.getTitle() + ";")
                .append("spos:" + this.getSpos() + ";")
                .append("smode:" + this.getSmode() + ";")
                .append("ow:" + this.getOpenWay() + ";")
                .append("url:" + this.getUrl() + ";")
                .toString();
    }
}
