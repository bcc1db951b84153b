/*
 * Shows downloads as an expandable list. sections holds one map per group, with its title under
 * key "titel", and groups holds, at the same index, a list of item maps for that group. Each child
 * row shows the name and the progress over the size. Rows are plain TextViews, reused when Android
 * passes one back.
 */
package cn.ralrinor.android.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.ralrinor.android.api.AduuHelper;

import java.util.List;
import java.util.Map;

/**
 * 下载列表：组为 {"titel"}，子项为 {APKNAME, APKURL, APKPRO, APKSIZE, APKRSD}
 */
public class DownloadListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List sections;
    private final List groups;

    public DownloadListAdapter(Context context, List sections, List groups) {
        this.context = context;
        this.sections = sections;
        this.groups = groups;
    }

    public int getGroupCount() {
        // Only indexes present in both lists are shown; for example, 3 sections and 2 item lists
        // give 2 groups.
        return Math.min(sections.size(), groups.size());
    }

    public int getChildrenCount(int groupPosition) {
        return ((List) groups.get(groupPosition)).size();
    }

    public Object getGroup(int groupPosition) {
        return sections.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return ((List) groups.get(groupPosition)).get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, since the first child of every group gets 0, which is
        // why hasStableIds reports false.
        return childPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = row(convertView, 18);
        view.setText((String) ((Map) getGroup(groupPosition)).get("titel"));
        return view;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Map item = (Map) getChild(groupPosition, childPosition);
        TextView view = row(convertView, 15);
        // Missing keys show defaults; for example, a map holding only APKNAME "a.apk" shows "a.apk
        // 0/0".
        view.setText(value(item, "APKNAME", "") + "  " + value(item, "APKPRO", "0") + "/" + value(item, "APKSIZE", "0"));
        return view;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private TextView row(View convertView, int size) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setTextColor(Color.BLACK);
        view.setTextSize(size);
        // Only the left inset goes through dpToPx; the other three 12s are raw pixels.
        view.setPadding(AduuHelper.dpToPx(context, 40), 12, 12, 12); // 右移到展开箭头之后
        return view;
    }

    /**
     * Returns none when the key is absent or maps to null, and otherwise the value's toString.
     */
    private static String value(Map item, String key, String none) {
        Object found = item.get(key);
        return found == null ? none : found.toString();
    }
}
