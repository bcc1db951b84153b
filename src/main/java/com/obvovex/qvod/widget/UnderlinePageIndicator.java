/*
 * Draws one filled bar, one page wide, that follows a bound ViewPager's scroll position. It can
 * optionally fade out after scrolling stops. setViewPager must be called first: it installs this
 * view as the pager's only page listener, so every pager event passes through here, updates
 * currentPage and positionOffset for onDraw, and is then forwarded to the listener from
 * setOnPageChangeListener. The fade is a self-reposting Runnable that lowers the paint's alpha by
 * fadeStep each frame. Scrolling and setFades cancel it and reset alpha to full.
 */
package com.obvovex.qvod.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.View;

import com.obvovex.qvod.R;

/**
 * ViewPager下方的下划线指示器: 线宽为一页的宽度, 随滑动移动到当前页下.
 * setViewPager后它接收ViewPager的页面事件, 并转给setOnPageChangeListener设置的监听器.
 */
public class UnderlinePageIndicator extends View implements OnPageChangeListener {
	/**
	 * Delay between fade frames. It is also used to turn fadeLength into a frame count.
	 */
	private static final int FADE_FRAME_MS = 30;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private OnPageChangeListener listener;
	private int currentPage;
	private float positionOffset;
	private int scrollState;
	private boolean fades;
	private int fadeDelay;
	private int fadeLength;
	private int fadeStep;

	// 渐隐: 每帧降低透明度, 直到完全消失
	private final Runnable fadeRunnable = new Runnable() {
		@Override
		public void run() {
			// If fading was switched off after this frame was posted, stop without changing alpha.
			if (!fades) {
				return;
			}
			// Alpha is clamped at 0. Reposting stops once it reaches 0.
			int alpha = Math.max(paint.getAlpha() - fadeStep, 0);
			paint.setAlpha(alpha);
			invalidate();
			if (alpha > 0) {
				postDelayed(this, FADE_FRAME_MS);
			}
		}
	};

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = getResources();
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.UnderlinePageIndicator);
		paint.setColor(attributes.getColor(R.styleable.UnderlinePageIndicator_selectedColor,
				res.getColor(R.color.default_underline_indicator_selected_color)));
		fadeDelay = attributes.getInteger(R.styleable.UnderlinePageIndicator_fadeDelay,
				res.getInteger(R.integer.default_underline_indicator_fade_delay));
		setFadeLength(attributes.getInteger(R.styleable.UnderlinePageIndicator_fadeLength,
				res.getInteger(R.integer.default_underline_indicator_fade_length)));
		setFades(attributes.getBoolean(R.styleable.UnderlinePageIndicator_fades,
				res.getBoolean(R.bool.default_underline_indicator_fades)));
		attributes.recycle();
	}

	private void setFadeLength(int length) {
		fadeLength = length;
		// Example: a fadeLength of 400 gives 400 / 30 = 13 frames, so the step is 255 / 13 = 19.
		// The inner max keeps a length under 30 from dividing by zero; that case gives a step of
		// 255, which fades out in one frame.
		fadeStep = Math.max(1, 0xFF / Math.max(1, fadeLength / FADE_FRAME_MS));
	}

	/** 是否在停止滑动后渐隐下划线 */
	public void setFades(boolean fades) {
		this.fades = fades;
		// Cancels any pending fade and shows the line fully before the next fade is scheduled.
		removeCallbacks(fadeRunnable);
		paint.setAlpha(0xFF);
		if (fades) {
			postDelayed(fadeRunnable, fadeDelay);
		}
		invalidate();
	}

	/** 绑定ViewPager, 并注册为它的页面监听器 */
	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// This replaces any listener already set on the pager, so other code should register
		// through setOnPageChangeListener instead.
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	/**
	 * Requires setViewPager to have been called; viewPager is dereferenced unchecked.
	 */
	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		currentPage = item;
		positionOffset = 0;
		invalidate();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		// Example: a 300 px wide view with no padding and 3 pages gives a page width of 100. At
		// currentPage 1 with offset 0.4, left is 140 and the bar spans 140 to 240.
		float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
		float left = getPaddingLeft() + pageWidth * (currentPage + positionOffset);
		canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPage = position;
		this.positionOffset = positionOffset;
		if (fades) {
			// 滑动时重新显示, 停下后再渐隐
			removeCallbacks(fadeRunnable);
			paint.setAlpha(0xFF);
			// An offset of 0 means the pager has settled on a page, so the fade countdown restarts
			// from here.
			if (positionOffset == 0) {
				postDelayed(fadeRunnable, fadeDelay);
			}
		}
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// During a drag or settle, onPageScrolled is already moving the bar, so a selection snaps
		// it only while the scroll state is idle.
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			currentPage = position;
			positionOffset = 0;
			invalidate();
		}
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Stored for onPageSelected's idle check.
		scrollState = state;
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
