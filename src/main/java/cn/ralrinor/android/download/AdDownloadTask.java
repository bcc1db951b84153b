/*
 * Builds the web view for a newly requested ad. It puts a fresh horizontal progress bar into the
 * manager and stores the view in the static downloader field. The view loads either the ad URL or
 * the first extracted HTML page.
 */
package cn.ralrinor.android.download;

import android.text.TextUtils;
import android.widget.ProgressBar;

import cn.ralrinor.android.model.AdInfo;
import cn.ralrinor.android.view.AdWebView;

class AdDownloadTask implements Runnable {
	private final InterstitialAdManager owner;
	private final AdInfo ad;

	AdDownloadTask(InterstitialAdManager owner, AdInfo ad) {
		this.owner = owner;
		this.ad = ad;
	}

	public void run() {
		try {
			owner.progressBar = new ProgressBar(owner.context, null,
					android.R.attr.progressBarStyleHorizontal);
			if (!TextUtils.isEmpty(ad.getUrl())) {
				if (ad.getUrl().endsWith(".zip")
						|| ad.getUrl().endsWith(".Zip")
						|| ad.getUrl().endsWith(".ZIP")) {
					String[] strings = owner.listHtmlFiles(ad.getUrl());
					// If nothing was extracted, strings is null or empty, the index throws, and
					// the catch leaves downloader as it was.
					InterstitialAdManager.downloader = new AdWebView(owner.context,
							owner.progressBar, "file://" + strings[0], ad, 2);
				} else {
					InterstitialAdManager.downloader = new AdWebView(owner.context,
							owner.progressBar, ad.getUrl(), ad, 2);
				}

			}

		} catch (Exception e) {
		}

	}
}
