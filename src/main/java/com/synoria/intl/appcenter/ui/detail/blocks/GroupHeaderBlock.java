/*
 * Draws a section header with a title and an optional "more" link with an arrow. createView
 * inflates the shared group-header layout and looks up the title, subtitle and arrow views.
 * bindView first calls the prepareHeader hook, then clears the event's dirty flag and shows or
 * hides the more link based on showMore. Taps on the link go to the listener's onMoreClick.
 */
package com.synoria.intl.appcenter.ui.detail.blocks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.block.structlayout.AbsBlockLayout;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.ui.detail.item.AppDetailEvent;

public class GroupHeaderBlock extends AbsBlockLayout<AppDetailEvent> {

    private TextView titleText;
    private TextView subtitleText;
    private ImageView arrowIcon;

    public GroupHeaderBlock() {
    }

    public GroupHeaderBlock(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public View createView(Context context, AppDetailEvent dataWrapper) {
        View itemView = inflate(context,R.layout.mc_group_header_1, parent, false);
        rootView.setBackgroundResource(R.color.snow);
        titleText = (TextView)rootView.findViewById(android.R.id.text1);
        // The title is always made visible; only the subtitle and arrow change with showMore.
        titleText.setVisibility(View.VISIBLE);
        subtitleText = (TextView)rootView.findViewById(android.R.id.text2);
        arrowIcon = (ImageView)rootView.findViewById(R.id.right_triangle);
        return itemView;
    }

    @Override
    public void bindView(final Context context, final AppDetailEvent dataWrapper, ViewController controller, int position) {
        // The hook runs before any field of dataWrapper is read, so an override can adjust title,
        // moreText or showMore first.
        prepareHeader(context,dataWrapper);

        // Marks the event as rendered by this bind.
        dataWrapper.dirty = false;

        titleText.setText(dataWrapper.title);

        if (dataWrapper.showMore) {
            subtitleText.setText(dataWrapper.moreText);
            subtitleText.setVisibility(View.VISIBLE);
            arrowIcon.setVisibility(View.VISIBLE);
            // The listener is set on the subtitle text only, so only the "more" text, not the
            // whole header, triggers onMoreClick.
            subtitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener !=null){
                        listener.onMoreClick(dataWrapper);
                    }
                }
            });
        } else {
            subtitleText.setVisibility(View.GONE);
            arrowIcon.setVisibility(View.GONE);
            // Without a more link, the root view's click listener is removed.
            rootView.setOnClickListener(null);
        }
    }

    /**
     * Empty by default. Subclasses override it to prepare the header data before bindView reads
     * it.
     */
    protected void prepareHeader(final Context context, final AppDetailEvent dataWrapper) {

    }
}
