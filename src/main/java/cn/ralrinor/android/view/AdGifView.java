/*
 * An ImageView that, in mode 1 with a decoded Movie, draws the gif frame for the time since start,
 * scaled to the view. In any other case it draws as a plain ImageView.
 */
package cn.ralrinor.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.widget.ImageView;

import java.io.InputStream;

/** 广告图片，mode 1 播放 gif，mode 0 静态图 */
public class AdGifView extends ImageView {
	private int mode;
	private Movie movie;
	private long startTime;
	private boolean playing;

	public AdGifView(Context context, int mode) {
		super(context);
		this.mode = mode;
	}

	public void setGif(InputStream in) {
		try {
			movie = Movie.decodeStream(in);
			in.close();
		} catch (Exception e) {
			movie = null;
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void start() {
		playing = true;
		startTime = SystemClock.uptimeMillis();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mode != 1 || movie == null) {
			super.onDraw(canvas);
			return;
		}
		// A duration of 0, as for a single-frame image, falls back to 1000 ms so the modulo never
		// divides by zero.
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		// E.g. 2500 ms after start, a 1000 ms gif shows frame time 500.
		movie.setTime((int) ((SystemClock.uptimeMillis() - startTime) % duration));
		canvas.save();
		// The movie is stretched to fill the view without keeping its aspect ratio; max(1, …)
		// guards against a zero-sized movie.
		canvas.scale((float) getWidth() / Math.max(1, movie.width()), (float) getHeight() / Math.max(1, movie.height()));
		movie.draw(canvas, 0, 0);
		canvas.restore();
		// Redraws chain frame after frame only once start() has been called.
		if (playing) {
			invalidate();
		}
	}
}
