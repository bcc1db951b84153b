/*
 * Runs off the UI thread and reports a show of the owner's text ad through ApiClient, using the
 * owner's context and info fields.
 */
package cn.ralrinor.android.view;

import cn.ralrinor.android.api.ApiClient;

class TextLoadTask implements Runnable {

    final AdTextView owner;

    TextLoadTask(AdTextView view) {
        this.owner = view;
    }

    @Override
    public void run() {
        ApiClient.getInstance(owner.context).reportShow(owner.info);
    }

}
