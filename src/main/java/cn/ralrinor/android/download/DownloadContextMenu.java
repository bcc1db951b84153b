/*
 * Fills the long-press context menu for the download list. When the selected row's name carries
 * the stop-download prefix, it offers one redownload item whose RetryClickListener receives that
 * row's map.
 */
package cn.ralrinor.android.download;

import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;

import cn.ralrinor.android.api.LocalizedStrings;

import java.util.Map;

class DownloadContextMenu implements View.OnCreateContextMenuListener{
    final DownloadPage downloadPanel;

    DownloadContextMenu(DownloadPage downloadPanel){
        this.downloadPanel = downloadPanel;
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view , ContextMenuInfo contextMenuInfo){
        // Position 0 of the flattened list is the single group row, so only later positions are
        // download entries; in any other case no item is added.
        Map entry = (Map)downloadPanel.listView.getAdapter().getItem(downloadPanel.selectedPosition);
        if(downloadPanel.selectedPosition > 0 && ((String)entry.get("APKNAME")).startsWith(LocalizedStrings.localize("stop_download"))) {
            contextMenu.setHeaderTitle(LocalizedStrings.localize("tip"));
            contextMenu.add(LocalizedStrings.localize("download_again")).setOnMenuItemClickListener(new RetryClickListener(this, entry));
        }
    }
}
