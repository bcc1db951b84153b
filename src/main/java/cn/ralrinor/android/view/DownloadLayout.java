/*
 * Builds a white vertical screen with a close button on top and an expandable list filling the
 * rest; both are public so the caller can wire them up.
 */
package cn.ralrinor.android.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

/**
 * 下载管理界面：关闭按钮和下载列表
 */
public class DownloadLayout extends LinearLayout {
    public final ExpandableListView listView;
    public final Button closeButton;

    public DownloadLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        closeButton = new Button(context);
        closeButton.setText("关闭");
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        listView = new ExpandableListView(context);
        // Added after the button, so the list takes the space remaining below it.
        addView(listView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }
}
