/*
 * Turns a tap on an ad view into an action, chosen by the prefix of the ad's open URL. The mode is
 * fixed at construction. Modes 0, 2 and 3 go to handleClick, with the mode passed as the tag. Mode
 * 1 goes to openAdActivity, which only hands the URL to AdSpotActivity through an intent action.
 * Every path swallows its exceptions, so a failing click does nothing visible.
 */
package cn.ralrinor.android.click;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.ralrinor.android.AdSpotActivity;
import cn.ralrinor.android.api.ActionReporter;
import cn.ralrinor.android.api.AduuHelper;
import cn.ralrinor.android.api.ApkInstaller;
import cn.ralrinor.android.api.Logger;
import cn.ralrinor.android.model.AdInfo;
import cn.ralrinor.android.view.DownloadDialog;
import cn.ralrinor.android.view.DownloadWebView;

public class ClickListener implements View.OnClickListener {

    private AdInfo info = null;
    private String clickUrl;
    private Context context = null;
    private final int mode;
    /**
     * Only the dow: branch with tag 2 uses this, as the parent that receives the full-size
     * DownloadWebView.
     */
    private final ViewGroup container;

    public ClickListener(Context context, ViewGroup container, AdInfo info, int mode) {
        this.info = info;
        this.context = context;
        this.mode = mode;
        this.container = container;
    }

    private void handleClick(Context context, View v, int tag) {
        try {
            // The URL is re-read from info on every click, so a later change to the ad's open URL
            // takes effect on the next tap.
            clickUrl = info.getOpenUrl();

            if (clickUrl != null && clickUrl.length() != 0) {
                Logger.debug("IAD", "clickurl is:" + clickUrl);
                // Unlike the wal: branch, web: and scr: pass the whole URL, prefix included,
                // together with rsd, under the action "WEB".
                if (clickUrl.startsWith("web:") || clickUrl.startsWith("scr:")) {

                    Intent intent = new Intent(context, AdSpotActivity.class);

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    String url = info.getOpenUrl();
                    String rsd = info.getRsd();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("WEB");
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("rsd", rsd);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else if (clickUrl.startsWith("dow:")) {
                    if (tag == 2) {
                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                        container.addView(new DownloadWebView(context, info, clickUrl.substring(4)), params2);
                    } else if (tag == 3) {
                        new DownloadDialog(context, info, clickUrl.substring(4)).show();
                    } else if (tag == 0) {
                        String url = clickUrl.substring(4);
                        if (!TextUtils.isEmpty(url)) {
                            ApkInstaller.download(context, info, url);
                        }
                    }

                    // After any dow: click the view is made non-clickable, so further taps on it
                    // are no longer handled.
                    v.setClickable(false);
                } else if (clickUrl.startsWith("tel:")) {
                    AduuHelper.dialPhone(context, clickUrl.substring(4));
                    v.setClickable(true);
                } else if (clickUrl.startsWith("wal:")) {
                    // Here the intent is built on the application context, and only the stripped
                    // URL is sent, with no rsd.
                    Intent intent = new Intent(context.getApplicationContext(), AdSpotActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("ADWALL_INFO");
                    Bundle bundles = new Bundle();
                    bundles.putString("url", clickUrl.substring(4));
                    intent.putExtras(bundles);
                    context.startActivity(intent);
                    v.setClickable(true);
                }
                //Report click event.
                ActionReporter.report(context, info, 1);
            } else {
                Logger.warn("IAD", "no click url");
            }
        } catch (Exception e) {
        }
    }

    /**
     * The intent's action is set by the prefix. For web:, scr:, dow: and tel:, the full URL and
     * rsd are sent. For wal:, only the stripped URL is sent. With an unknown prefix, the intent is
     * still started, with no action and no extras. A null URL throws before the intent starts, and
     * the exception is swallowed.
     */
    public void openAdActivity(Context context) {
        try {
            Intent intent = new Intent(context, AdSpotActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            String url = info.getOpenUrl();
            String rsd = info.getRsd();

            if (url.startsWith("web:") || url.startsWith("scr:")) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("WEB");
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("rsd", rsd);
                intent.putExtras(bundle);
            } else if (url.startsWith("dow:")) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("DOW");
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("rsd", rsd);
                intent.putExtras(bundle);
            } else if (url.startsWith("tel:")) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("TEL");
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("rsd", rsd);
                intent.putExtras(bundle);
            } else if (url.startsWith("wal:")) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("ADWALL_INFO");
                Bundle bundles = new Bundle();
                bundles.putString("url", url.substring(4));
                intent.putExtras(bundles);
            }
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Modes other than 0 through 3 match neither test, so a tap does nothing.
            if (mode == 0 || mode == 2 || mode == 3) {
                handleClick(context, v, mode);
            }
            if (mode == 1) {
                openAdActivity(context);
            }
        } catch (Exception e) {
        }

    }

}
