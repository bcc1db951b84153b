/*
 * Supplies the cells of one home-screen grid, one per Video, each showing a thumbnail, a note and
 * a name. getView inflates a cell only when no recycled view is given and caches its three child
 * views in a holder stored as the view's tag. Tapping the thumbnail opens the detail screen with
 * that video's id.
 */
package com.obvovex.qvod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvovex.qvod.domain.Video;
import com.obvovex.qvod.imageload.ImageLoad;

import java.util.List;

public class HomeVideoAdapter extends BaseAdapter {
	private Context context = null;
	private List<Video> videos = null;

	public HomeVideoAdapter(Context context, List<Video> videos) {
		this.context = context;
		this.videos = videos;
	}

	@Override
	public int getCount() {
		// A null list reads as zero cells.
		return videos == null ? 0 : videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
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
		final Video video = videos.get(position);
		View view = convertView;
		GalleryHolder holder = null;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.home_gallery_item, null);
			holder = new GalleryHolder();
			holder.icon = (ImageView) view.findViewById(R.id.home_gallery_item_img);
			holder.note = (TextView) view.findViewById(R.id.home_gallery_item_node);
			holder.name = (TextView) view.findViewById(R.id.home_gallery_item_name);
			view.setTag(holder);
		} else {
			holder = (GalleryHolder) view.getTag();
		}

		// The context must be an Activity, since ImageLoad takes one; HomeActivity passes itself.
		ImageLoad.loadImage((Activity) context, holder.icon, video.getPic());
		holder.note.setText(video.getNote());
		holder.name.setText(video.getName());
		// The listener is reset on every bind, so a recycled cell opens the video it now shows,
		// not the one it held before.
		holder.icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, VideoDetailActivity.class);
				intent.putExtra("id", video.getId());
				context.startActivity(intent);
			}
		});
		return view;
	}

}
