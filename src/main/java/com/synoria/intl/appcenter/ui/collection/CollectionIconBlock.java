/*
 * Builds and binds one row of the collections list. createView inflates the layout and keeps the
 * picture and the icon strip. bindView loads the rounded picture and rebuilds one square icon per
 * app, then applies the item's bottom margin and sets a tap that opens the collection's link. All
 * image loads carry the adapter's tag. bindView uses the views that createView stored, so
 * createView must have run first on the same instance.
 */
package com.synoria.intl.appcenter.ui.collection;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.block.structlayout.AbsBlockLayout;
import com.synoria.intl.appcenter.data.bean.AppIconBean;
import com.synoria.intl.appcenter.data.bean.CollectionIconBean;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.ui.collection.item.CollectionIconItem;
import com.synoria.intl.appcenter.util.CloudImageLoader;

/**
 * A collection in the list of collections: its picture over its apps' icons; a tap opens it.
 */
public class CollectionIconBlock extends AbsBlockLayout<CollectionIconItem> {
    private ImageView pictureView;
    private LinearLayout iconsView;

    public CollectionIconBlock(ViewGroup parent) {
        // parent is used by inflate in createView to lay out the row without attaching it.
        this.parent = parent;
    }

    @Override
    public View createView(Context context, CollectionIconItem item) {
        View itemView = inflate(context, R.layout.item_collection_icon, parent, false);
        pictureView = (ImageView) itemView.findViewById(R.id.collection_picture);
        iconsView = (LinearLayout) itemView.findViewById(R.id.collection_icons);
        return itemView;
    }

    @Override
    public void bindView(Context context, CollectionIconItem item, ViewController controller, int position) {
        final CollectionIconBean collection = item.data;
        CloudImageLoader.loadRounded(context, collection.collectionPicUrl, pictureView, getAdapterTag(), null);
        // The row can be rebound to another collection, so old icons are cleared first; otherwise
        // each bind would add icons to the ones already there.
        iconsView.removeAllViews();
        int size = context.getResources().getDimensionPixelSize(R.dimen.collection_icon_size);
        for (AppIconBean app : collection.appInfoList) {
            ImageView icon = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // The gap after each icon is a quarter of its size; for example, a 48 px icon gets a
            // 12 px right margin.
            params.rightMargin = size / 4;
            iconsView.addView(icon, params);
            // A null collection.appInfoList would throw in the loop above, so the bean must carry
            // a list, even an empty one.
            CloudImageLoader.loadRounded(context, app.smallIcon, icon, getAdapterTag(), null);
        }
        ((ViewGroup.MarginLayoutParams) rootView.getLayoutParams()).bottomMargin = item.margin;
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link carries only the id, so CollectionActivity sets an empty title and
                // CollectionAppsFragment later fills it with the collection's name.
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("hotapps://appcenter.example/collection?id=" + collection.collectionCode)));
            }
        });
    }
}
