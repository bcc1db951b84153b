/*
 * Shows one video's details, fetched by its "id" extra, across a three-page ViewPager with tab
 * labels and an underline indicator. onCreate binds the views and the pager, then starts the
 * request. The response handler fills the header, description and both lists through showDetail,
 * which also stores the detail the favourite button needs. Tab labels and pages stay in step
 * through selectTab and setCurrentItem.
 */
package com.obvovex.qvod;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvovex.qvod.cache.IseQvodDbUtils;
import com.obvovex.qvod.domain.VideoDetail;
import com.obvovex.qvod.imageload.ImageLoad;
import com.obvovex.qvod.parse.VideoParse;
import com.obvovex.qvod.utils.ApplicationUtils;
import com.obvovex.qvod.widget.MenuViewpagerAdapter;
import com.obvovex.qvod.widget.UnderlinePageIndicator;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 视频详情Activity：简介、播放列表、推荐
 */
public class VideoDetailActivity extends Activity implements OnClickListener {
	private Context context;
	private int id;
	/**
	 * Null until a response with a name arrives; while it is null, the favourite button does
	 * nothing.
	 */
	private VideoDetail videoDetail;
	private ImageView backImg;// 返回
	private ImageView favImg;// 收藏
	private ImageView icon;
	private TextView name, type, area, year, actor, director, des;
	private TextView playListTxt, detailTxt, recommendTxt;
	private ViewPager mViewPager;
	private UnderlinePageIndicator mIndicator;
	private ListView playListView;// 播放列表
	private ListView recommendListView;// 推荐

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_detail);
		context = this;
		// Without the extra the id is 0, and the request is still sent.
		id = getIntent().getIntExtra("id", 0);

		backImg = (ImageView) findViewById(R.id.categroy_titlebar_back);
		backImg.setOnClickListener(this);
		favImg = (ImageView) findViewById(R.id.titlebar_fav);
		favImg.setOnClickListener(this);
		// Shows the pressed favourite icon at once if this id is already saved, before any detail
		// loads.
		if (new IseQvodDbUtils().isFaveourited(context, id)) {
			favImg.setImageResource(R.drawable.play_btn_favor_press2);
		}
		icon = (ImageView) findViewById(R.id.detail_icon);
		name = (TextView) findViewById(R.id.detail_name);
		type = (TextView) findViewById(R.id.detail_type);
		area = (TextView) findViewById(R.id.detail_area);
		year = (TextView) findViewById(R.id.detail_year);
		actor = (TextView) findViewById(R.id.detail_actor);
		director = (TextView) findViewById(R.id.detail_director);

		playListTxt = (TextView) findViewById(R.id.text_play_list);
		detailTxt = (TextView) findViewById(R.id.text_detail);
		recommendTxt = (TextView) findViewById(R.id.text_recommend);
		playListTxt.setOnClickListener(this);
		detailTxt.setOnClickListener(this);
		recommendTxt.setOnClickListener(this);

		// 页面顺序：0 播放列表，1 简介，2 推荐
		LayoutInflater inflater = LayoutInflater.from(context);
		View page1 = inflater.inflate(R.layout.video_detail_viewpager_item1, null);
		View page2 = inflater.inflate(R.layout.video_detail_viewpager_item2, null);
		View page3 = inflater.inflate(R.layout.video_detail_viewpager_item3, null);
		playListView = (ListView) page1.findViewById(R.id.detail_listview1);
		recommendListView = (ListView) page2.findViewById(R.id.detail_listview2);
		des = (TextView) page3.findViewById(R.id.detail_detail);
		ArrayList<View> viewList = new ArrayList<View>();
		viewList.add(page1);
		// The pages are added as page1, page3, page2, so the description sits at index 1 and the
		// recommendations at index 2, matching the tab labels.
		viewList.add(page3);
		viewList.add(page2);
		mViewPager = (ViewPager) findViewById(R.id.detail_pager);
		mViewPager.setAdapter(new MenuViewpagerAdapter(viewList));
		mIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator_detail);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setFades(false);
		mIndicator.setCurrentItem(0);
		// Colours the labels for the starting page up front; the listener below reacts only to
		// later page changes.
		selectTab(0);
		mIndicator.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		getVideoDetail(id);
	}

	/**
	 * Colours the label at the given index green and the other two grey; an index outside 0–2
	 * leaves all three grey.
	 */
	private void selectTab(int position) {
		playListTxt.setTextColor(getResources().getColor(position == 0 ? R.color.qiyi_green : R.color.qiyi_grey));
		detailTxt.setTextColor(getResources().getColor(position == 1 ? R.color.qiyi_green : R.color.qiyi_grey));
		recommendTxt.setTextColor(getResources().getColor(position == 2 ? R.color.qiyi_green : R.color.qiyi_grey));
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the stored fields, and any other view is ignored.
		if (v == backImg) {
			finish();
		} else if (v == favImg) {
			if (videoDetail == null) {
				return;
			}
			// A positive result counts as saved; zero or a negative result shows the failure toast
			// and leaves the icon unchanged.
			if (IseQvodDbUtils.insertFavourite(context, videoDetail) > 0) {
				favImg.setImageResource(R.drawable.play_btn_favor_press2);
				ApplicationUtils.showToastShort(context, getString(R.string.column_addfav_succ));
			} else {
				ApplicationUtils.showToastShort(context, getString(R.string.column_addfav_fail));
			}
		} else if (v == playListTxt) {
			// Tapping a tab moves the pager, and the resulting page change then recolours the
			// labels through the listener.
			mViewPager.setCurrentItem(0);
		} else if (v == detailTxt) {
			mViewPager.setCurrentItem(1);
		} else if (v == recommendTxt) {
			mViewPager.setCurrentItem(2);
		}
	}

	/**
	 * 获取视频详情并显示
	 */
	private void getVideoDetail(int id) {
		// The id is sent as a string, for example 42 becomes "42", alongside the fixed ac and flag
		// values.
		RequestParams params = new RequestParams();
		params.put("ac", "vod");
		params.put("id", "" + id);
		params.put("flag", "qvod");

		new AsyncHttpClient().get("http://www.video-search.example/inc/json.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						// parseVideoDetail returns an empty object rather than null for bad text,
						// so the name check alone filters out unusable replies.
						if (content != null) {
							VideoDetail detail = VideoParse.parseVideoDetail(content);
							// 未知id返回{}，没有名称则不显示
							if (detail.name != null) {
								showDetail(detail);
							}
						}
						super.onSuccess(content);
					}
				});
	}

	private void showDetail(VideoDetail detail) {
		// Stored first, so the favourite button works from this point on.
		videoDetail = detail;
		name.setText(detail.name);
		ImageLoad.loadImage(this, icon, detail.getPic());
		type.setText("类型：" + detail.type);
		area.setText("地区：" + detail.area);
		year.setText("年份：" + detail.year);
		actor.setText("主演：" + detail.actor);
		director.setText("导演：" + detail.director);
		des.setText(detail.des);
		// The play-list adapter also receives the detail's tid and id.
		playListView.setAdapter(new DetailPlayListAdapter(context, detail.playList, detail.tid, detail.id));
		recommendListView.setAdapter(new DetailRecommendAdapter(context, detail.recommend));
	}
}
