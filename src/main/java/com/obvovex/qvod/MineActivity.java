/*
 * Runs the user's account screen: it shows the current point balance, opens the MogoOffer offer
 * wall, clears the cache after a confirm dialog, and gives a daily check-in bonus. The activity
 * registers itself as a MogoOffer point callback in onCreate and removes itself in onDestroy, and
 * updatePoint rewrites the balance label whenever it is called. An optional "note" extra replaces
 * the title text. onResume refreshes the balance each time the screen returns to the front, and
 * also reports the resume to MobclickAgent.
 */
package com.obvovex.qvod;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.MogoOfferPointCallBack;
import com.obvovex.qvod.ad.AdUtils;
import com.obvovex.qvod.utils.ApplicationUtils;
import com.obvovex.qvod.utils.WriteDataUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Implementing MogoOfferPointCallBack lets MogoOffer push new balances into updatePoint.
 */
public class MineActivity extends Activity implements OnClickListener,
		MogoOfferPointCallBack {
	private TextView mineCleaCache;
	private Context context;
	private TextView getJifenTxt;
	private ImageView backImg;
	private TextView qiandaoTxt, jifenTitle;
	private RelativeLayout jifen_layout;
	private TextView currentPoint;
	private TextView mine_abount_txt_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine);
		context = this;
		mineCleaCache = (TextView) findViewById(R.id.mine_clear_cache);
		mineCleaCache.setOnClickListener(this);

		getJifenTxt = (TextView) findViewById(R.id.get_jifen_txt);
		getJifenTxt.setOnClickListener(this);

		backImg = (ImageView) findViewById(R.id.mine_titlebar_back);
		backImg.setOnClickListener(this);

		qiandaoTxt = (TextView) findViewById(R.id.qiandaoTxt);
		qiandaoTxt.setOnClickListener(this);

		String note = this.getIntent().getStringExtra("note");
		jifenTitle = (TextView) findViewById(R.id.jifen_title);
		// A missing or empty note leaves the title from the layout unchanged.
		if (note != null && !note.equals("")) {
			jifenTitle.setText(note);
		}
		// This registration is paired with removePointCallBack in onDestroy, which undoes it when
		// the activity is destroyed.
		MogoOffer.addPointCallBack(this);
		currentPoint = (TextView) findViewById(R.id.mine_current_point);

		jifen_layout = (RelativeLayout) findViewById(R.id.mine_jifen_layout);

		mine_abount_txt_2 = (TextView) findViewById(R.id.mine_abount_txt_2);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		MogoOffer.removePointCallBack(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// A "point" extra of 0 counts as absent, and the balance is read from MogoOffer instead,
		// so a real 0 cannot be passed in. The extra is shown once; because this runs on every
		// resume, the label refreshes after returning from the offer wall.
		int point = this.getIntent().getIntExtra("point", 0);
		this.getIntent().removeExtra("point");
		if (point == 0) {
			currentPoint.setText("当前影币：" + MogoOffer.getPoints(context));
		} else {
			currentPoint.setText("当前影币：" + point);
		}
	}

	@Override
	public void onClick(View view) {
		// Clicks are sorted by view identity; a view that matches no branch is ignored.
		if (view == getJifenTxt) {
			MogoOffer.showOffer(context);
		} else if (view == backImg) {
			this.finish();
		} else if (view == mineCleaCache) {
				// Nothing is deleted until the user confirms; the cancel button's listener is
				// empty.
				new AlertDialog.Builder(context)
				.setTitle("清空缓存")
				.setMessage("您确定要清空缓存吗?")
				// 点击“确认”后的操作
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Clears the cache through WriteDataUtils, then confirms with a short
						// toast.
						WriteDataUtils.cleanFile();
						Toast.makeText(context, "缓存已清空", Toast.LENGTH_SHORT)
								.show();
					}
				})
				// 点击“取消”后不做任何操作
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show();
		} else if (view == qiandaoTxt) {
			// Check-in needs a network connection; without one, only a toast is shown.
			if (ApplicationUtils.isNetworkAvailable(context)) {
				long time = ApplicationUtils.getLastQiandaoTime();
				// The gap must be strictly more than DAY_IN_MILLIS (86,400,000 ms). If the last
				// check-in was at 09:00, a tap at 08:59 the next day is refused, and a tap at
				// 09:00:00.001 is accepted.
				if ((System.currentTimeMillis() - time) > DateUtils.DAY_IN_MILLIS) {
					MogoOffer.addPoints(context, AdUtils.POINT_QIANDAO);
					currentPoint.setText("当前影币：" + MogoOffer.getPoints(context));
					// The time is stored only after the points were added, so a refused attempt
					// never moves the window.
					ApplicationUtils.setLastQiandaoTime(System
							.currentTimeMillis());
				} else {
					ApplicationUtils.showToastShort(context, "今天已经领取，再等等吧");
				}
			} else {
				ApplicationUtils.showToastShort(context, "网络不给力呀，检查下网络吧");
			}
		}

	}

	/**
	 * Called by MogoOffer with the new balance, which is shown as it arrives.
	 */
	@Override
	public void updatePoint(long point) {
		currentPoint.setText("当前影币：" + point);
	}
}
