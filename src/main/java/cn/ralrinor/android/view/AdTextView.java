/*
 * Shows a text ad: the name and title joined into one bold 15dip sans-serif label. The background
 * and text colours are parsed from strings set through the setters, which must be called before
 * render; a missing or bad value falls back to black on white. Taps go to ClickListener in mode 0,
 * and a background thread reports the show once it is rendered.
 */
package cn.ralrinor.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.ralrinor.android.api.AduuHelper;
import cn.ralrinor.android.click.ClickListener;
import cn.ralrinor.android.model.AdInfo;

public class AdTextView extends RelativeLayout {

    private AdTextLabel textLabel = null;
    private LinearLayout layout = null;
    AdInfo info = null;
    String text = "";
    private String textColor = null;
    private String bgColor = null;
    private String alpha = null;
    Context context;

    public AdTextView(Context context, AdInfo info) {
        super(context);
        if (info == null) {
            setVisibility(View.GONE);
        } else {
            this.info = info;
            // The application context is kept, and ClickListener receives it too. ClickListener's
            // web:, scr: and wal: intents carry FLAG_ACTIVITY_NEW_TASK.
            this.context = context.getApplicationContext();

        }
    }

    public void render() {
        textLabel = new AdTextLabel(context);
        // A length is never negative, so only the null checks matter. For example, name "A" with
        // title "B" gives "AB", and a null name with title "B" gives "B".
        if (info.getName() != null && info.getName().length() >= 0) {
            text = info.getName();
        }
        if (info.getTitle() != null && info.getTitle().length() >= 0) {
            text = text + info.getTitle();
        }

        boolean backgroundSet = false;
        // A colour string that Color.parseColor rejects falls through to the black default.
        if (bgColor != null && bgColor.length() > 0) {
            try {
                setBackgroundColor(Color.parseColor(bgColor));
                backgroundSet = true;
            } catch (Exception e) {
            }
        }

        if (backgroundSet == false) {
            setBackgroundColor(Color.BLACK);
        }

        if (alpha != null && alpha.length() > 0) {
            try {
                // The value is applied to the background drawable's alpha, where 0 to 255 runs
                // from transparent to opaque. A parse failure is ignored.
                getBackground().setAlpha(Integer.parseInt(alpha));
            } catch (Exception e) {
            }
        }

        // Text is white unless a parseable colour was set.
        int txtColor = Color.WHITE;
        if (textColor != null && textColor.length() > 0) {
            try {
                txtColor = Color.parseColor(textColor);
            } catch (Exception e) {
            }
        }

        textLabel.setTextColor(txtColor);

        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The 2dp top margin is converted to pixels for this device.
        layoutParams.topMargin = AduuHelper.dpToPx(context, 2);

        textLabel.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        textLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        textLabel.setLayoutParams(params);
        textLabel.setLabelText(text);
        layout.addView(textLabel);

        this.removeAllViews();
        this.addView(layout, layoutParams);

        setOnClickListener(new ClickListener(context, this, info, 0));
        setFocusable(true);
        setClickable(true);

        // The show is reported on a new thread after the view is built.
        new Thread(new TextLoadTask(this)).start();
    }

    public void setTextColor(String color) {
        this.textColor = color;
    }

    public void setBgColor(String color) {
        this.bgColor = color;
    }

    public void setAlphaValue(String alphaVal) {
        this.alpha = alphaVal;
    }
}
