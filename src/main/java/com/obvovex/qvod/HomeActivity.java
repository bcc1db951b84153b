/*
 * Builds the home screen: on create it loads the category list from the card cache or the server,
 * asks a flag service whether some categories must be hidden, and fetches up to six rows of
 * videos, each filling one hidden label and one-row grid. Categories live in the application
 * object, where getCategriesByPid, hideSpecialCategories and the title-bar category popup all read
 * them, so the order in which the async responses arrive decides what each of them sees. Labels
 * and grids stay hidden until data arrives, and the back key asks before closing the app.
 */
package com.obvovex.qvod;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoListener;
import com.adsmogo.demo.adapters.DianDongAdapter;
import com.adsmogo.offers.MogoOffer;
import com.alibaba.fastjson.JSON;
import com.obvovex.qvod.domain.Category;
import com.obvovex.qvod.domain.HomeVideo;
import com.obvovex.qvod.domain.MMFlage;
import com.obvovex.qvod.domain.Video;
import com.obvovex.qvod.parse.VideoParse;
import com.obvovex.qvod.utils.ApplicationUtils;
import com.obvovex.qvod.utils.Constants;
import com.obvovex.qvod.utils.WriteDataUtils;
import com.obvovex.qvod.widget.ChooseCategoryPopupWindow;
import com.obvovex.qvod.widget.LoadingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends Activity {
	private static final String TAG = "HomeActivity";

	private TextView textName;
	private ImageView filterImg;
	private ImageView titlebarIcon;
	private LinearLayout titleLayout;
	private ImageView mineImg;
	private ImageView searchImg;
	/**
	 * Built on the first title-bar click and reused afterwards, so it keeps the category list it
	 * was given then.
	 */
	private ChooseCategoryPopupWindow categoryWindow;

	private Context context;
	private GridView gallery1;
	private GridView gallery2;
	private GridView gallery3;
	private GridView gallery4;
	private GridView gallery5;
	private GridView gallery6;

	private TextView categoryTxt1;
	private TextView categoryTxt2;
	private TextView categoryTxt3;
	private TextView categoryTxt4;
	private TextView categoryTxt5;
	private TextView categoryTxt6;
	/**
	 * One client serves the category, flag and home-video requests started from onCreate.
	 */
	private AsyncHttpClient client;
	/**
	 * Shown while the home-video request runs and dismissed when it finishes, after both success
	 * and failure.
	 */
	private LoadingDialog loading;

	/**
	 * Last parsed home rows, from the server or from the card cache; fillDataToUI maps indexes 0
	 * to 5 onto the six grids.
	 */
	private List<HomeVideo> homeVideos;

	private AdsMogoLayout adsMogoLayout_top;
	private AdsMogoLayout adsMogoView_bottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		context = this;

		MogoOffer.init(context, Constants.mogoID);
		MogoOffer.setOfferListTitle("获取影币");
		MogoOffer.setOfferEntranceMsg("商城");
		MogoOffer.setMogoOfferScoreVisible(false);
		client = new AsyncHttpClient();

		// A cached copy on the card skips the network request; the list is then parsed
		// synchronously, so it is already stored when the flag response arrives.
		String cadata = WriteDataUtils.getCategorySdData();
		if (cadata != null) {

			List<Category> categories = VideoParse.parseCategories(cadata);
			// Stored before the loop below because getCategriesByPid reads the list back from the
			// application object.
			IseApplication.getApplication().setCategories(categories);

			if (categories != null) {
				for (Category category : categories) {
					// Each category gets every stored category whose pid equals its id, e.g. with
					// 1 (pid 0), 5 (pid 1) and 6 (pid 1), category 1 gets [5, 6] and 5 and 6 get
					// empty lists.
					category.sub = getCategriesByPid(category.id);
				}
			}
		} else {
			// 获取分类信息
			getCategories();
		}

		// Runs alongside the category request; if that request has not yet stored a list,
		// hideSpecialCategories finds nothing to filter.
		loadMmFlage();

		adsMogoLayout_top = (AdsMogoLayout) findViewById(R.id.adsMogoView_top);// 获取广告条
		adsMogoLayout_top.setAdsMogoListener(new MogoAdListener());

		adsMogoView_bottom = (AdsMogoLayout) findViewById(R.id.adsMogoView_bottom);// 获取广告条
		adsMogoView_bottom.setAdsMogoListener(new MogoAdListener());

		loading = LoadingDialog.createCustomProDia(context);

		categoryTxt1 = (TextView) findViewById(R.id.text1);
		categoryTxt2 = (TextView) findViewById(R.id.text2);
		categoryTxt3 = (TextView) findViewById(R.id.text3);
		categoryTxt4 = (TextView) findViewById(R.id.text4);
		categoryTxt5 = (TextView) findViewById(R.id.text5);
		categoryTxt6 = (TextView) findViewById(R.id.text6);
		// Labels and grids start hidden and only initGallery shows them, so a label can be clicked
		// only once its category tags are set.
		categoryTxt1.setVisibility(View.GONE);
		categoryTxt2.setVisibility(View.GONE);
		categoryTxt3.setVisibility(View.GONE);
		categoryTxt4.setVisibility(View.GONE);
		categoryTxt5.setVisibility(View.GONE);
		categoryTxt6.setVisibility(View.GONE);
		// Each listener reads the tid and type tags from its own label at click time rather than
		// capturing values now.
		categoryTxt1.setOnClickListener(new CategoryListener(categoryTxt1));
		categoryTxt2.setOnClickListener(new CategoryListener(categoryTxt2));
		categoryTxt3.setOnClickListener(new CategoryListener(categoryTxt3));
		categoryTxt4.setOnClickListener(new CategoryListener(categoryTxt4));
		categoryTxt5.setOnClickListener(new CategoryListener(categoryTxt5));
		categoryTxt6.setOnClickListener(new CategoryListener(categoryTxt6));

		gallery1 = (GridView) findViewById(R.id.gallery1);
		gallery2 = (GridView) findViewById(R.id.gallery2);
		gallery3 = (GridView) findViewById(R.id.gallery3);
		gallery4 = (GridView) findViewById(R.id.gallery4);
		gallery5 = (GridView) findViewById(R.id.gallery5);
		gallery6 = (GridView) findViewById(R.id.gallery6);
		gallery1.setVisibility(View.GONE);
		gallery2.setVisibility(View.GONE);
		gallery3.setVisibility(View.GONE);
		gallery4.setVisibility(View.GONE);
		gallery5.setVisibility(View.GONE);
		gallery6.setVisibility(View.GONE);

		textName = (TextView) findViewById(R.id.home_titlebar_name);
		filterImg = (ImageView) findViewById(R.id.home_titlebar_filter);
		titlebarIcon = (ImageView) findViewById(R.id.home_titlebar_icon);
		titleLayout = (LinearLayout) findViewById(R.id.home_title_layout);
		mineImg = (ImageView) findViewById(R.id.home_titlebar_mine);
		mineImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MineActivity.class);
				context.startActivity(intent);
			}
		});

		searchImg = (ImageView) findViewById(R.id.home_titlebar_search);
		searchImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SearchActivity.class);
				context.startActivity(intent);
			}
		});

		titleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is created once; later clicks reuse it with the same captured list.
				if (categoryWindow == null) {
					final List<Category> categories = IseApplication
							.getApplication().getHomeCategories();
					categoryWindow = new ChooseCategoryPopupWindow(
							context,
							categories,
							new ChooseCategoryPopupWindow.OnPopupItemClickListener() {

								@Override
								public void onClickItem(int positon) {
									// getHomeCategories returns an empty list when nothing is
									// stored, and the click then does nothing and leaves the popup
									// open.
									if (categories != null
											&& categories.size() > 0) {
										Intent intent = new Intent(context,
												CategoryVideoListActivity.class);
										intent.putExtra("tid", categories
												.get(positon).id);
										intent.putExtra("type", categories
												.get(positon).getName());
										context.startActivity(intent);
										categoryWindow.dismiss();
									}

								}
							},
							new ChooseCategoryPopupWindow.OnPopupDismissListener() {

								@Override
								public void popupDismiss() {
									// Restores the grey title-bar look that the click handler
									// switched to the selected green look.
									titlebarIcon
											.setImageResource(R.drawable.phone_top_filter_ent_bg);
									filterImg
											.setImageResource(R.drawable.phone_top_ui_filter_img);
									textName.setTextColor(context
											.getResources().getColor(
													R.color.qiyi_grey));
								}
							}, 1);
				}

				// Switch the title bar to its selected look before showing the popup anchored on
				// the name text.
				if (categoryWindow != null) {
					titlebarIcon
							.setImageResource(R.drawable.phone_top_filter_ent_select_bg);
					filterImg
							.setImageResource(R.drawable.phone_top_ui_filter_select_img);
					textName.setTextColor(context.getResources().getColor(
							R.color.qiyi_green));
					categoryWindow.show(textName);
				}

			}
		});

		// Started last, because its callbacks use the loading dialog and the labels and grids set
		// up above.
		getHomeVideos();
		// Initiate an update:
		UmengUpdateAgent.update(context);
	}

	/**
	 * 友盟统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 友盟统计
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		// Releases what MogoOffer.init set up in onCreate before the activity is torn down.
		MogoOffer.clear(this);
		super.onDestroy();
	}

	/**
	 * 获取首页数据
	 */
	public void getHomeVideos() {
		// Sends num=12 and six tids, one per grid slot; the parsed rows are then mapped in order
		// onto the six grids.
		RequestParams params = new RequestParams();
		params.put("ac", "home");
		params.put("num", "12");
		params.put("tids", "1,2,3,4,17,21");
		params.put("by", "level");
		params.put("flag", "qvod");
		client.get("http://www.video-api.example/inc/json.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// Shows the dialog only if it is not already up, so a repeated request
						// does not show it twice.
						if (!loading.isShowing()) {
							loading.show();
						}
						super.onStart();
					}

					@Override
					public void onFinish() {
						Log.d(TAG, "onFinish()");
						if (loading.isShowing()) {
							loading.dismiss();
						}
						super.onFinish();
					}

					@Override
					public void onSuccess(String content) {
						if (content != null) {
							// 存储内存卡
							WriteDataUtils.writeHomeData(content);
							homeVideos = VideoParse.parseHomeVideos(content);
							// A null parse leaves the views as they are.
							if (homeVideos != null) {
								((Activity) context)
										.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												fillDataToUI();
											}
										});
							}
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Falls back to the copy cached by the last successful response; with no
						// copy or an empty one the grids stay hidden.
						String data = WriteDataUtils.getHomeSdData();
						if (data != null && !data.equals("")) {
							homeVideos = VideoParse.parseHomeVideos(data);
							if (homeVideos != null) {
								fillDataToUI();
							}
						}
						super.onFailure(error, content);
					}
				});
	}

	private void initGallery(GridView gallery, TextView categroyTxt,
			HomeVideo homeVideo) {
		// The tags carry the category id and type name to CategoryListener, keyed by resource tag
		// ids so both fit on one view.
		categroyTxt.setTag(R.tag.home_category_id, homeVideo.tid);
		categroyTxt.setTag(R.tag.home_category_type, homeVideo.getType());
		categroyTxt.setText(homeVideo.getType());

		ViewGroup.LayoutParams params = gallery.getLayoutParams();
		float cellWidth = context.getResources().getDimension(
				R.dimen.home_gallery_item_width);
		float cellMargin = context.getResources().getDimension(
				R.dimen.home_gallery_item_margin);

		List<Video> videos = homeVideo.videos;
		int size = videos.size();
		// The width fits all cells in one row: with 12 videos, 100-pixel cells and 10-pixel
		// margins it is 12*100 + 11*10 = 1310 pixels, and numColumns equal to the size keeps them
		// on that row.
		params.width = (int) ((size * cellWidth) + ((size - 1) * cellMargin));
		gallery.setLayoutParams(params);
		gallery.setNumColumns(size);
		gallery.setAdapter(new HomeVideoAdapter(context, videos));
		categroyTxt.setVisibility(View.VISIBLE);
		gallery.setVisibility(View.VISIBLE);
	}

	/**
	 * 将数据传到控件
	 */
	private void fillDataToUI() {
		// Each slot needs both a list entry at its index and a non-null row, e.g. four rows fill
		// grids 1 to 4 while grids 5 and 6 stay hidden; rows past the sixth are ignored.
		if (homeVideos.size() > 0 && homeVideos.get(0) != null) {
			initGallery(gallery1, categoryTxt1, homeVideos.get(0));
		}

		if (homeVideos.size() > 1 && homeVideos.get(1) != null) {
			initGallery(gallery2, categoryTxt2, homeVideos.get(1));
		}
		if (homeVideos.size() > 2 && homeVideos.get(2) != null) {
			initGallery(gallery3, categoryTxt3, homeVideos.get(2));
		}
		if (homeVideos.size() > 3 && homeVideos.get(3) != null) {
			initGallery(gallery4, categoryTxt4, homeVideos.get(3));
		}
		if (homeVideos.size() > 4 && homeVideos.get(4) != null) {
			initGallery(gallery5, categoryTxt5, homeVideos.get(4));
		}
		if (homeVideos.size() > 5 && homeVideos.get(5) != null) {
			initGallery(gallery6, categoryTxt6, homeVideos.get(5));
		}

	}

	/**
	 * 点击了返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, and only the dialog's confirm button closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exitDialog() {
		new AlertDialog.Builder(context)
				.setTitle("退出")
				.setMessage("您确定要退出影吧么？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Confirm finishes the screen, clears the ad layouts, kills this package's
						// background processes and resets the shared full-screen ad flag to false.
						HomeActivity.this.finish();
						AdsMogoLayout.clear();
						ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
						am.killBackgroundProcesses(getPackageName()); // 清理掉当前的运行的程序所占用的后台进程
						IseApplication.FULL_SCREEN_AD_DISPALYED = false;
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// Cancel does nothing beyond closing the dialog.
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show();
	}

	/**
	 * Opens the category list for the tid and type that initGallery tagged on its label.
	 */
	private class CategoryListener implements View.OnClickListener {
		TextView textView;

		CategoryListener(TextView textView) {
			this.textView = textView;
		}

		@Override
		public void onClick(View v) {
			Integer tid = (Integer) textView.getTag(R.tag.home_category_id);
			String type = (String) textView.getTag(R.tag.home_category_type);
			Intent intent = new Intent(context, CategoryVideoListActivity.class);
			intent.putExtra("tid", tid);
			intent.putExtra("type", type);
			context.startActivity(intent);
		}
	}

	/**
	 * 获取根据父类的ID得到所有的列表
	 */
	private List<Category> getCategriesByPid(int pid) {

		// Returns null when no list is stored, otherwise a new list that may be empty.
		List<Category> cas = null;
		List<Category> categories = IseApplication.getApplication()
				.getAllCategories();
		if (categories != null) {
			cas = new ArrayList<Category>();
			for (Category ca : categories) {
				if (ca.pid == pid) {
					cas.add(ca);
				}
			}
		}
		return cas;
	}

	/**
	 * 获取分类数据
	 */
	public void getCategories() {
		// On success the raw text goes to the card, then is parsed, stored and linked to sub lists;
		// failure leaves the stored list unchanged.
		RequestParams params = new RequestParams();
		params.put("ac", "category");
		client.get("http://www.video-api.example/inc/json.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(String content) {
						if (content != null) {

							// 写到SD卡
							WriteDataUtils.writeCategory(content);

							List<Category> categories = VideoParse
									.parseCategories(content);
							IseApplication.getApplication().setCategories(
									categories);
							// Sub lists are built only after setCategories, since
							// getCategriesByPid reads the stored list.
							if (categories != null) {
								for (Category category : categories) {
									category.sub = getCategriesByPid(category.id);
									Log.d("Category", category.getName());
								}
							}

						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// With no stored list the title-bar popup later gets an empty list from
						// getHomeCategories.
						super.onFailure(error, content);
					}
				});
	}

	private void loadMmFlage() {
		// Passes null params, so the URL is requested as it stands.
		client.get("http://mm-flag.example/json", null,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						Log.d("sina", "onFinish");
						super.onFinish();
					}

					@Override
					public void onSuccess(String content) {
						if (content != null) {
							Log.d("sina", content);
							// fastjson maps the JSON fields onto MMFlage; it is stored before the
							// check so hideSpecialCategories can read its hide ids.
							MMFlage mmFlage = JSON.parseObject(content,
									MMFlage.class);
							IseApplication.getApplication()
									.setMmFlage(mmFlage);
							if (!ApplicationUtils.isDisplayAds(context, mmFlage)) {
								hideSpecialCategories();
							}
						}

						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Log.d("sina", "onFailure");
						// Categories are hidden even without a flag response; if no flag was
						// stored earlier the fixed ids 19 and 20 are used.
						hideSpecialCategories();
					}
				});
	}

	private void hideSpecialCategories() {
		// Matches are collected first and removed after the loop, since removing inside the
		// for-each over the same list would break its iteration.
		List<Category> temps = new ArrayList<Category>();
		List<Category> categories = IseApplication.getApplication()
				.getAllCategories();
		if (categories != null) {
			for (Category c : categories) {
				MMFlage mm = IseApplication.getApplication().getMmFlage();
				if (mm != null) {
					// The flag's hide ids decide which categories go; without a stored flag the
					// fixed ids 19 and 20 are removed instead.
					if (ApplicationUtils.contains(mm.getHideids(), c.id)) {
						temps.add(c);
					}
				} else {
					if (c.id == 19 || c.id == 20) {
						temps.add(c);
					}

				}

			}

			if (temps.size() > 0) {
				for (Category c : temps) {
					// Removes from the stored list itself, so getHomeCategories and
					// getCategriesByPid no longer see these, while sub lists built earlier keep
					// their entries.
					categories.remove(c);
				}
			}
		}
		// Re-stores the same list, or null when none was stored.
		IseApplication.getApplication().setCategories(categories);
	}

	/**
	 * Listener for both ad layouts; only the adapter lookup affects behaviour, and the other
	 * callbacks just log.
	 */
	private class MogoAdListener implements AdsMogoListener {

		@Override
		public Class getCustomEvemtPlatformAdapterClass(
				AdsMogoCustomEventPlatformEnum enumIndex) {

			Class<? extends AdsMogoAdapter> clazz = null;
			// Custom platform 1 maps to DianDongAdapter; any other value returns null.
			if (AdsMogoCustomEventPlatformEnum.AdsMogoCustomEventPlatform_1
					.equals(enumIndex)) {
				clazz = DianDongAdapter.class;
			}
			return clazz;

		}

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

	}
}
