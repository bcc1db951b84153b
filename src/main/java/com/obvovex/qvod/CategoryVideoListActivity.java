/*
 * Shows one category's videos in three swipeable tabs, sorted by hits, time and score, and loads
 * each tab page by page from a JSON list endpoint. onCreate reads the category id and title from
 * the intent, sets up the title bar, builds three multi-column lists inside a ViewPager on the
 * middle "time" tab, and requests that tab's first page. getVideosByCategory sends the request;
 * its callback parses the reply, replaces or extends the list for that sort key, moves that tab's
 * page counter on and ends the load-more state. A counter still at 1 tells a newly selected tab
 * that it still needs its first load. For categories 1 and 2, a popup lists subcategories, and
 * picking one opens a new instance of this activity.
 */
package com.obvovex.qvod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoListener;
import com.adsmogo.demo.adapters.DianDongAdapter;
import com.huewu.pla.lib.MultiColumnListView;
import com.obvovex.qvod.domain.Category;
import com.obvovex.qvod.domain.Video;
import com.obvovex.qvod.parse.VideoParse;
import com.obvovex.qvod.utils.ApplicationUtils;
import com.obvovex.qvod.widget.ChooseCategoryPopupWindow;
import com.obvovex.qvod.widget.LoadingDialog;
import com.obvovex.qvod.widget.MenuViewpagerAdapter;
import com.obvovex.qvod.widget.UnderlinePageIndicator;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频分类列表展示Activity
 *
 */
public class CategoryVideoListActivity extends Activity implements OnClickListener {
	private String TAG = CategoryVideoListActivity.class.getSimpleName();
	/**
	 * Number of videos asked for per request; every tab sends it as the pagesize parameter.
	 */
	public static final int PAGESIZE=12;
	private Context context;
	private ViewPager mViewPager;
	/**
	 * Page 0 of the pager; its load-more listener and first load use the "hits" sort key.
	 */
	private MultiColumnListView listView1;//Android热门ListView
	private MultiColumnListView listView2;//Android最新ListView
	private MultiColumnListView listView3;//Android评分ListView
	private TextView byNew; // 最新
	private TextView byHit; // 热门
	private TextView byScor; // 评分
	private ImageView backImg;//返回按钮
	private ImageView searchImg;//搜索按钮
	private ImageView categoryFilterImg;//标题栏 分类筛选
	/**
	 * Title text, filled from the "type" extra; it turns to the highlight color while the
	 * subcategory popup is open.
	 */
	private TextView typeTxt;
	private ImageView categoryImg;
	private LinearLayout filterLayout;//标题栏 分类筛选layout
	/**
	 * Created lazily on the first tap of the filter area and reused on later taps.
	 */
	private ChooseCategoryPopupWindow categoryWindow;//一级分类popwindow
	
	// 异步HTTP库
	private AsyncHttpClient client;
	/**
	 * Each adapter is created on its tab's first successful load; later loads only call
	 * notifyDataSetChanged.
	 */
	private VideoAdapter adapter1;
	private VideoAdapter adapter2;
	private VideoAdapter adapter3;
	
	//分类列表数据Item
	List<Video> videos1=new ArrayList<Video>();
	List<Video> videos2=new ArrayList<Video>();
	List<Video> videos3=new ArrayList<Video>();
	
	/**
	 * Next page to request for each tab; it stays at 1 until the tab's first successful load,
	 * which onPageSelected uses to decide whether a first fetch is still needed.
	 */
	private int page1=1;
	private int page2=1;
	private int page3=1;
	/**
	 * Falls back to 1 when the intent carries no "tid" extra.
	 */
	private int CID=1;
	
	private LoadingDialog loading;
	private String type;
	// 最新 热门 评分切换指示器
	private UnderlinePageIndicator mSortIndicator;
	private AdsMogoLayout adsMogoLayout;// 广告
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.category_video_list);
		context=this;
		// Only warns; setup and the first request still go ahead without a network.
		if (!ApplicationUtils.isNetworkAvailable(context)) {
			ApplicationUtils.showToastShort(context,"网络不给力，请检查您的网络！");
		}
		mViewPager = (ViewPager) findViewById(R.id.pager);
		adsMogoLayout = (AdsMogoLayout) findViewById(R.id.adsMogoView_ca);
		adsMogoLayout.setAdsMogoListener(new MogoAdListener());
		// The cast holds only while the pager's parent is a RelativeLayout; any other parent would
		// make it throw ClassCastException.
		RelativeLayout.LayoutParams advLayoutParams = (RelativeLayout.LayoutParams) mViewPager
				.getLayoutParams();
		advLayoutParams.bottomMargin = (int) (context.getResources().getDimension(
				R.dimen.title_bar_height));
		mViewPager.setLayoutParams(advLayoutParams);

		CID=getIntent().getIntExtra("tid", 1);
		type=getIntent().getStringExtra("type");
		typeTxt = (TextView) findViewById(R.id.category_titlebar_name);
		typeTxt.setText(type);
		
		loading=LoadingDialog.createCustomProDia(context);
		client = new AsyncHttpClient();
		backImg=(ImageView) findViewById(R.id.categroy_list_titlebar_back);
		backImg.setOnClickListener(this);
		
		searchImg=(ImageView) findViewById(R.id.category_titlebar_search);
		searchImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,SearchActivity.class);
				context.startActivity(intent);
			}
		});
		
		filterLayout = (LinearLayout) findViewById(R.id.category_titlebar_filter_layout);
		categoryImg = (ImageView) findViewById(R.id.category_titlebar_icon);
		categoryFilterImg = (ImageView) findViewById(R.id.category_titlebar_filter);
		
		// Picks the title icon and the filter arrow's visibility from the category id; only ids 1
		// and 2 show the arrow, matching the filter listener added below, and ids outside 1–21
		// keep the layout's defaults.
		if(CID==1){
			categoryImg.setImageResource(R.drawable.phone_top_filter_movie_bg);
			categoryFilterImg.setVisibility(View.VISIBLE);
		}else if(CID==2){
			categoryImg.setImageResource(R.drawable.phone_top_filter_tv_bg);
			categoryFilterImg.setVisibility(View.VISIBLE);
		}else if(CID==3){
			categoryImg.setImageResource(R.drawable.phone_top_filter_variety_bg);
			categoryFilterImg.setVisibility(View.GONE);
		}else if(CID==4){
			categoryImg.setImageResource(R.drawable.phone_top_filter_comic_bg);
			categoryFilterImg.setVisibility(View.GONE);
		}else if(CID==5||CID==6||CID==7||CID==8
				||CID==9||CID==10||CID==11){
			categoryImg.setVisibility(View.GONE);
			categoryFilterImg.setVisibility(View.GONE);
		}else if(CID==12||CID==13||CID==14
				||CID==15||CID==16){
			categoryImg.setVisibility(View.GONE);
			categoryFilterImg.setVisibility(View.GONE);
		}else if(CID==17){
			categoryImg.setImageResource(R.drawable.phone_top_filter_documentary_bg);
			categoryFilterImg.setVisibility(View.GONE);
		}else if(CID==18){
			categoryImg.setImageResource(R.drawable.phone_top_filter_music_bg);
			categoryFilterImg.setVisibility(View.GONE);
		}else if(CID==19){
			categoryImg.setImageResource(R.drawable.phone_top_filter_fashion_bg);
			categoryFilterImg.setVisibility(View.GONE);
		}else if(CID==20){
			categoryImg.setImageResource(R.drawable.phone_search_suggest_funny);
			categoryFilterImg.setVisibility(View.GONE);
		}else if(CID==21){
			categoryImg.setImageResource(R.drawable.phone_top_filter_microfilm_bg);
			categoryFilterImg.setVisibility(View.GONE);
		}
		
		// The subcategory popup exists only for ids 1 and 2; in every other category, taps on the
		// filter area do nothing.
		if(CID==1||CID==2){
			filterLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (categoryWindow == null) {
						// If the application has no category for this id, no window is built and
						// the tap has no effect.
						Category category = IseApplication.getApplication().getCategoryById(CID);
						if (category != null) {
							categoryWindow = new ChooseCategoryPopupWindow(context,
									category.sub,
									new ChooseCategoryPopupWindow.OnPopupItemClickListener() {
										@Override
										public void onClickItem(int positon) {
											// The chosen position indexes the same sub list that
											// the popup was built from, so its id and name pass to
											// the new activity as "tid" and "type".
											List<Category> subs = category.sub;
											if (subs != null) {
												Intent intent = new Intent(context,CategoryVideoListActivity.class);
												intent.putExtra("tid", subs.get(positon).id);
												intent.putExtra("type",subs.get(positon).getName());
												context.startActivity(intent);
												// Dismissing runs the dismiss listener below, which
												// puts back the unselected icon and grey title.
												categoryWindow.dismiss();
											}
										}
									},
									new ChooseCategoryPopupWindow.OnPopupDismissListener() {
										@Override
										public void popupDismiss() {
													// Reverses the highlighted look that the click
													// handler applies just before showing the popup.
													if(CID==1){
														categoryImg.setImageResource(R.drawable.phone_top_filter_movie_bg);
													}else if(CID==2){
														categoryImg.setImageResource(R.drawable.phone_top_filter_tv_bg);
													}
													categoryFilterImg.setImageResource(R.drawable.phone_top_ui_filter_img);
													typeTxt.setTextColor(context.getResources().getColor(
															R.color.qiyi_grey));
												}
									},
									2);
						}}
						// Switches to the selected look first, then shows the popup under the
						// filter area.
						if (categoryWindow != null) {
							if(CID==1){
								categoryImg.setImageResource(R.drawable.phone_top_filter_movie_select_bg);
								}else if(CID==2){
								categoryImg.setImageResource(R.drawable.phone_top_filter_tv_select_bg);
								}
							categoryFilterImg.setImageResource(R.drawable.phone_top_ui_filter_select_img);
							typeTxt.setTextColor(context.getResources().getColor(
								R.color.qiyi_green));
							categoryWindow.show(filterLayout);}
				}
			});
		}
	
		byNew = (TextView) findViewById(R.id.text_by_new);
		byHit = (TextView) findViewById(R.id.text_by_hit);
		byScor = (TextView) findViewById(R.id.text_by_score);

		byNew.setOnClickListener(this);
		byHit.setOnClickListener(this);
		byScor.setOnClickListener(this);
		
		// The lists are built in code and added to the pager in the order hits, time, score;
		// onClick and onPageSelected rely on the indexes 0, 1 and 2.
		listView1=new MultiColumnListView(context);
		listView2=new MultiColumnListView(context);
		listView3=new MultiColumnListView(context);
		listView1.setSelector(R.color.transparent);
		listView2.setSelector(R.color.transparent);
		listView3.setSelector(R.color.transparent);
		
		// Passes the tab's current counter with isRefresh false, so the reply is appended without
		// the loading dialog, and the success handler's increment makes the next scroll ask for
		// the following page.
		listView1.setOnLoadMoreListener(new MultiColumnListView.OnLoadMoreListener() {
			public void onLoadMore() {
				getVideosByCategory(CID, page1, PAGESIZE,"hits",false);
				}
			});
		listView2.setOnLoadMoreListener(new MultiColumnListView.OnLoadMoreListener() {
			public void onLoadMore() {
				getVideosByCategory(CID, page2, PAGESIZE,"time",false);
				}
			});
	
		listView3.setOnLoadMoreListener(new MultiColumnListView.OnLoadMoreListener() {
			public void onLoadMore() {
				getVideosByCategory(CID, page3, PAGESIZE,"score",false);
			}
		});

		ArrayList<View> viewList = new ArrayList<View>();
		viewList.add(listView1);
		viewList.add(listView2);
		viewList.add(listView3);
		mViewPager.setAdapter(new MenuViewpagerAdapter(viewList));
		// The page-change listener is attached only later, so selecting page 1 here fires no
		// callback, and its first page is requested directly on the next line.
		mViewPager.setCurrentItem(1);
		getVideosByCategory(CID, page2, PAGESIZE,"time",true);
		// 和viewPager联动indicator
		mSortIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator_menu);
		// Page changes are observed through the indicator, which wraps the pager, not through the
		// pager itself.
		mSortIndicator.setViewPager(mViewPager);
		mSortIndicator.setFades(false);
		mSortIndicator.setCurrentItem(1);
		// The starting colors match page 1 (the "time" tab) being selected.
		byHit.setTextColor(context.getResources().getColor(R.color.qiyi_grey));
		byNew.setTextColor(context.getResources().getColor(R.color.qiyi_green));
		byScor.setTextColor(context.getResources().getColor(R.color.qiyi_grey));
		mSortIndicator.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					byHit.setTextColor(context.getResources().getColor(R.color.qiyi_green));
					byNew.setTextColor(context.getResources().getColor(R.color.qiyi_grey));
					byScor.setTextColor(context.getResources().getColor(R.color.qiyi_grey));
					// A counter above 1 means this tab already holds data; for example, coming
					// back to the hits tab with page1 at 2 makes no request.
					if(page1==1){
						getVideosByCategory(CID, page1, PAGESIZE,"hits",true);
					}
				} else if (position == 1) {
					byHit.setTextColor(context.getResources().getColor(R.color.qiyi_grey));
					byNew.setTextColor(context.getResources().getColor(R.color.qiyi_green));
					byScor.setTextColor(context.getResources().getColor(R.color.qiyi_grey));
					if(page2==1){
						getVideosByCategory(CID,page2, PAGESIZE,"time",true);}
				} else if (position == 2) {
					byNew.setTextColor(context.getResources().getColor(R.color.qiyi_grey));
					byHit.setTextColor(context.getResources().getColor(R.color.qiyi_grey));
					byScor.setTextColor(context.getResources().getColor(R.color.qiyi_green));
					if(page3==1){
						getVideosByCategory(CID,page3, PAGESIZE,"score",true);}
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics session for this screen; onPause closes it.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// Tab labels only move the pager; the page-change listener then handles colors and first
		// loads.
		if (v == byNew) {
			mViewPager.setCurrentItem(1);
		} else if (v == byHit) {
			mViewPager.setCurrentItem(0);
		} else if (v == byScor) {
			mViewPager.setCurrentItem(2);
		}else if (v == backImg){
			finish();
		}
	}
	
	/****
	 * 联网获取数据
	 * 
	 * @param cid
	 *            分类ID
	 * @param pageIndex
	 *            页码
	 * @param pageSize
	 *            每页显示数
	 * @param by
	 *            排序方式 热门：hits;最新:time;评分：score
	 */
	public void getVideosByCategory(int cid,int pageIndex,int pageSize,final String by,final boolean isRefresh) {
		// Request parameters are sent as strings; "by" picks both the server's sort order and the
		// tab that gets the reply.
		RequestParams params = new RequestParams();
		params.put("ac", "list");
		params.put("cid",""+ cid);
		params.put("pageindex", ""+pageIndex);
		params.put("pagesize", "" +pageSize);
		params.put("by", by);
		params.put("flag", "qvod");
		client.get("http://www.videoserver.example/inc/json.php",params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				// The dialog shows only for refreshes, and the isShowing check stops two
				// overlapping refreshes from showing it twice.
				if(isRefresh&&!loading.isShowing()){
					loading.show();
				}
				super.onStart();
			}
			@Override
			public void onFinish() {
				if(isRefresh&&loading.isShowing()){
					loading.dismiss();
				}
				super.onFinish();
			}
			@Override
			public void onSuccess(String content) {
				if (content != null) {
					// A reply that is empty after parsing ends load-more on that tab when the
					// request was a load-more, with no counter increment; an empty refresh still
					// goes on and clears the list.
					final List<Video> videos=VideoParse.parseVideoOfCategory(content);
					if(!isRefresh&&videos.size()==0){
						if(by.equals("time")){
				        	listView2.setMoreOver();
				        }else if(by.equals("hits")){
				        	listView1.setMoreOver();
				        }else if(by.equals("score")){
				        	listView3.setMoreOver();
				        }
			        	return;
					}
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(videos!=null){
								if(by.equals("time")){
									if(isRefresh){
									// Removing the list's own elements empties it in place, so the
									// adapter keeps the same list.
									videos2.removeAll(videos2);
									}
									videos2.addAll(videos);
									if(adapter2==null){
									adapter2=new VideoAdapter(context, videos2);
									listView2.setAdapter(adapter2);
								}else{
								   adapter2.notifyDataSetChanged();}
									// The counter moves on only after success; after a first page
									// refresh, page2 becomes 2 and the next load-more asks for
									// page 2.
									page2++;
									listView2.onLoadMoreComplete();
								}else if(by.equals("hits")){
									if(isRefresh){
										videos1.removeAll(videos1);
									}
										videos1.addAll(videos);
									  if(adapter1==null){
										  adapter1=new VideoAdapter(context, videos1);
										  listView1.setAdapter(adapter1);
										}else{
									  adapter1.notifyDataSetChanged();}
									  	page1++;
										listView1.onLoadMoreComplete();
									}else if(by.equals("score")){
										if(isRefresh){
											videos3.removeAll(videos3);
										}
											videos3.addAll(videos);
										   if(adapter3==null){
											  adapter3=new VideoAdapter(context, videos3);
											  listView3.setAdapter(adapter3);
											}else{
										  adapter3.notifyDataSetChanged();}
										  	page3++;
											listView3.onLoadMoreComplete();
								}
							}
						}
					});
					}
				super.onSuccess(content);
				}
			
			// On failure that tab's list may load more again and the page counter stays where it was.
			@Override
			public void onFailure(Throwable error, String content) {
				if(by.equals("time")){
					listView2.onLoadMoreComplete();
				}else if(by.equals("hits")){
					listView1.onLoadMoreComplete();
				}else if(by.equals("score")){
					listView3.onLoadMoreComplete();
				}
				super.onFailure(error, content);
			}
		});
	}
	
	/**
	 * Logs each ad callback; onCloseAd returns false.
	 */
	private class MogoAdListener implements AdsMogoListener {

		@Override
		public void onClickAd(String url) {
			Log.d("AdsMOGO SDK", "-=onClickAd=-");
		}

		@Override
		public boolean onCloseAd() {
			Log.d("AdsMOGO SDK", "-=onCloseAd=-");
			return false;
		}

		@Override
		public void onCloseMogoDialog() {
			Log.d("AdsMOGO SDK", "-=onCloseMogoDialog=-");
		}

		@Override
		public void onFailedReceiveAd() {
			Log.d("AdsMOGO SDK", "-=onFailedReceiveAd=-");
		}

		@Override
		public void onRealClickAd() {
			Log.d("AdsMOGO SDK", "-=onRealClickAd=-");
		}

		@Override
		public void onReceiveAd(ViewGroup layout, String platform) {
			Log.d("AdsMOGO SDK", "-=onReceiveAd=-");
		}

		@Override
		public void onRequestAd(String platform) {
			Log.d("AdsMOGO SDK", "-=onRequestAd=-");
		}

		/**
		 * Gives the custom adapter class for the first custom platform value and null for every
		 * other value.
		 */
		public Class getCustomEvemtPlatformAdapterClass(
				AdsMogoCustomEventPlatformEnum enumIndex) {
			Class<? extends AdsMogoAdapter> clazz = null;

			if (AdsMogoCustomEventPlatformEnum.AdsMogoCustomEventPlatform_1
					.equals(enumIndex))
				clazz = DianDongAdapter.class;
			return clazz;

		}
	}
}
