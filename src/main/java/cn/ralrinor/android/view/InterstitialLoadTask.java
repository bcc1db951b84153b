/*
 * Runs off the UI thread and reports a show of the given ad through ApiClient. It takes the
 * context and info directly rather than reading fields of the owner view, which it keeps.
 */
package cn.ralrinor.android.view;

import android.content.Context;

import cn.ralrinor.android.api.ApiClient;
import cn.ralrinor.android.model.AdInfo;

class InterstitialLoadTask implements Runnable {

    final AdInterstitialView owner;
    final Context context;
    final AdInfo info;

    InterstitialLoadTask(AdInterstitialView view, Context context, AdInfo info) {
        this.owner = view;
        this.context = context;
        this.info = info;
    }

    @Override
    public void run() {
        ApiClient.getInstance(context).reportShow(info);
    }

}
