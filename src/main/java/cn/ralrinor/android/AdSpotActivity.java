/*
 * Activity that picks one ad screen from the intent's action string and hands the work to a
 * DownloadPage helper. The screens are the download list, web or HTML5 pages, spot and floating
 * interstitial ads, download or loading progress, install handling through an AdReceiver, and a
 * photo picker for sharing. The action read in onCreate is kept and checked again in
 * onActivityResult, onDestroy, onRestart and onStop. Those checks decide whether to finish, notify
 * a listener or unregister the receiver. Listeners come from the static fields, which callers set
 * before starting the activity, and any exception in onCreate or onActivityResult finishes it.
 */
package cn.ralrinor.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;

import cn.ralrinor.android.api.DownloadBridge;
import cn.ralrinor.android.api.FileHelper;
import cn.ralrinor.android.api.ImageUtils;
import cn.ralrinor.android.api.Logger;
import cn.ralrinor.android.download.DownloadPage;
import cn.ralrinor.android.model.AdInfo;
import cn.ralrinor.android.receiver.AdReceiver;

public class AdSpotActivity extends Activity {

	/**
	 * Static so callers can set them before the activity starts; onDestroy calls onDismissScreen
	 * on them for the matching action.
	 */
	public static AdListener interstitialListener = null;
	public static AdListener showAdListener = null;

	Context context = null;
	private Handler handler = null;
	private AdReceiver installReceiver = null;
	private Intent intent = null;
	private String action = null;
	private AdInfo adInfo = null;
	/**
	 * Camera output file name; it is set in the GET_PICTURE branch of onCreate and reused here to
	 * locate the photo.
	 */
	private String photoFileName = "";

	private DownloadPage helper;

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Only the GET_PICTURE action does work here. Request code 1 takes the picked image's Uri from
	 * the result data, and request code 0 points at the file named by photoFileName. The share
	 * intent is then built from the launching intent's extras and sent to the named component.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Logger.info("onActivityResult", "" + resultCode);
		try {
			if (this.action.equals("GET_PICTURE")) {
				if (resultCode == Activity.RESULT_OK) {
					Uri photoUri = null;
					if (requestCode == 1) {
						photoUri = data.getData();
						Logger.info("onActivityResult", photoUri
								.getPathSegments().toString());
					}
					if (requestCode == 0) {
						photoUri = Uri.fromFile(FileHelper.getFile(context,
								this.photoFileName));
						Logger.info(
								"onActivityResult",
								FileHelper.getFile(context, this.photoFileName)
										.toURI().toString());
					}

					String shareAction = this.intent.getExtras().getString(
							"strIntent");
					String text = this.intent.getExtras().getString(
							"text");

					String packageName = this.intent.getExtras().getString(
							"bkg");

					String type = this.intent.getExtras().getString(
							"type");

					String className = this.intent.getExtras().getString(
							"classname");

					// Without both a package and a class name there is no target component to send
					// the share to.
					if (TextUtils.isEmpty(packageName)
							|| TextUtils.isEmpty(className)) {
						return;
					}
					ActivityInfo targetInfo = getPackageManager()
							.getActivityInfo(
									new ComponentName(packageName, className), 0);
					// getActivityInfo throws when the component does not exist, and the catch
					// turns that into finish(). A target that is not exported is skipped, because
					// another app cannot start it.
					if (targetInfo == null || !targetInfo.exported) {
						return;
					}
					Logger.verbose("ddddddddddddddddddd", text + shareAction
							+ packageName + type + className);
					Intent shareIntent = new Intent(shareAction);

					shareIntent.setType(type);
					shareIntent.putExtra(Intent.EXTRA_TEXT, text);
					shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
					shareIntent.setClassName(packageName, className);
					// NEW_TASK lets the target activity start in its own task.
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					this.startActivity(shareIntent);
				}
			} else
				finish();

		} catch (Exception e) {
			finish();
		}

	}

	/**
	 * Each branch asks for a window with no title bar before the helper builds content, because
	 * requestWindowFeature must run before any content is set.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			this.handler = new Handler();
			this.context = this;
			this.intent = getIntent();
			this.action = this.intent.getAction();
			this.helper = new DownloadPage(this.context);
			if (TextUtils.isEmpty(this.action)) {
				finish();
			}
			if (this.action.equals("DOWNLOADMNG")) {
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				this.helper.loadDownloads();
			} else if (this.action.equals("WEB")) {
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				String url;
				url = this.intent.getExtras().getString("url");
				adInfo = new AdInfo();
				adInfo.setOpenUrl(url);
				adInfo.setRsd(this.intent.getExtras().getString("rsd"));
				// The first four characters of the url are dropped before it is passed to the
				// helper.
				this.helper.showWebAd(adInfo, url.substring(4));
			} else if (this.action.equals("HTML5")) {
				String url;
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				url = this.intent.getExtras().getString("url");
				this.helper.showHiddenProgress(url);
			} else if (this.action.equals("SHOWAD")) {
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				Logger.debug("DDD", "ADSPOTVIEW_MODE_OK......");
				adInfo = (AdInfo) this.intent
						.getSerializableExtra("AD");
				Logger.debug("DDD", "ADSPOTVIEW_MODE_OK......" + adInfo.toString());
				// The spot ad is shown only when it has an open URL and a big picture that is
				// already in the image cache. Otherwise the activity closes at once without
				// showing anything.
				if (adInfo == null || TextUtils.isEmpty(adInfo.getOpenUrl())
						|| TextUtils.isEmpty(adInfo.getBigPicture())
						|| ImageUtils.getCachedImage(context,
								adInfo.getBigPicture()) == null) {

					finish();
					return;
				}
				this.helper.showSpotAd(adInfo, showAdListener);
			} else if (this.action.equals("ADWALL_INFO")) {

				requestWindowFeature(Window.FEATURE_NO_TITLE);

				String url = this.intent.getExtras().getString(
						"url");

				this.helper.showDownloadProgress(url);
			} else if (this.action.equals("MUSIC")) {

				requestWindowFeature(Window.FEATURE_NO_TITLE);

				String url = this.intent.getExtras().getString(
						"url");

				this.helper.showLoadingProgress(url);
			} else if (this.action.equals("INSTALL_RUN")) {

				requestWindowFeature(Window.FEATURE_NO_TITLE);
				// The receiver is kept in a field so onDestroy can unregister it.
				this.installReceiver = new AdReceiver(
						this.handler, DownloadBridge.webView);
				this.helper.handleAdWallIntent(
						DownloadBridge.webView, this.intent, this.handler,
						this.adInfo, this.installReceiver);

			} else if (this.action.equals("INTERSTITIAL_AD")) {
				Logger.debug("DDD", "INTERSTITIAL_AD_MODE_OK......");
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				adInfo = (AdInfo) this.intent
						.getSerializableExtra("AD");
				Logger.debug("DDD", "INTERSTITIAL_AD_MODE_OK......" + adInfo.toString());
				// The ad's own validity check, run with this activity as context, decides whether
				// anything is shown.
				if (adInfo == null || !adInfo.isValid(this)) {

					finish();
					return;
				}
				// A missing int extra reads as 0.
				int iWidth = this.intent.getExtras().getInt(
						"iWidth");
				int iHeight = this.intent.getExtras().getInt(
						"iHeight");
				int width = this.intent.getExtras().getInt(
						"width");
				int height = this.intent.getExtras().getInt(
						"height");
				int resId = this.intent.getExtras().getInt(
						"resId");
				String borderType = this.intent.getExtras().getString(
						"borderType");

				this.helper.showFloatingAd(adInfo, iWidth, iHeight,
						width, height, borderType, resId,
						interstitialListener);
			} else if (this.action.equals("GET_PICTURE")) {
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				// A timestamp-based name keeps each capture in its own file.
				this.photoFileName = System.currentTimeMillis() + ".jpg";
				this.helper.showImageSourceDialog(this.context, this.photoFileName);
				Logger.info("onActivityResult", "" + this.photoFileName);
			} else {
				Button btn = new Button(this.context);
				btn.setOnClickListener(new AdSpotClickListener(
						this));
			}
		} catch (Exception e) {
			finish();
		}
	}

	/**
	 * Dismissal callbacks run after super.onDestroy; any exception, including one from a null
	 * action, is swallowed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (this.action.equals("SHOWAD")
					&& (showAdListener != null)) {
				showAdListener.onDismissScreen();
			} 
			
			if (this.action.equals("INTERSTITIAL_AD") && (interstitialListener != null)) {
				interstitialListener.onDismissScreen();
			} 
			
			if (this.action.equals("INSTALL_RUN")) {

				// Matches the receiver created in the INSTALL_RUN branch of onCreate.
				this.unregisterReceiver(this.installReceiver);
			}
			
			if (this.action.equals("ADWALL_INFO")) {

				// do nothing
			}
		} catch (Exception e) {

		}
	}

	/**
	 * The back key is consumed on press, so the close happens on release in onKeyUp.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Releasing back closes the activity; other keys get the default handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		} else {
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}

	/**
	 * Coming back to the activity after the install or picture flow closes it, as does having no
	 * action.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (this.action.equals("INSTALL_RUN")) {
			finish();
		}

		if (this.action.equals("GET_PICTURE")) {
			finish();
		}
		if (TextUtils.isEmpty(this.action)) {
			finish();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * The download manager screen closes as soon as it is no longer visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		try {
			if (this.action.equals("SHOWAD")) {
			}
			if (this.action.equals("DOWNLOADMNG")) {
				finish();
			}
			if (TextUtils.isEmpty(this.action)) {
				finish();
			}
		} catch (Exception e) {

		}
	}
}
