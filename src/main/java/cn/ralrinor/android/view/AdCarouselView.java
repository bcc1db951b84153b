/*
 * A RelativeLayout that shows the ad's big picture as its background. It has a row of five dot
 * images at the bottom centre and a close button at the top right. A tap anywhere goes to
 * ClickListener in mode 0. While the window is visible, a Timer runs CarouselTask at a period that
 * divides the spot timeout among the five dots, and CarouselHandler is created last.
 */
package cn.ralrinor.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import cn.ralrinor.android.AdListener;
import cn.ralrinor.android.api.AppConfig;
import cn.ralrinor.android.api.DeviceInfo;
import cn.ralrinor.android.api.ImageUtils;
import cn.ralrinor.android.api.Logger;
import cn.ralrinor.android.click.ClickListener;
import cn.ralrinor.android.model.AdInfo;

import java.util.Timer;

/**
 * The class to display ad as a carousel.
 */
public class AdCarouselView extends RelativeLayout {

    private AdInfo info = null;
    Context context = null;
    /**
     * The array length sets both the number of dots and the divisor of the timer period.
     */
    final ImageView[] imageViews = new ImageView[5];
    Timer timer = null;
    Handler handler = null;
    private Bitmap dotBitmap = null;
    Bitmap litDotBitmap = null;
    private final Button button;
    private final LayoutParams layoutParams1;

    public AdCarouselView(Context context, AdInfo info, AdListener adListener) {
        super(context);
        this.context = context;
        this.button = new Button(this.context);
        this.info = info;

        if (DeviceInfo.getScreenWidth(this.context) > DeviceInfo.getScreenHeight(this.context)) {
        }

        setBackgroundDrawable(new BitmapDrawable(ImageUtils.loadBitmap(context, info.getBigPicture())));

        try {
            // If either asset fails to load, the exception is swallowed and the dots are created
            // without an image.
            dotBitmap = ImageUtils.loadAssetBitmap(this.context, "aduu_res/__sdk_dw.png", true);
            litDotBitmap = ImageUtils.loadAssetBitmap(this.context, "aduu_res/__sdk_db.png", true);
        } catch (Exception e) {
        }

        // With mode 0, a tap on a dow: ad starts the download directly rather than showing a
        // dialog.
        setOnClickListener(new ClickListener(context, this, this.info, 0));
        setFocusable(true);
        setClickable(true);

        TableLayout tableLayout = new TableLayout(context);
        tableLayout.setGravity(Gravity.CENTER);
        TableRow tableRow = new TableRow(context);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < imageViews.length; ++i) {
            imageViews[i] = new ImageView(context);
            if (dotBitmap != null) {
                imageViews[i].setImageBitmap(dotBitmap);
            }
            tableRow.addView(imageViews[i], layoutParams);
        }

        TableLayout.LayoutParams layoutParams2 = new TableLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The dot row has a 5 px top margin inside the table, and the table sits 30 px above the
        // bottom edge.
        layoutParams2.setMargins(0, 5, 0, 0);
        tableLayout.addView(tableRow, layoutParams2);//add TableRow to TableLayout

        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams3.setMargins(0, 0, 0, 30);
        addView(tableLayout, layoutParams3);//add TableLayout to RelativeLayout

        layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams1.rightMargin = 5;
        layoutParams1.topMargin = 5;
        this.button.setBackgroundDrawable(getResources().getDrawable(
                android.R.drawable.ic_menu_close_clear_cancel));
        addView(button, layoutParams1);

        // The close button receives this view, so its listener can act on the carousel.
        button.setOnClickListener(new CloseClickListener(this));
        setVisibility(View.VISIBLE);
        handler = new CarouselHandler(this);
    }

    protected void startTimer() {
        // The old timer is cancelled before a new one is made, so repeated visibility events never
        // leave two timers running.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first run comes after 1 ms. The period is the timeout divided by the dot count; for
        // example, 10 s gives 10*1000/5 = 2000 ms. A timeout of 0 gives a period of 0, and
        // Timer.schedule rejects any period that is not positive.
        timer.schedule(new CarouselTask(this), 1, (AppConfig.getSpotTimeout(context) * 1000 / imageViews.length));
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Logger.info("onWindowVisibilityChanged", "visibility:" + visibility);

        // Any state other than VISIBLE stops the timer and drops it, so the next visible state
        // starts a fresh one.
        if (visibility == View.VISIBLE) {
            startTimer();
        } else {
            if (timer != null) {
                timer.cancel();
            }
            timer = null;
            Logger.info("onWindowVisibilityChanged", "Cancel the timer.");
        }
    }
}
