/*
 * Stores the index of the long-pressed row in the page's selectedPosition before the context menu
 * opens.
 */
package cn.ralrinor.android.download;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DownloadPage page;

    ItemLongClickListener(DownloadPage page) {
        this.page = page;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        page.selectedPosition = position;
        return false; // 不消费长按，弹出上下文菜单
    }
}
