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

/**
 * Shows videos three to a row. Each list item is one row of up to three videos.
 */
public class VideoAdapter extends BaseAdapter {

	private Context context = null;
	/**
	 * Rows built from videos by computer(). They are valid only after it has run.
	 */
	List<ArrayList<Video>> itemVideos = new ArrayList<ArrayList<Video>>();;
	List<Video> videos;

	public VideoAdapter(Context context, List<Video> videos) {
		this.context = context;
		this.videos = videos;
		computer();
	}

	/**
	 * Splits videos into rows of three, in order. Seven videos give three rows: 0-2, 3-5 and 6
	 * alone. An empty or null list gives no rows.
	 */
	public void computer() {
		itemVideos.removeAll(itemVideos);
		if (videos != null) {
			int s = 0;
			int num = videos.size() % 3 == 0 ? videos.size() / 3
					: videos.size() / 3 + 1;
			for (int i = 0; i < num; i++) {
				ArrayList<Video> ivs = new ArrayList<Video>();
				for (int j = s, k = s; j < k + 3; j++) {
					if (videos.size() > j) {
						Video video = videos.get(j);
						ivs.add(video);
						s++;
					}
				}
				itemVideos.add(ivs);
			}
		}
	}

	@Override
	public int getCount() {
		return itemVideos == null ? 0 : itemVideos.size();
	}

	@Override
	public Object getItem(int i) {
		return itemVideos.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Rows are rebuilt before the list is told, so getCount already reflects the new size.
	 */
	@Override
	public void notifyDataSetChanged() {
		computer();
		super.notifyDataSetChanged();
	}

	/**
	 * Slots past the end of a short row are hidden, because a recycled view may still show an
	 * earlier row's items.
	 */
	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ArrayList<Video> ivs = itemVideos.get(i);
		VideoHolder th = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.video_list_item, null);
			th = new VideoHolder();
			th.icon0 = (ImageView) view.findViewById(R.id.item_img_0);
			th.icon1 = (ImageView) view.findViewById(R.id.item_img_1);
			th.icon2 = (ImageView) view.findViewById(R.id.item_img_2);
			th.note0 = (TextView) view.findViewById(R.id.item_text_note_0);
			th.note1 = (TextView) view.findViewById(R.id.item_txt_note_1);
			th.note2 = (TextView) view.findViewById(R.id.item_txt_note_2);
			th.name0 = (TextView) view.findViewById(R.id.item_txt_name_0);
			th.name1 = (TextView) view.findViewById(R.id.item_txt_name_1);
			th.name2 = (TextView) view.findViewById(R.id.item_txt_name_2);
			th.itemlayout0 = (FrameLayout) view.findViewById(R.id.item_layout_0);
			th.itemlayout1 = (FrameLayout) view.findViewById(R.id.item_layout_1);
			th.itemlayout2 = (FrameLayout) view.findViewById(R.id.item_layout_2);
			view.setTag(th);
		} else {
			th = (VideoHolder) view.getTag();
		}
		
		if (ivs.size() > 0 && ivs.get(0) != null) {
			// The context given to the constructor must be an Activity for this cast.
			ImageLoad.loadImage((Activity) context, th.icon0,
					ivs.get(0).getPic());
			th.note0.setText(ivs.get(0).getNote());
			th.name0.setText(ivs.get(0).getName());
			th.itemlayout0.setVisibility(View.VISIBLE);
			// The listener is replaced on each bind, because a recycled view would otherwise open
			// the previous video.
			th.icon0.setOnClickListener(new VideoOnClickListener(context, ivs.get(0).getId()));
		} else {
			th.itemlayout0.setVisibility(View.GONE);
		}

		if (ivs.size() > 1 && ivs.get(1) != null) {
			ImageLoad.loadImage((Activity) context, th.icon1,
					ivs.get(1).getPic());
			th.note1.setText(ivs.get(1).getNote());
			th.name1.setText(ivs.get(1).getName());
			th.itemlayout1.setVisibility(View.VISIBLE);
			th.icon1.setOnClickListener(new VideoOnClickListener(context, ivs.get(1).getId()));
		} else {
			th.itemlayout1.setVisibility(View.GONE);
		}

		if (ivs.size() > 2 && ivs.get(2) != null) {
			ImageLoad.loadImage((Activity) context, th.icon2,
					ivs.get(2).getPic());
			th.note2.setText(ivs.get(2).getNote());
			th.name2.setText(ivs.get(2).getName());
			th.itemlayout2.setVisibility(View.VISIBLE);
			th.icon2.setOnClickListener(new VideoOnClickListener(context, ivs.get(2).getId()));
		} else {
			th.itemlayout2.setVisibility(View.GONE);
		}
		return view;
	}
}
