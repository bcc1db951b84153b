/*
 * Turns a flat list of videos into rows of three for a list view, where each list item is one row
 * with three slots. groupIntoRows builds the rows when the adapter is created and again on every
 * notifyDataSetChanged, so the owner can change the shared list and then call
 * notifyDataSetChanged. getView fills each slot that has a video with its picture, note, name and
 * a click listener, and hides each slot that has none.
 */
package com.obvovex.qvod;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvovex.qvod.domain.Video;
import com.obvovex.qvod.imageload.ImageLoad;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {

	private Context context = null;
	/**
	 * Rows built from videos by groupIntoRows(). They are valid only after it has run.
	 */
	List<ArrayList<Video>> itemVideos = new ArrayList<ArrayList<Video>>();
	/**
	 * The caller's list, kept by reference; changes to it show only after groupIntoRows runs
	 * again.
	 */
	List<Video> videos;

	/**
	 * The context must be an Activity, because getView casts it to one for image loading.
	 */
	public VideoAdapter(Context context, List<Video> videos) {
		this.context = context;
		this.videos = videos;
		groupIntoRows();
	}

	/**
	 * The number of rows is size/3, rounded up. For 7 videos that is 3 rows: [0,1,2], [3,4,5] and
	 * [6]. nextIndex marks the next video not yet placed, and k holds each row's starting index so
	 * the inner loop covers three slots.
	 */
	public void groupIntoRows() {
		itemVideos.removeAll(itemVideos);
		if (videos != null) {
			int nextIndex = 0;
			int num = videos.size() % 3 == 0 ? videos.size() / 3
					: videos.size() / 3 + 1;
			for (int i = 0; i < num; i++) {
				ArrayList<Video> row = new ArrayList<Video>();
				for (int j = nextIndex, k = nextIndex; j < k + 3; j++) {
					// The bounds check stops at the end of the list, so the last row may have
					// fewer than three entries.
					if (videos.size() > j) {
						row.add(videos.get(j));
						nextIndex++;
					}
				}
				itemVideos.add(row);
			}
		}
	}

	@Override
	public int getCount() {
		return itemVideos == null ? 0 : itemVideos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole row, an ArrayList of up to three videos, not a single video.
		return itemVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		// The rows are rebuilt before super is notified, so getCount and getView already see the
		// new grouping.
		groupIntoRows();
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArrayList<Video> row = itemVideos.get(position);
		VideoHolder holder = null;
		// A new view is inflated and its holder stored only when there is nothing to reuse; a
		// reused view brings its holder back through getTag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.video_list_item, null);
			holder = new VideoHolder();
			holder.icon0 = (ImageView) convertView.findViewById(R.id.item_img_0);
			holder.icon1 = (ImageView) convertView.findViewById(R.id.item_img_1);
			holder.icon2 = (ImageView) convertView.findViewById(R.id.item_img_2);
			holder.note0 = (TextView) convertView.findViewById(R.id.item_text_note_0);
			holder.note1 = (TextView) convertView.findViewById(R.id.item_txt_note_1);
			holder.note2 = (TextView) convertView.findViewById(R.id.item_txt_note_2);
			holder.name0 = (TextView) convertView.findViewById(R.id.item_txt_name_0);
			holder.name1 = (TextView) convertView.findViewById(R.id.item_txt_name_1);
			holder.name2 = (TextView) convertView.findViewById(R.id.item_txt_name_2);
			holder.itemlayout0 = (FrameLayout) convertView.findViewById(R.id.item_layout_0);
			holder.itemlayout1 = (FrameLayout) convertView.findViewById(R.id.item_layout_1);
			holder.itemlayout2 = (FrameLayout) convertView.findViewById(R.id.item_layout_2);
			convertView.setTag(holder);
		} else {
			holder = (VideoHolder) convertView.getTag();
		}
		
		// Each slot is set to VISIBLE or GONE on every bind, so a reused view never shows a stale
		// video in a slot past the end of the row.
		if (row.size() > 0 && row.get(0) != null) {
			ImageLoad.loadImage((Activity) context, holder.icon0,
					row.get(0).getPic());
			holder.note0.setText(row.get(0).getNote());
			holder.name0.setText(row.get(0).getName());
			holder.itemlayout0.setVisibility(View.VISIBLE);
			// A new listener is attached on each bind, holding that slot's video id.
			holder.icon0.setOnClickListener(new VideoOnClickListener(context, row.get(0).getId()));
		} else {
			holder.itemlayout0.setVisibility(View.GONE);
		}

		if (row.size() > 1 && row.get(1) != null) {
			ImageLoad.loadImage((Activity) context, holder.icon1,
					row.get(1).getPic());
			holder.note1.setText(row.get(1).getNote());
			holder.name1.setText(row.get(1).getName());
			holder.itemlayout1.setVisibility(View.VISIBLE);
			holder.icon1.setOnClickListener(new VideoOnClickListener(context, row.get(1).getId()));
		} else {
			holder.itemlayout1.setVisibility(View.GONE);
		}

		if (row.size() > 2 && row.get(2) != null) {
			ImageLoad.loadImage((Activity) context, holder.icon2,
					row.get(2).getPic());
			holder.note2.setText(row.get(2).getNote());
			holder.name2.setText(row.get(2).getName());
			holder.itemlayout2.setVisibility(View.VISIBLE);
			holder.icon2.setOnClickListener(new VideoOnClickListener(context, row.get(2).getId()));
		} else {
			holder.itemlayout2.setVisibility(View.GONE);
		}
		return convertView;
	}
}
