/*
 * Rebuilds the download page's header and row list from the current preferences and the
 * installed-package map, then notifies the adapter. It writes straight into the page's shared
 * fields, so loadDownloads must already have created sections, groups, headerItem and adapter.
 */
package cn.ralrinor.android.download;

import cn.ralrinor.android.api.FileHelper;
import cn.ralrinor.android.api.LocalizedStrings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

class RefreshTask implements Runnable{
    final DownloadStartTask loader;
    RefreshTask(DownloadStartTask loader){
        this.loader = loader;
    }
    @Override
    public void run() {
        loader.page.downloads = loader.page.prefs.getAll();
        loader.page.installedPackages = FileHelper.installedPackages;
        // The header is removed, retitled with the new count and re-added, so sections again holds
        // the same map.
        loader.page.sections.remove(loader.page.headerItem);
        loader.page.headerItem.remove("titel");
        loader.page.headerItem.put("titel",LocalizedStrings.localize("downloading") + "(" + String.valueOf(loader.page.downloads.size()) + ")");
        loader.page.sections.add(loader.page.headerItem);
        // The old row list is removed before a new one is built, so groups ends up holding only
        // the new list.
        loader.page.groups.remove(loader.page.rowItems);
        loader.page.rowItems = new ArrayList();
        loader.page.downloadValues = loader.page.downloads.values();
        loader.page.valueIterator = loader.page.downloadValues.iterator();
        while(loader.page.valueIterator.hasNext()){
            loader.page.rowItem = new HashMap();
            loader.page.currentEntry = (String)loader.page.valueIterator.next();
            loader.page.apkFields = loader.page.currentEntry.split("#");
            // An entry whose first field has no installed-package entry gets the stop-download
            // prefix once. For example, an uninstalled "a.apk" becomes the prefix plus "a.apk",
            // while an already prefixed name is kept as it is.
            if(loader.page.installedPackages.get(loader.page.apkFields[0]) == null){
                if(!loader.page.apkFields[0].startsWith(LocalizedStrings.localize("stop_download"))){
                    loader.page.rowItem.put("APKNAME", LocalizedStrings.localize("stop_download") + loader.page.apkFields[0]);
                } else {
                    loader.page.rowItem.put("APKNAME", loader.page.apkFields[0]);
                }
            } else {
                loader.page.rowItem.put("APKNAME", loader.page.apkFields[0]);
            }
            loader.page.rowItem.put("APKURL", loader.page.apkFields[1]);
            // APKPRO is the byte count available from the local file, which for a freshly opened
            // file is its length. A missing file throws FileNotFoundException, an IOException, so
            // the key is left out.
            try {
                File apk = FileHelper.getFile(loader.page.context, loader.page.apkFields[0]);
                FileInputStream fis = new FileInputStream(apk);
                loader.page.rowItem.put("APKPRO", "" + fis.available());
                fis.close();
            }catch(IOException e){
            }
            loader.page.rowItem.put("APKSIZE", loader.page.apkFields[3]);
            // Only index 4 is guarded, so an entry with four fields still loads, just without
            // APKRSD.
            try{
                loader.page.rowItem.put("APKRSD",loader.page.apkFields[4]);
            } catch(Exception e){}
            loader.page.rowItems.add(loader.page.rowItem);
        }
        loader.page.groups.add(loader.page.rowItems);
        loader.page.adapter.notifyDataSetChanged();
    }
}
