/*
 * Closes the download page by finishing its context, which must be an Activity or the cast throws.
 */
package cn.ralrinor.android.download;

import android.app.Activity;
import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final DownloadPage page;

    CloseClickListener(DownloadPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        ((Activity) page.context).finish();
    }
}
