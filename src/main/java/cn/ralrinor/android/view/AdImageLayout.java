/*
 * Shows a picture ad. It loads the picture as a bitmap and wraps it in an AdGifView that fills
 * this layout; the view animates a .gif file and shows other images as a static background. Taps
 * go to ClickListener in mode 0, and a background thread then reports the show. setAlphaValue must
 * be called before initAndShow for the alpha to apply. With null info, the view is hidden and
 * initAndShow fails silently.
 */
package cn.ralrinor.android.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import cn.ralrinor.android.api.AduuHelper;
import cn.ralrinor.android.api.FileHelper;
import cn.ralrinor.android.api.ImageUtils;
import cn.ralrinor.android.api.Logger;
import cn.ralrinor.android.click.ClickListener;
import cn.ralrinor.android.model.AdInfo;

public class AdImageLayout extends RelativeLayout {

    AdInfo info = null;
    private String alpha = null;
    private AdGifView gifView = null;
    private LayoutParams layoutParams = null;
    private Drawable drawable = null;
    Context context;

    public AdImageLayout(Context context, AdInfo info) {
        super(context);
        if (info == null) {
            setVisibility(View.GONE);
        } else {
            this.info = info;
            this.context = context;
        }
    }

    public void initAndShow() {
        try {
            // The log line dereferences the bitmap, so a picture that fails to load throws here.
            // Then nothing is added and no show is reported.
            Logger.debug("initAndShow", ImageUtils.loadBitmap(context, info.getPicture()).getRowBytes() + "");
            drawable = new BitmapDrawable(ImageUtils.loadBitmap(context, info.getPicture()));
            Logger.debug("initAndShow", drawable.toString());

            if (alpha != null && alpha.length() > 0) {
                try {
                    // The layout may have no background yet, and a non-numeric alpha fails to
                    // parse. Both cases are swallowed by the inner try, so the rest of the setup
                    // still runs.
                    getBackground().setAlpha(Integer.valueOf(alpha));
                } catch (Exception e) {
                }
            }

            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            if (info.getPicture().endsWith(".gif") || info.getPicture().endsWith(".Gif") || info.getPicture().endsWith(".GIF")) {
                gifView = new AdGifView(context, 1);
                // The gif is read from a local file whose name is AduuHelper.md5 of the picture
                // URL, not from the URL itself.
                gifView.setGif(FileHelper.openFile(context, AduuHelper.md5(info.getPicture())));
                gifView.setMode(1);
                gifView.start();
            } else {
                gifView = new AdGifView(context, 0);
                gifView.setBackgroundDrawable(drawable);
            }

            if (alpha != null && alpha.length() > 0) {
                gifView.setAlpha(Integer.valueOf(alpha));
            }

            setOnClickListener(new ClickListener(context, this, info, 0));
            addView(gifView, layoutParams);
            setFocusable(true);
            setClickable(true);

            Logger.debug("initAndShow", info.toString());

            // The show is reported only after the view has been added, on a separate thread.
            new Thread(new ImageLoadTask(this)).start();
        } catch (Exception e) {
        }
    }

    public void setAlphaValue(String alphaVal) {
        alpha = alphaVal;
    }
}
