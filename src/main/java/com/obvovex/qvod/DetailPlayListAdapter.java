/*
 * Lists the play addresses of one programme, showing each entry's name and, on tap, either playing
 * its URL directly or putting it behind a point-based unlock. The tid and id given to the
 * constructor apply to every row: tid decides whether the programme type is locked, and id is what
 * is checked and recorded as unlocked. Playback goes through ApplicationUtils.play, and point
 * balance and spending go through MogoOffer.
 */
package com.obvovex.qvod;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.adsmogo.offers.MogoOffer;
import com.obvovex.qvod.ad.AdUtils;
import com.obvovex.qvod.domain.MMFlage;
import com.obvovex.qvod.domain.PlayInfo;
import com.obvovex.qvod.utils.ApplicationUtils;

import java.util.List;

/**
 * 视频播放地址列表
 */
public class DetailPlayListAdapter extends BaseAdapter {

	//节目播放地址列表
	private List<PlayInfo> plays;
	private Context context = null;
	/**
	 * Programme type, matched against the lock id list on each tap.
	 */
	private int tid;
	/**
	 * Programme id, shared by all play addresses in this list for the unlock record.
	 */
	private int id;
	public DetailPlayListAdapter(Context context,List<PlayInfo> plays,int tid,int id){
		this.context = context;
		this.plays = plays;
		this.tid = tid;
		this.id = id;
	}
	@Override
	public int getCount() {
		// A null list gives zero rows instead of an exception.
		return plays == null ? 0 : plays.size();
	}

	@Override
	public Object getItem(int position) {
		return plays.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PlayInfo playInfo = plays.get(position);
		// Only newly inflated views build a holder; recycled views reuse the one stored in their
		// tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.detail_play_list_item, null);
			DetailPlayHolder holder = new DetailPlayHolder();
			holder.name = (TextView) convertView.findViewById(R.id.paly_name);
			convertView.setTag(holder);
		}
		DetailPlayHolder holder = (DetailPlayHolder) convertView.getTag();
		holder.name.setText(playInfo.name);
		// The listener is replaced on every bind so that a recycled view plays the entry now at
		// this position, which the final playInfo captures.
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MMFlage mmFlage = IseApplication.getApplication().getMmFlage();
				String[] lockids = null;
				if(mmFlage == null){
					// With no MMFlage available, a fixed default pair of lock ids is used.
					lockids = new String[]{"19","20"};
				}else{
					lockids = mmFlage.getLockids();
				}
				//检查该类型是否为VIP类型节目
				boolean isLock = ApplicationUtils.contains(lockids, tid);
				if(isLock){//如果为VIP类型节目
					//检查该节目是否解锁
					boolean isUnLock = ApplicationUtils.isUnLockVideo(id);
					if(isUnLock){//如果已解锁则直接播放
						ApplicationUtils.play(context,playInfo.playurl);
					}else{//如果没有解锁则先解锁
						//如果没有解锁，判断当前积分是否小于10，如果小于10则提示积分不足
						int point = MogoOffer.getPoints(context);
						// With too few points, MineActivity opens with a note and the current
						// balance, and nothing is played.
						if(point < AdUtils.POINT_SEE_ONE){
							Intent intent = new Intent(context,MineActivity.class);
							intent.putExtra("note", "观看此影片需要10影币");
							intent.putExtra("point", point);
							context.startActivity(intent);
						}else{
							// Playback starts first, then the points are spent and the id is
							// recorded, so a later tap can find it through isUnLockVideo and skip
							// the charge.
							ApplicationUtils.play(context,playInfo.playurl);
							//扣除本次积分。
							MogoOffer.spendPoints(context, AdUtils.POINT_SEE_ONE);
							//记录解锁节目id
							ApplicationUtils.unLockVideo(id);
						}
					}
				}else{//如果为非VIP节目则直接调用ApplicationUtils的play方法播放
					ApplicationUtils.play(context,playInfo.playurl);
				}
			}
		});
		return convertView;
	}

}
