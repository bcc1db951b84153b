/*
 * Shows recommended videos as a list of rows with three cells each, where a cell shows a loaded
 * image and a name and opens that video through DetailVideoOnClickListener with its id. The flat
 * videos list is regrouped into itemVideos at construction and on each notifyDataSetChanged.
 * Changes made to the caller's list therefore appear only after that call.
 */
package com.obvovex.qvod;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvovex.qvod.domain.Recommend;
import com.obvovex.qvod.imageload.ImageLoad;

import java.util.ArrayList;
import java.util.List;

public class DetailRecommendAdapter extends BaseAdapter {

	private Context context = null;
	/**
	 * Flat source list held by reference; itemVideos is derived from it.
	 */
	List<Recommend> videos;
	List<ArrayList<Recommend>> itemVideos = new ArrayList<ArrayList<Recommend>>();
	public DetailRecommendAdapter(Context context,List<Recommend> videos){
		this.context = context;
		this.videos = videos;
		groupIntoRows();
	}
	// 将推荐列表按每行三个分组
	public void groupIntoRows(){
		// The rows are emptied before regrouping so they are not appended a second time.
		itemVideos.removeAll(itemVideos);
		if(videos != null){
			int size = 0;
			// Row count is videos rounded up to a multiple of three: 7 videos gives 7/3 = 2 plus
			// one for the remainder, so 3 rows; 6 videos gives 2.
			if(videos.size() % 3 == 0){
				size = videos.size() / 3;
			}else{
				size = videos.size() / 3 + 1;
			}
			// j carries the next unread index across rows, and the inner check stops at the end of
			// the list, so 7 videos group as [0,1,2], [3,4,5], [6].
			for(int i = 0,j =0 ; i < size; i++){
				ArrayList<Recommend> oneRow = new ArrayList<Recommend>();
				int start = j;
				for(int k = start; k < start + 3; k ++){
					if(videos.size() > k){
						oneRow.add(videos.get(k));
						j++;
					}
				}
				itemVideos.add(oneRow);
			}
		}
	}
	@Override
	public int getCount() {
		// Counts rows, not videos.
		return itemVideos == null ? 0 : itemVideos.size();
	}

	@Override
	public Object getItem(int position) {
		return itemVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public void notifyDataSetChanged() {
		// Regrouping before the base call means views that ask getCount on the change see the new
		// rows.
		groupIntoRows();
		super.notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This is one row.
		ArrayList<Recommend> row = itemVideos.get(position);
		// Only new views look up their nine child views; recycled ones reuse the holder in their
		// tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.video_list_item, null);
			DetailVideoHolder holder = new DetailVideoHolder();
			holder.icon0 = (ImageView) convertView.findViewById(R.id.item_img_0);
			holder.icon1 = (ImageView) convertView.findViewById(R.id.item_img_1);
			holder.icon2 = (ImageView) convertView.findViewById(R.id.item_img_2);
			
			holder.note0 = (TextView) convertView.findViewById(R.id.item_text_note_0);
			holder.note1 = (TextView) convertView.findViewById(R.id.item_txt_note_1);
			holder.note2 = (TextView) convertView.findViewById(R.id.item_txt_note_2);
			
			holder.name0 = (TextView) convertView.findViewById(R.id.item_txt_name_0);
			holder.name1 = (TextView) convertView.findViewById(R.id.item_txt_name_1);
			holder.name2 = (TextView) convertView.findViewById(R.id.item_txt_name_2);
			convertView.setTag(holder);
		}
		DetailVideoHolder holder = (DetailVideoHolder) convertView.getTag();
		
		// A cell is filled only if the row has a non-null entry at that index; otherwise its three
		// views are hidden, so a short last row does not show stale items from a recycled full
		// row.
		if(row.size() > 0 && row.get(0) != null){
			// The cast requires the adapter's context to be an Activity.
			ImageLoad.loadImage((Activity)context, holder.icon0, row.get(0).getImage());
			holder.name0.setText(row.get(0).name);
			holder.icon0.setVisibility(View.VISIBLE);
			holder.note0.setVisibility(View.GONE);
			holder.name0.setVisibility(View.VISIBLE);
			// A new listener on each bind makes a recycled cell open the video it now shows.
			holder.icon0.setOnClickListener(new DetailVideoOnClickListener(context,row.get(0).id));
		}else{
			holder.icon0.setVisibility(View.GONE);
			holder.note0.setVisibility(View.GONE);
			holder.name0.setVisibility(View.GONE);
		}
		if(row.size() > 1 && row.get(1) != null){
			ImageLoad.loadImage((Activity)context, holder.icon1, row.get(1).getImage());
			holder.name1.setText(row.get(1).name);
			holder.icon1.setVisibility(View.VISIBLE);
			holder.note1.setVisibility(View.GONE);
			holder.name1.setVisibility(View.VISIBLE);
			holder.icon1.setOnClickListener(new DetailVideoOnClickListener(context,row.get(1).id));
		}else{
			holder.icon1.setVisibility(View.GONE);
			holder.note1.setVisibility(View.GONE);
			holder.name1.setVisibility(View.GONE);
		}
		if(row.size() > 2 && row.get(2) != null){
			ImageLoad.loadImage((Activity)context, holder.icon2, row.get(2).getImage());
			holder.name2.setText(row.get(2).name);
			holder.icon2.setVisibility(View.VISIBLE);
			holder.note2.setVisibility(View.GONE);
			holder.name2.setVisibility(View.VISIBLE);
			holder.icon2.setOnClickListener(new DetailVideoOnClickListener(context,row.get(2).id));
		}else{
			holder.icon2.setVisibility(View.GONE);
			holder.note2.setVisibility(View.GONE);
			holder.name2.setVisibility(View.GONE);
		}
		return convertView;
	}

}
