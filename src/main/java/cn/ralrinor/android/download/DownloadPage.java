/*
 * Builds and shows the download list and a set of overlay ad views on the activity held in
 * context. loadDownloads reads every entry of the downloadinfo preferences, splits each '#'-joined
 * value into a row map, installs a DownloadLayout as the content view and starts DownloadStartTask
 * on a new thread. RefreshTask later rebuilds the same shared fields through that task's page, so
 * loadDownloads must run first. DownloadContextMenu and RedownloadTask read listView,
 * selectedPosition and context from here. Each show method stacks a new layer with addContentView
 * over what is already shown, and most of them swallow any exception.
 */
package cn.ralrinor.android.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import cn.ralrinor.android.AdListener;
import cn.ralrinor.android.AdSpotActivity;
import cn.ralrinor.android.api.ActionReporter;
import cn.ralrinor.android.api.AduuHelper;
import cn.ralrinor.android.api.FileHelper;
import cn.ralrinor.android.api.ImageUtils;
import cn.ralrinor.android.api.LocalizedStrings;
import cn.ralrinor.android.api.Logger;
import cn.ralrinor.android.model.AdInfo;
import cn.ralrinor.android.model.AdSession;
import cn.ralrinor.android.view.AdCarouselView;
import cn.ralrinor.android.view.AdInterstitialView;
import cn.ralrinor.android.view.AdWebView;
import cn.ralrinor.android.view.DownloadLayout;
import cn.ralrinor.android.view.DownloadListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 下载列表面板
 *
 */
public class DownloadPage {
    /**
     * Must be an Activity for every view-building method, since each one casts it; showSpotAd
     * further needs an AdSpotActivity.
     */
    Context context = null;
    SharedPreferences prefs = null;
    /**
     * Map read from the preferences. Every value is cast to a String of '#'-separated fields, so a
     * value of another type throws and aborts loadDownloads.
     */
    Map downloads = null;
    /**
     * Filled only by RefreshTask from FileHelper.installedPackages, and looked up there by the
     * first field of an entry.
     */
    Map installedPackages = null;
    DownloadListAdapter adapter = null;
    /**
     * These are the list objects the adapter was built with. RefreshTask edits sections and groups
     * in place rather than replacing them, so the adapter keeps seeing its own references.
     */
    List sections = null;
    List groups = null;
    Map headerItem = null;
    List rowItems = null;
    Map rowItem = null;
    DownloadLayout layout = null;
    ExpandableListView listView = null;
    Button closeButton = null;
    /**
     * Working variables of the parse loop, kept as fields and overwritten by both loadDownloads
     * and RefreshTask.
     */
    Collection downloadValues = null;
    Iterator valueIterator = null;
    String[] apkFields = null;
    String currentEntry = null;
    /**
     * Flat list position that DownloadContextMenu looks up; at its initial 0 the menu adds no
     * item.
     */
    int selectedPosition = 0;

    public DownloadPage(Context context){
        this.context = context;
    }

    public void loadDownloads(){
        try {
            prefs = AduuHelper.getSharedPrefs(context, "downloadinfo");
            downloads = prefs.getAll();
            sections = new ArrayList();
            headerItem = new HashMap();
            // The header title is the localized label followed by the entry count in brackets, so
            // three stored entries end in "(3)".
            headerItem.put("titel",LocalizedStrings.localize("downloading") + "(" + String.valueOf(downloads.size()) + ")");
            sections.add(headerItem);
            rowItems = new ArrayList();
            downloadValues = downloads.values();
            valueIterator = downloadValues.iterator();
            // Each stored value becomes one row map, and all rows go into a single group.
            while(valueIterator.hasNext()){
                rowItem = new HashMap();
                currentEntry = (String)valueIterator.next();
                Logger.log("DDD",currentEntry.toString());
                // split drops trailing empty strings, so "a#b##" yields only two fields.
                apkFields = currentEntry.split("#");
                // Each field has its own try, so a short entry just leaves later keys out. For
                // "a#b##" the row gets APKNAME and APKURL, while indexes 2 to 4 throw and are
                // ignored; empty fields in the middle are skipped by isEmpty.
                try {if(!TextUtils.isEmpty(apkFields[0]))rowItem.put("APKNAME", apkFields[0]);}catch(Exception e){}
                try{if(!TextUtils.isEmpty(apkFields[1]))rowItem.put("APKURL", apkFields[1]);}catch(Exception e){}
                try{if(!TextUtils.isEmpty(apkFields[2]))rowItem.put("APKPRO", apkFields[2]);}catch(Exception e){}
                try{if(!TextUtils.isEmpty(apkFields[3]))rowItem.put("APKSIZE", apkFields[3]);}catch(Exception e){}
                try{if(!TextUtils.isEmpty(apkFields[4]))rowItem.put("APKRSD", apkFields[4]);}catch(Exception e){}
                rowItems.add(rowItem);
            }
            Logger.log("DDD",rowItems.toString());
            groups = new ArrayList();
            groups.add(rowItems);
            Logger.log("DDD",groups.toString());
            adapter = new DownloadListAdapter(context, sections, groups);
            layout = new DownloadLayout(context);
            listView = layout.listView;
            listView.setAdapter(adapter);
            // Both list listeners receive this page; the context menu reads selectedPosition and
            // listView from it.
            listView.setOnItemLongClickListener(new ItemLongClickListener(this));
            listView.setOnCreateContextMenuListener(new DownloadContextMenu(this));
            ((Activity) context).setContentView(layout);
            closeButton = layout.closeButton;
            closeButton.setOnClickListener(new CloseClickListener(this));
            // The background task is started only after every shared field is filled, because the
            // refresh path reads them.
            new Thread(new DownloadStartTask(this)).start();
        } catch(Exception e){
            // Any failure returns silently, possibly after the content view was already replaced.
            return;
        }
    }

    /**
     * Shows a list dialog with two fixed source labels. ImageSourceListener gets this page, the
     * apk name and the passed context, which need not be the page's own context.
     */
    public void showImageSourceDialog(Context context, String apkname){
        final CharSequence[] sources = {"相机", "相册"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("选择图片来源");
        builder.setItems(sources, new ImageSourceListener(this, apkname, context));
        builder.create();
        builder.show();
    }

    public void handleAdWallIntent(WebView webView, Intent intent, Handler handler, AdInfo apkInfo, BroadcastReceiver broadcastReceiver){
        try {
            // install_from decides which extras are copied: ADWALL copies five values, APK_INSTALL
            // only rsd, and any other value none. A missing extras bundle throws here, and nothing
            // else runs.
            AdSession.setInstallFrom(intent.getExtras().getString("install_from"));
            if(AdSession.getInstallFrom() != null){
                if(AdSession.getInstallFrom().equals("ADWALL")){
                    AdSession.setExt(intent.getExtras().getString("ext"));
                    AdSession.setAdId(intent.getExtras().getString("adId"));
                    AdSession.setRsd(intent.getExtras().getString("rsd"));
                    AdSession.setPlusCent(intent.getExtras().getString("plusCent"));
                    AdSession.setType(intent.getExtras().getString("type"));
                }
                if(AdSession.getInstallFrom().equals("APK_INSTALL")){
                    AdSession.setRsd(intent.getExtras().getString("rsd"));
                }
            }
            // The receiver is registered before reporting and cleanup, so a later exception still
            // leaves it registered. The package data scheme limits matches to intents carrying a
            // package URI.
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            filter.addAction(Intent.ACTION_BOOT_COMPLETED);
            filter.addDataScheme("package");
            context.registerReceiver(broadcastReceiver, filter);
            String apkname = intent.getExtras().getString("file");
            // The file extra is resolved only when it is a bare name; otherwise apk stays null and
            // no file is removed.
            File apk = isPlainFileName(apkname) ? FileHelper.getFile(context, apkname) : null;
            if(AdSession.getInstallFrom() != null){
                if(AdSession.getInstallFrom().equals("ADWALL")){
                    ActionReporter.report(context, AdSession.getExt(), AdSession.getAdId(), AdSession.getRsd(), 5);
                }
                if(AdSession.getInstallFrom().equals("APK_INSTALL")){
                    // For APK_INSTALL, a new AdInfo carrying only rsd replaces the passed apkInfo
                    // for the report.
                    apkInfo = new AdInfo();
                    apkInfo.setRsd(AdSession.getRsd());
                    ActionReporter.report(context, apkInfo, 5);
                }
            }
            if(apk != null){
                FileHelper.cleanup(context, apk);
            }
        } catch(Exception e){
            // An exception stops the remaining steps without notice.
            return;
        }
    }

    /**
     * Accepts only non-empty single path components. "a.apk" passes; "dir/a.apk" and "../a.apk"
     * fail because getName returns "a.apk"; "." and ".." are rejected explicitly because getName
     * leaves them unchanged.
     */
    private static boolean isPlainFileName(String name){
        return name != null && name.length() > 0 && !name.equals(".") && !name.equals("..")
                && new File(name).getName().equals(name);
    }

    /**
     * Adds a transparent full-screen layer over the current content and centers an
     * AdInterstitialView in it, with an exit button in that view's top-right corner.
     */
    public void showFloatingAd(AdInfo info, int iWidth, int iHeight, int width, int height, String borderType, int resId, AdListener adListener){
        try {
            RelativeLayout layout = new RelativeLayout(context);
            LayoutParams rlp1 = new LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            layout.setBackgroundColor(Color.TRANSPARENT);
            ((Activity) context).addContentView(layout, rlp1);
            LayoutParams rlp = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            // iWidth and iHeight override the WRAP_CONTENT sizes, so they act as raw pixel sizes.
            rlp.height = iHeight;
            rlp.width = iWidth;
            AdInterstitialView interstitialView = new AdInterstitialView(context, info, iWidth, iHeight, borderType, resId, adListener);
            layout.addView(interstitialView, rlp);
            Button exitButton = new Button(context);
            int iconsize = 25;
            LayoutParams rlp2 = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlp2.addRule(RelativeLayout.CENTER_VERTICAL);
            final float scale = context.getResources().getDisplayMetrics().density;
            // Converts 25 dp to pixels with rounding: at density 2.0, 25*2+0.5=50.5, which
            // truncates to 50.
            int addsize = (int) (iconsize * scale + 0.5f);
            rlp2.height = addsize;
            rlp2.width = addsize;
            exitButton.setBackgroundDrawable(new BitmapDrawable(ImageUtils.loadAssetBitmap(context, "aduu_res/exit.png", true)));
            // The exit icon comes from assets, and its click handler receives this page.
            exitButton.setOnClickListener(new ExitClickListener(this));
            // The button goes inside interstitialView rather than the outer layer, so it is laid
            // out relative to the ad.
            interstitialView.addView(exitButton, rlp2);
        } catch (Exception e){
            // A failure drops the ad silently and may leave the empty transparent layer already
            // added.
            return;
        }
    }

    /**
     * Adds an AdCarouselView over the current content, then tells the listener the screen is
     * presented. There is no try, so a context that is not an AdSpotActivity throws
     * ClassCastException to the caller.
     */
    public void showSpotAd(AdInfo info, AdListener adListener){
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        AdCarouselView spotView = new AdCarouselView(context, info, adListener);
        ((AdSpotActivity)context).addContentView(spotView,params);
        // The listener is optional; with null, only the view is added.
        if(adListener != null){
            adListener.onPresentScreen();
        }
    }

    /**
     * Adds a white full-screen layer with an 8-pixel horizontal progress bar, which AdWebView
     * receives together with the url, info and a last argument of 0. Zoom controls and both
     * scrollbars are on, unlike the three progress variants.
     */
    public void showWebAd(AdInfo info, String url){
        try {
            RelativeLayout layout = new RelativeLayout(context);
            LayoutParams rlp1 = new LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            layout.setBackgroundColor(Color.WHITE);
            ((Activity)context).addContentView(layout, rlp1);
            ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            layout.addView(bar, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            // Sets the height after addView, through the params object the layout now holds.
            bar.getLayoutParams().height = 8;
            LayoutParams rlp = new LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            AdWebView webView = new AdWebView(context, bar, url, info, 0);
            layout.addView(webView, rlp);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // Requesting FOCUS_DOWN gives the web view input focus.
            webView.requestFocus(View.FOCUS_DOWN);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setHorizontalScrollBarEnabled(true);
            webView.setVerticalScrollBarEnabled(true);
        }catch (Exception e){
            return;
        }
    }

    /**
     * Builds the same layer as showWebAd, but with no ad info, a last AdWebView argument of 1, and
     * scrolling and zoom turned off.
     */
    public void showDownloadProgress(String url){
        try {
            RelativeLayout layout = new RelativeLayout(context);
            LayoutParams rlp1 = new LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            layout.setBackgroundColor(Color.WHITE);
            ((Activity) context).addContentView(layout, rlp1);
            ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            layout.addView(bar, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            bar.getLayoutParams().height = 8;
            LayoutParams rlp = new LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            AdWebView webView = new AdWebView(context, bar, url, null, 1);
            layout.addView(webView, rlp);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.getSettings().setBuiltInZoomControls(false);
        }catch (Exception e){
            return;
        }
    }

    /**
     * Adds a transparent, content-sized layer whose progress bar is GONE and whose web view is
     * bottom-aligned. Unlike its siblings it has no try, so exceptions reach the caller.
     */
    public void showHiddenProgress(String url){
        RelativeLayout layout = new RelativeLayout(context);
        LayoutParams rlp1 = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layout.setBackgroundColor(Color.TRANSPARENT);
        ((Activity) context).addContentView(layout, rlp1);
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // GONE keeps the bar from taking space, though AdWebView still receives it.
        bar.setVisibility(View.GONE);
        layout.addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bar.getLayoutParams().height = 8;
        LayoutParams rlp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        AdWebView webView = new AdWebView(context, bar, url, null, 0);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setBuiltInZoomControls(false);
        layout.addView(webView,rlp);
    }

    /**
     * Builds the same white layer as showDownloadProgress, differing only in the last AdWebView
     * argument, 2.
     */
    public void showLoadingProgress(String url){
        try {
            RelativeLayout layout = new RelativeLayout(context);
            LayoutParams rlp1 = new LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            layout.setBackgroundColor(Color.WHITE);
            ((Activity)context).addContentView(layout, rlp1);
            ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            layout.addView(bar, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            bar.getLayoutParams().height = 8;
            LayoutParams rlp = new LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            AdWebView webView = new AdWebView(context, bar, url, null, 2);
            layout.addView(webView, rlp);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.getSettings().setBuiltInZoomControls(false);
        }catch (Exception e){
            return;
        }
    }
}
