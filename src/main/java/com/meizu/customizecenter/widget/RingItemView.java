package com.meizu.customizecenter.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.model.ringtone.RingtoneInfo;

/**
 * Row for one ringtone: a play button, the name and the artist. A click previews the ringtone, or
 * stops the preview when it is the one playing; while the app serves as a ringtone picker, a
 * click also picks it.
 */
public class RingItemView extends LinearLayout {

    private ImageView playView;
    private TextView nameView;
    private TextView artistView;
    private RingtoneInfo ringtoneInfo;
    /**
     * Rank rows take the rank's text colour.
     */
    private boolean rankStyle = false;

    public RingItemView(Context context) {
        super(context);
        initView();
    }

    public RingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = getResources().getDimensionPixelSize(AppResources.DimenRes.common_horizontal_margin);
        setPadding(padding, 0, padding, 0);
        setMinimumHeight(getResources().getDimensionPixelSize(AppResources.DimenRes.ring_item_height));
        playView = new ImageView(getContext());
        addView(playView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(VERTICAL);
        nameView = new TextView(getContext());
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(nameView);
        artistView = new TextView(getContext());
        artistView.setSingleLine(true);
        artistView.setEllipsize(TextUtils.TruncateAt.END);
        artistView.setAlpha(0.5f);
        texts.addView(artistView);
        LayoutParams textParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        textParams.leftMargin = padding;
        addView(texts, textParams);
    }

    public void setRankStyle(boolean rankStyle) {
        this.rankStyle = rankStyle;
    }

    public void bindRingtone(RingtoneInfo info) {
        this.ringtoneInfo = info;
        nameView.setText(info.getName());
        artistView.setText(info.getArtist());
        int textColor = Color.BLACK;
        if (rankStyle && !TextUtils.isEmpty(info.getTextColor())) {
            try {
                textColor = Color.parseColor(info.getTextColor());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        nameView.setTextColor(textColor);
        artistView.setTextColor(textColor);
        refreshState();
    }

    /**
     * The lists bind under this name.
     */
    public void bindData(RingtoneInfo info) {
        bindRingtone(info);
    }

    /**
     * Shows pause on the ringtone being previewed and play on the others.
     */
    public void refreshState() {
        boolean playing = ringtoneInfo != null
                && CustomizeCenterApplication.getRingtoneManager().getPlayingRingtoneId() == ringtoneInfo.getId();
        playView.setImageResource(playing ? AppResources.DrawableRes.ic_ringtone_pause : AppResources.DrawableRes.ic_ringtone_play);
    }

    public void togglePlay() {
        if (ringtoneInfo == null) {
            return;
        }
        if (CustomizeCenterApplication.getRingtoneManager().getPlayingRingtoneId() == ringtoneInfo.getId()) {
            CustomizeCenterApplication.getRingtoneManager().stopPlaying();
        } else {
            CustomizeCenterApplication.getRingtoneManager().play(ringtoneInfo);
        }
        refreshState();
    }

    /**
     * A picker click hands the ringtone's address back as the picked one; any click toggles the
     * preview.
     */
    public void handleItemClick() {
        if (ringtoneInfo == null) {
            return;
        }
        if (ringtoneInfo.isOnlyGetRingtoneUri()) {
            String uri = TextUtils.isEmpty(ringtoneInfo.getUri()) ? ringtoneInfo.getFileUrl() : ringtoneInfo.getUri();
            if (!TextUtils.isEmpty(uri)) {
                CustomizeCenterApplication.getRingtoneManager().setPickedUri(Uri.parse(uri));
            }
        }
        togglePlay();
    }

    /**
     * The lists handle clicks under this name.
     */
    public void performRingClick() {
        handleItemClick();
    }
}
