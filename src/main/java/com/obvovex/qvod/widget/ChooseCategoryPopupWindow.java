/*
 * Builds a dropdown popup listing category names, one inflated row per category, and reports the
 * tapped row's index to the caller. type 1 selects one row layout and any other value selects the
 * second. Each dismissal, whether by an outside touch, the back key or code, is forwarded to the
 * dismiss listener.
 */
package com.obvovex.qvod.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvovex.qvod.R;
import com.obvovex.qvod.domain.Category;

import java.util.List;

/**
 * 选择分类的弹出框；type为1时是首页的分类，为2时是某分类的子分类
 */
public class ChooseCategoryPopupWindow extends PopupWindow {

	public interface OnPopupItemClickListener {
		void onClickItem(int position);
	}

	public interface OnPopupDismissListener {
		void popupDismiss();
	}

	/**
	 * Both listeners are called without null checks and must be non-null once a row is tapped or
	 * the popup closes.
	 */
	public ChooseCategoryPopupWindow(Context context, List<Category> categories,
			final OnPopupItemClickListener itemClickListener,
			final OnPopupDismissListener dismissListener, int type) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.choose_category_popup_layout,
				null);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.choose_actegory_layout1);
		int itemLayout = type == 1 ? R.layout.category_list_item_home
				: R.layout.category_list_item_category;
		// A null list gives an empty popup.
		if (categories != null) {
			for (int i = 0; i < categories.size(); i++) {
				// Copied to a final local so each click handler reports its own index; the third
				// row reports 2.
				final int position = i;
				// With attachToRoot false, the row takes the container's layout params but is
				// added explicitly below.
				View item = inflater.inflate(itemLayout, layout, false);
				((TextView) item.findViewById(R.id.poppu_category_name))
						.setText(categories.get(i).getName());
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						itemClickListener.onClickItem(position);
					}
				});
				layout.addView(item);
			}
		}
		setContentView(view);
		setWidth(context.getResources().getDimensionPixelSize(
				R.dimen.choose_category_popup_width));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 有背景并可获得焦点，点外面或按返回键时关闭
		setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.menu_popup_bg));
		setFocusable(true);
		setOutsideTouchable(true);
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				dismissListener.popupDismiss();
			}
		});
	}

	/**
	 * Shows the popup below the anchor, aligned to its left edge.
	 */
	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
