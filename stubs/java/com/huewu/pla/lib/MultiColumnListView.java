// Stand-in for the PLA multi-column list: a single-column ListView that asks for more rows at its end, again once
// its data changed or the user drags the list.
package com.huewu.pla.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvovex.qvod.R;

public class MultiColumnListView extends ListView implements AbsListView.OnScrollListener {
	private OnLoadMoreListener onLoadMoreListener;
	private boolean loading = false;
	private boolean moreOver = false;
	private boolean asked = false; // 已请求，之后数据没变，用户也没再拖动
	private TextView footer;

	public MultiColumnListView(Context context) {
		this(context, null);
	}

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 16, 0, 16);
		footer.setVisibility(GONE);
		addFooterView(footer, null, false);
		super.setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
	}

	/** 一页数据已加入：之后可再加载 */
	public void onLoadMoreComplete() {
		loading = false;
		moreOver = false;
		footer.setVisibility(GONE);
	}

	public void setMoreOver() {
		moreOver = true;
		footer.setText(R.string.pull_to_more_load_over_label);
		footer.setVisibility(VISIBLE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int rows = totalItemCount - getFooterViewsCount();
		// 最后一行进入视野时加载更多
		if (rows > 0 && firstVisibleItem + visibleItemCount >= rows && !loading && !moreOver && !asked
				&& onLoadMoreListener != null) {
			loading = true;
			asked = true;
			footer.setText(R.string.pull_to_more_loading_label);
			footer.setVisibility(VISIBLE);
			onLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			asked = false;
			onScroll(view, getFirstVisiblePosition(), getChildCount(), getCount());
		}
	}

	@Override
	protected void handleDataChanged() {
		super.handleDataChanged();
		asked = false;
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
