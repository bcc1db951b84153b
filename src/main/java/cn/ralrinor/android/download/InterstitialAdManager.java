/*
 * Drives interstitial, full-screen and music ads. applyConfig reads the server's init map to raise
 * an update prompt and set the static AdConfig switches. requestAd fetches an ad, preloads its
 * images or zip bundle, saves it to the "InterstitialAd" preferences and posts an AdDownloadTask;
 * showAdSpot later reads that saved ad back and launches AdSpotActivity. showAd and
 * requestAdForHandler fetch and preload ads, then open an activity or hand the ad to a Handler.
 * Apart from openMusicAd, the public methods catch every exception, so failures show only as a
 * missing callback, activity or message.
 */
package cn.ralrinor.android.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ProgressBar;

import cn.ralrinor.android.AdListener;
import cn.ralrinor.android.AdSpotActivity;
import cn.ralrinor.android.BorderType;
import cn.ralrinor.android.api.ActivationChecker;
import cn.ralrinor.android.api.ApiClient;
import cn.ralrinor.android.api.AduuHelper;
import cn.ralrinor.android.api.DeviceInfo;
import cn.ralrinor.android.api.FileHelper;
import cn.ralrinor.android.api.ImageUtils;
import cn.ralrinor.android.api.Logger;
import cn.ralrinor.android.api.SdkChecker;
import cn.ralrinor.android.config.AdConfig;
import cn.ralrinor.android.model.AdInfo;
import cn.ralrinor.android.view.AdWebView;

import java.io.File;
import java.util.Map;

public class InterstitialAdManager {

	/**
	 * Static, so the update prompt is considered only on the first applyConfig call in the
	 * process; it is cleared before the map is examined, so a failing check is not retried.
	 */
	private static boolean updateChecked = true;

	/**
	 * Cleared while showAd is fetching, so a showAd call arriving meanwhile does nothing; it is
	 * set back afterwards, including when an exception is caught.
	 */
	private static boolean spotShowing = true;

	/**
	 * Used for preferences, API calls and starting activities; package-visible so AdDownloadTask
	 * can build its views with it.
	 */
	Context context;

	/**
	 * Slot ids take the form width, "S", height, like the screen-sized id showAd builds;
	 * requestAdForHandler sends this one with request type 1.
	 */
	private String smallSlotId = "320S50";

	/**
	 * Sent by requestAd with request type 4.
	 */
	private String largeSlotId = "320S250";

	public InterstitialAdManager(Context context) {
		this.context = context;
	}

	/**
	 * Type 0 replaces the small slot id and type 1 the large one; any other type keeps both
	 * defaults, and a null slotId is stored as is.
	 */
	public InterstitialAdManager(Context context, int type, String slotId) {
		this.context = context;

		if (type == 0) {
			try {
				smallSlotId = slotId;
			} catch (Exception e) {
			}
		}
		if (type == 1) {
			try {
				largeSlotId = slotId;
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Rebuilds the ad written by saveAd from the short preference keys. A missing key yields an
	 * empty string, so an empty store still returns a non-null AdInfo and callers rely on isValid
	 * to reject it.
	 */
	private AdInfo loadAd(SharedPreferences preferences) {
		AdInfo ad = null;
		try {
			ad = new AdInfo();
			ad.setBackground(preferences.getString("bg", ""));
			ad.setBigPicture(preferences.getString("bp", ""));
			ad.setImage(preferences.getString("i", ""));
			ad.setIcon(preferences.getString("icon", ""));
			ad.setId(preferences.getString("id", ""));
			ad.setOpenUrl(preferences.getString("o", ""));
			ad.setPicture(preferences.getString("p", ""));
			ad.setResource(preferences.getString("r", ""));
			ad.setRsd(preferences.getString("rsd", ""));
			ad.setStatCode(preferences.getString("stc", ""));
			ad.setName(preferences.getString("t", ""));
			ad.setTitle(preferences.getString("td", ""));
			ad.setUrl(preferences.getString("url", ""));
			ad.setSpos(preferences.getString("spos", ""));
			ad.setSmode(preferences.getString("smode", ""));
			ad.setOpenWay(preferences.getString("ow", ""));
		} catch (Exception e) {
			// Ignore errors
			ad = null;
		}
		return ad;
	}

	/**
	 * Wipes every key in the store, so the next showAdSpot loads an AdInfo holding only empty
	 * strings.
	 */
	private void clearSavedAd(Context context) {
		try {
			AduuHelper.getSharedPrefs(context, "InterstitialAd").edit().clear().commit();
		} catch (Exception e) {
			// Ignore errors
		}
	}

	/**
	 * Writes each AdInfo field under the key loadAd reads it from, so the two methods must change
	 * together. commit writes synchronously, so the ad is stored before requestAd posts its task.
	 */
	private void saveAd(Context context, AdInfo ad) {
		try {
			SharedPreferences preferences = AduuHelper.getSharedPrefs(context,
					"InterstitialAd");
			Logger.log("saveInterstitialAd", ad.toString());
			preferences.edit().putString("bg", ad.getBackground())
					.putString("bp", ad.getBigPicture())
					.putString("i", ad.getImage()).putString("icon", ad.getIcon())
					.putString("id", ad.getId())
					.putString("o", ad.getOpenUrl())
					.putString("p", ad.getPicture())
					.putString("r", ad.getResource()).putString("rsd", ad.getRsd())
					.putString("stc", ad.getStatCode())
					.putString("t", ad.getName())
					.putString("td", ad.getTitle())
					.putString("spos", ad.getSpos())
					.putString("smode", ad.getSmode())
					.putString("ow", ad.getOpenWay())
					.putString("url", ad.getUrl()).commit();
		} catch (Exception e) {
			// Ignore errors
		}
	}

	public void applyConfig() {
		Map<String, String> initMap = null;
		try {
			// Each section below has its own try, so a bad value in one does not skip the others;
			// if initialize returns null, every section throws and is skipped.
			initMap = ApiClient.getInstance(context).initialize();
			if (updateChecked) {
				updateChecked = false;
				try {
					if (!TextUtils.isEmpty(initMap.get("needUpdate"))
							&& initMap.get("needUpdate").equals("1")) {
						if (initMap.get("downUrl").length() > 0
								&& initMap.get("downUrl") != null) {
							Logger.log("init", initMap.get("downUrl"));
							Logger.log("init", initMap.get("updateWord"));
							final String downUrl = initMap.get("downUrl");
							final String updateWord = initMap.get("updateWord");
							// The dialog is posted to the main looper, so applyConfig itself can
							// run off the UI thread.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									showUpdateDialog(context, downUrl, updateWord);
								}
							});
						}
					}
				} catch (Exception e) {
				}
				
				
			}
			

			try {
				// A missing or empty needCrbt leaves crbtEnabled unchanged; "1" turns it on and
				// any other value turns it off.
				if (!TextUtils.isEmpty(initMap.get("needCrbt"))) {
					if (initMap.get("needCrbt").equals("1")) {
						Logger.log("init",
								SdkChecker.initChannel(context) + "---"
										+ initMap.get("needCrbt"));
						AdConfig.crbtEnabled = true;
						// Activation runs only when initChannel reports false.
						if ( !SdkChecker.initChannel(context)) {
							ActivationChecker.activate(context);
						}
					} else {
						AdConfig.crbtEnabled = false;
					}
				}
			} catch (Exception e) {
			}

			try {
				// each of the first four digits switches one ad type: "0" on, "1" off
				String adValid=initMap.get("adValid");
				// For "1001": spot off, wall on, music on, banner off. A character other than "0"
				// or "1" leaves its switch alone. A string shorter than four makes subSequence
				// throw after the earlier switches are set, so "01" sets only spot and wall.
				if (!TextUtils.isEmpty(adValid)) {
					if (adValid.subSequence(0, 1).equals("0")) {
						AdConfig.spotAdEnabled = true;
					} else if (adValid.subSequence(0, 1).equals("1")) {
						AdConfig.spotAdEnabled = false;
					}
					if (adValid.subSequence(1, 2).equals("0")) {
						AdConfig.wallAdEnabled = true;
					} else if (adValid.subSequence(1, 2).equals("1")) {
						AdConfig.wallAdEnabled = false;
					}
					if (adValid.subSequence(2, 3).equals("0")) {
						AdConfig.musicAdEnabled = true;
					} else if (adValid.subSequence(2, 3).equals("1")) {
						AdConfig.musicAdEnabled = false;
					}
					if (adValid.subSequence(3, 4).equals("0")) {
						AdConfig.bannerAdEnabled = true;
					} else if (adValid.subSequence(3, 4).equals("1")) {
						AdConfig.bannerAdEnabled = false;
					}
				}
			} catch (Exception e) {
			}

		} catch (Exception e) {
		}
	}

	public void showAdSpot(int iWidth, int iHeight, int width, int height,
			BorderType adborderType, int frameColor, AdListener interstitialListener) {
		try {
			// Shows the ad saved by the last successful requestAd instead of fetching one, so
			// requestAd must have run first for anything to appear.
			AdInfo ad = loadAd(AduuHelper.getSharedPrefs(context,
					"InterstitialAd"));
			// Preloading runs before the validity check, so it also runs for an ad that is then
			// not shown.
			preloadAdResources(context, ad);
			if (ad != null && ad.isValid(context)) {
				Intent intent = new Intent(context, AdSpotActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction("INTERSTITIAL_AD");
				Bundle extras = new Bundle();
				// 大图宽度
				extras.putInt("iWidth", iWidth);
				// 大图高度
				extras.putInt("iHeight", iHeight);
				// 小图宽度
				extras.putInt("width", width);
				// 小图高度
				extras.putInt("height", height);
				// The frame colour travels under the "resId" key.
				extras.putInt("resId", frameColor);
				// 边框选择
				extras.putString("borderType", adborderType.name());

				intent.putExtras(extras);
				// The listener reaches the activity through a static field, not the Intent; a
				// later call replaces it.
				AdSpotActivity.interstitialListener = interstitialListener;
				intent.putExtra("AD", ad);
				context.startActivity(intent);
			}
		} catch (Exception e) {
		}
	}

	public void requestAd(int width, int height, AdListener interstitialListener) {

		try {
			// Request type 4 with the large slot id; the listener is passed on to ApiClient as
			// well.
			AdInfo ad = ApiClient.getInstance(context).requestAd(4, largeSlotId,
						interstitialListener);
			preloadAdResources(context, ad);

			if (ad != null && ad.isValid(context)) {
				if (interstitialListener != null) {
					interstitialListener.onReceiveSuccess();
				}
				if (ad != null && ad.isValid(context)) {

					saveAd(context, ad);
				}
				// AdDownloadTask creates views, so it is posted to the main looper rather than run
				// on the calling thread.
				new Handler(Looper.getMainLooper()).post(new AdDownloadTask(this, ad));
			} else {
				if (interstitialListener != null) {
					interstitialListener
							.onReceiveFail(2);
				}
				// On failure the saved ad is wiped, so showAdSpot cannot show the previous one.
				clearSavedAd(context);
			}


		} catch (Exception e) {
		}

	}

	public void openMusicAd(Context context) {
		// Nothing happens unless initChannel reports true.
		if (SdkChecker.initChannel(context)) {
			Intent intent = new Intent(context, AdSpotActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("MUSIC");
			Bundle extras = new Bundle();
			extras.putString("url",
					ApiClient.getInstance(context).getMusicListUrl());
			intent.putExtras(extras);
			context.startActivity(intent);
		}

	}

	/**
	 * Warms caches for each non-empty asset and returns early when the ad or its smode is null.
	 * Ordinary images go through ImageUtils.preloadImage with the manager's own context. A GIF
	 * picture and a zip url are downloaded into cache files named by the MD5 of their URL.
	 */
	public void preloadAdResources(Context context, AdInfo ad) {
		try {
			if (ad == null || ad.getSmode() == null) {
				return;
			}
			String image = ad.getImage();
			String resource = ad.getResource();
			String bg = ad.getBackground();
			String picture = ad.getPicture();
			String bigPicture = ad.getBigPicture();
			String icon = ad.getIcon();
			String url = ad.getUrl();

			if (!TextUtils.isEmpty(image)) {
				ImageUtils.preloadImage(this.context, image);
			}
			if (!TextUtils.isEmpty(resource)) {
				ImageUtils.preloadImage(this.context, resource);
			}
			if (!TextUtils.isEmpty(bg)) {
				ImageUtils.preloadImage(this.context, bg);
			}
			if (!TextUtils.isEmpty(picture)) {
				String filehash = AduuHelper.md5(picture);

				if (picture.endsWith(".gif") || picture.endsWith(".Gif")
						|| picture.endsWith(".GIF")) {
					// A GIF is fetched only when its cache file is missing or zero bytes, so an
					// earlier download is reused.
					if (FileHelper.getCacheFile(context, filehash) == null
							|| FileHelper.getCacheFile(context, filehash)
									.length() == 0) {
						FileHelper.downloadFile(context, picture, FileHelper
								.getCacheFile(context, filehash));
					}
				} else {
					ImageUtils.preloadImage(this.context, picture);
				}
			}
			if (!TextUtils.isEmpty(bigPicture)) {
				ImageUtils.preloadImage(this.context, bigPicture);
			}
			if (!TextUtils.isEmpty(icon)) {
				ImageUtils.preloadImage(this.context, icon);
			}
			// A zip url is stored as its hash plus ".zip" and extracted into a folder named by the
			// hash, the same folder name listHtmlFiles builds.
			if (!TextUtils.isEmpty(url)) {
				String filehash = AduuHelper.md5(url);
				Logger.log("check", url);
				if (url.endsWith(".zip") || url.endsWith(".Zip")
						|| url.endsWith(".ZIP")) {
					Logger.log("check", url);
					File file = FileHelper.getCacheFile(context, filehash
							+ ".zip");
					// First download: extract if the folder is absent, then extract again if the
					// folder exists but lists no .html file.
					if (file == null || file.length() == 0) {
						FileHelper.downloadFile(context, url, file);
						Logger.log("check", "file == null || file.length() == 0"
								+ url);
						if (file.isFile()) {
							if (!new File(file.getParent() + "/" + filehash
									+ "/").exists()) {
								FileHelper.unzip(
										file,
										file.getParent() + "/" + filehash + "/");
							}
						}
						if (file.isFile()
								&& new File(file.getParent() + "/" + filehash
										+ "/").exists()) {
							if (listHtmlFiles(url) == null
									|| listHtmlFiles(url).length == 0) {
								FileHelper.unzip(
										file,
										file.getParent() + "/" + filehash + "/");
							}
						}

					} else {
						// Already downloaded: re-extract only when the folder exists but lists no
						// .html file; a missing folder is not created here.
						if (file.isFile()
								&& new File(file.getParent() + "/" + filehash
										+ "/").exists()) {
							if (listHtmlFiles(url) == null
									|| listHtmlFiles(url).length == 0) {

								FileHelper.unzip(
										file,
										file.getParent() + "/" + filehash + "/");
							}
						}
					}

				}
			}

		} catch (Exception e) {
		}

	}

	/**
	 * The upgrade button opens url through ClearAdClickListener and the cancel button only
	 * dismisses. applyConfig calls this on the main looper.
	 */
	protected void showUpdateDialog(Context context, String url, String msg) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(msg).setTitle("升级").setNegativeButton("升级",
					new ClearAdClickListener(this, context, url)).setNeutralButton("取消",
					new DismissDialogListener(this));
			builder.create().show();
		} catch (Exception e) {
		}
	}

	/**
	 * Fetches with type 1 and the small slot id, preloads, and sends the ad as the obj of a
	 * message whose what is 0; a null ad sends nothing and calls no listener here.
	 */
	public void requestAdForHandler(Handler handler,
			AdListener interstitialListener) {

		try {
			Logger.log("DDD", "----------\tpublic void startShowAd(Handler handler) {-----2-----"+smallSlotId);
			AdInfo ad = ApiClient.getInstance(context).requestAd(1, smallSlotId,
					interstitialListener);

			if (ad != null) {
				preloadAdResources(this.context, ad);
				handler.sendMessage(handler.obtainMessage(0, ad));
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Requests type 2 with a slot id built from the screen: 720 by 1280 gives "720S1280". The
	 * activity opens only when the ad has an open URL and a big picture already in the image cache
	 * after preloading. Otherwise a non-null ad gets no callback here.
	 */
	public void showAd(AdListener showAdListener) {

		try {
			if (spotShowing) {
				spotShowing = false;

				AdInfo ad = ApiClient.getInstance(context).requestAd(2,
							DeviceInfo.getScreenWidth(context) + "S"
									+ DeviceInfo.getScreenHeight(context),
							showAdListener);

				if (ad != null) {
					preloadAdResources(this.context, ad);
					if (!TextUtils.isEmpty(ad.getOpenUrl())
							&& !TextUtils.isEmpty(ad.getBigPicture())
							&& ImageUtils.getCachedImage(context,
									ad.getBigPicture()) != null) {
						if (showAdListener != null) {
							showAdListener.onReceiveSuccess();
						}
						Intent intent = new Intent(context, AdSpotActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction("SHOWAD");
						AdSpotActivity.showAdListener = showAdListener;
						intent.putExtra("AD", ad);
						context.startActivity(intent);
					}
				} else {
					if (showAdListener != null) {
						showAdListener.onReceiveFail(2);
					}
				}
				spotShowing = true;
			}
		} catch (Exception e) {
			spotShowing = true;
		}

	}

	/**
	 * Hashes openUrl as preloadAdResources does for its zip and lists the .html files in the
	 * folder named by that hash; returns null on any failure.
	 */
	public String[] listHtmlFiles(String openUrl) {
		String[] files = null;
		try {
			String filehash = AduuHelper.md5(openUrl);
			String foldername = FileHelper.getCacheFile(context, filehash)
					.getParent()
					+ "/" + filehash + "/";
			files = FileHelper.listFiles(foldername, ".html");

		} catch (Exception e) {
		}
		return files;
	}
	

	/**
	 * Static and shared by all managers; each AdDownloadTask run that builds a view replaces it
	 * with the newest ad's view.
	 */
	public static AdWebView downloader;

	/**
	 * Replaced on each AdDownloadTask run and handed to the AdWebView it builds.
	 */
	protected ProgressBar progressBar;

	
	
	
}
