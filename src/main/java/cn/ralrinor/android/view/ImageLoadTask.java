/*
 * Runs off the UI thread and reports a show of the owner's ad through ApiClient, using the owner's
 * context and info fields.
 */
package cn.ralrinor.android.view;

import cn.ralrinor.android.api.ApiClient;

class ImageLoadTask implements Runnable {

    final AdImageLayout owner;

    ImageLoadTask(AdImageLayout view) {
        this.owner = view;
    }

    @Override
    public void run() {
        ApiClient.getInstance(owner.context).reportShow(owner.info);
    }

}
