/*
 * Starts a RedownloadTask on a new thread for the row map captured when the menu was built.
 */
package cn.ralrinor.android.download;

import android.view.MenuItem;

import java.util.Map;

class RetryClickListener implements MenuItem.OnMenuItemClickListener{
    final DownloadContextMenu menuOwner;
    final Map item;

    RetryClickListener(DownloadContextMenu menuOwner, Map item){
        this.menuOwner = menuOwner;
        this.item = item;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        new Thread(new RedownloadTask(this)).start();
        // Returning false leaves the click unconsumed, so normal menu handling continues.
        return false;
    }
}
