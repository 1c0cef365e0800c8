/*
 * Shows the home page's block items in a RecyclerView. getItemViewType maps each item's class to a
 * view type, onCreateViewHolder builds the matching holder, and onBindViewHolder dispatches on the
 * holder's class to bind the item's data. Items sit in the adapter's own list, which setItems
 * replaces and addItems extends. One DownloadStatusListener, shared with the app holders,
 * refreshes only the items whose apps match a task's package. link() and open() turn a target type
 * and key into a hotapps URI and start an ACTION_VIEW for it; the title and child-row holders use
 * them for taps.
 */
package com.synoria.intl.appcenter.ui.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.block.structlayout.AbsBlockLayout;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.bean.CollectionBean;
import com.synoria.intl.appcenter.domain.download.AppDownloadTask;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.ui.DownloadStatusListener;
import com.synoria.intl.appcenter.ui.main.block.BannerCollectionLayout;
import com.synoria.intl.appcenter.ui.main.block.SingleAppLayout;
import com.synoria.intl.appcenter.ui.main.items.AppItem;
import com.synoria.intl.appcenter.ui.main.items.AppRowItem;
import com.synoria.intl.appcenter.ui.main.items.BannerItem;
import com.synoria.intl.appcenter.ui.main.items.BgAppRowItem;
import com.synoria.intl.appcenter.ui.main.items.BgCollectionHeaderItem;
import com.synoria.intl.appcenter.ui.main.items.ChildCollectionRowItem;
import com.synoria.intl.appcenter.ui.main.items.CollectionFooterItem;
import com.synoria.intl.appcenter.ui.main.items.CollectionHeaderItem;
import com.synoria.intl.appcenter.ui.main.items.HeaderItem;
import com.synoria.intl.appcenter.ui.main.items.SingleAppItem;
import com.synoria.intl.appcenter.util.CloudImageLoader;

import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The home's list: each block item HomeBlockItemManager builds in the view that shows it, the
 * banner and the app cards through their block layouts, the apps through their row holders.
 */
class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This tag is passed with every app bind and image load made for this list.
     */
    private static final String ADAPTER_TAG = "home";
    /**
     * One view type per holder kind; getItemViewType and onCreateViewHolder must agree on these
     * values.
     */
    private static final int HEADER = 0;
    private static final int BANNER = 1;
    private static final int TITLE = 2;
    private static final int APP = 3;
    private static final int APP_ROW = 4;
    private static final int BG_APP_ROW = 5;
    private static final int FOOTER = 6;
    private static final int CHILD_ROW = 7;
    private static final int SINGLE_APP = 8;
    /** An ad block: the ad SDK fills none, so it takes no room. */
    private static final int EMPTY = 9;

    /**
     * The adapter's own list: callers' lists are copied into it, so later changes to theirs do not
     * show without another set or add call.
     */
    private final List<BlockItem> items = new ArrayList<>();
    /**
     * A single ViewController is shared by every holder and block layout this adapter builds.
     */
    private final ViewController controller;
    /** Takes the rows' clicks and, registered, shows each task's news on its app's rows. */
    final DownloadStatusListener listener;

    HomeAdapter(Context context) {
        controller = new ViewController(context);
        // All three callbacks do the same thing: they refresh the items that show the task's
        // package.
        listener = new DownloadStatusListener(context) {
            @Override
            public void onDownloadStateChanged(AppDownloadTask task) {
                showTask(task.getPackageName());
            }

            @Override
            public void onDownloadProgressChanged(AppDownloadTask task) {
                showTask(task.getPackageName());
            }

            @Override
            public void onInstallStateChanged(AppDownloadTask task) {
                showTask(task.getPackageName());
            }
        };
    }

    /** Binds again the items that show the package: an app, or a row of apps holding it. */
    private void showTask(String packageName) {
        for (int i = 0; i < items.size(); i++) {
            Object data = items.get(i).data;
            // A row item's data is a list of apps; any other item's data is wrapped as a
            // one-element list. A null or non-AppBean value never matches.
            List<?> apps = data instanceof List ? (List<?>) data : Collections.singletonList(data);
            for (Object app : apps) {
                if (app instanceof AppBean && packageName.equals(((AppBean) app).packageName)) {
                    // The break stops at the first match, so a row is refreshed once even if the
                    // package appears twice in it. The outer loop goes on, so every item showing
                    // the package is refreshed.
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Replaces everything and redraws the whole list.
     */
    void setItems(List<BlockItem> blocks) {
        items.clear();
        items.addAll(blocks);
        notifyDataSetChanged();
    }

    void addItems(List<BlockItem> blocks) {
        int start = items.size();
        items.addAll(blocks);
        // Only the appended range is announced: adding 3 items to 10 gives an insert at 10 of
        // length 3.
        notifyItemRangeInserted(start, blocks.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order and the first matching class wins; both collection header kinds
        // share TITLE.
        BlockItem item = items.get(position);
        if (item instanceof HeaderItem) {
            return HEADER;
        } else if (item instanceof BannerItem) {
            return BANNER;
        } else if (item instanceof CollectionHeaderItem || item instanceof BgCollectionHeaderItem) {
            return TITLE;
        } else if (item instanceof AppItem) {
            return APP;
        } else if (item instanceof AppRowItem) {
            return APP_ROW;
        } else if (item instanceof BgAppRowItem) {
            return BG_APP_ROW;
        } else if (item instanceof CollectionFooterItem) {
            return FOOTER;
        } else if (item instanceof ChildCollectionRowItem) {
            return CHILD_ROW;
        } else if (item instanceof SingleAppItem) {
            return SINGLE_APP;
        }
        // Any other item class falls through to EMPTY and gets a zero-height SpaceHolder.
        return EMPTY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER:
                // The header is only a blank gap, its height taken from the cls_image_margin_top
                // dimension.
                return new SpaceHolder(parent, parent.getResources().getDimensionPixelSize(R.dimen.cls_image_margin_top));
            case BANNER:
                return new BlockHolder(new BannerCollectionLayout(parent), parent);
            case SINGLE_APP:
                return new BlockHolder(new SingleAppLayout(parent), parent);
            case TITLE:
                return new TitleHolder(parent);
            case APP:
                return new AppItemViewHolder(parent, listener, null, controller);
            case APP_ROW:
                // The same holder class serves both row types; the last flag is false for APP_ROW
                // and true for BG_APP_ROW.
                return new ThreeAppWithBgViewHolder(parent, listener, controller, false);
            case BG_APP_ROW:
                return new ThreeAppWithBgViewHolder(parent, listener, controller, true);
            case FOOTER:
                return new NormalCollectionFooterHolder(parent);
            case CHILD_ROW:
                return new ChildRowHolder(parent);
            default:
                return new SpaceHolder(parent, 0);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BlockItem item = items.get(position);
        Context context = holder.itemView.getContext();
        // Dispatch goes by holder class. A holder matching no branch, such as SpaceHolder, binds
        // nothing, and a TitleHolder needs its item's data to be a CollectionBean.
        if (holder instanceof BlockHolder) {
            ((BlockHolder) holder).layout.bindData(context, item, controller, position);
        } else if (holder instanceof CollectionViewHolder) {
            ((CollectionViewHolder) holder).bind((CollectionBean) item.data);
        } else if (holder instanceof AppItemViewHolder) {
            // An AppItem is bound with its app's own position and its collection's id.
            AppItem app = (AppItem) item;
            ((AppItemViewHolder) holder).bind(app.data, true, app.data.position, app.collection.id, ADAPTER_TAG);
        } else if (holder instanceof ThreeAppWithBgViewHolder) {
            // The collection comes from an AppRowItem; any other row item is cast to BgAppRowItem.
            CollectionBean collection = item instanceof AppRowItem ? ((AppRowItem) item).collection : ((BgAppRowItem) item).collection;
            // The list must hold at least one app, because the first app's position marks the row.
            // Positions 3, 4, 5 give false for first row and row index 3 / 3 = 1, while 0, 1, 2
            // give true and 0.
            ArrayList<AppBean> apps = (ArrayList) item.data;
            ((ThreeAppWithBgViewHolder) holder).bindApps(apps, apps.get(0).position == 0, apps.get(0).position / 3,
                    collection, ADAPTER_TAG, null, null, null, null);
        } else if (holder instanceof ChildRowHolder) {
            ((ChildRowHolder) holder).bind((List<CollectionBean.ChildCollectionBean>) item.data);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Only block holders inside an MzRecyclerView get the card animation; any other parent
        // skips it.
        if (holder instanceof BlockHolder && holder.itemView.getParent() instanceof MzRecyclerView) {
            ((BlockHolder) holder).layout.animateCard((MzRecyclerView) holder.itemView.getParent(), holder);
        }
    }

    /**
     * Where a child collection, a banner page or a floating ball leads by its type: 1 an app's
     * details, 2 a collection, 3 the key itself, 4 feedback (key "feedback"), 5 an event page;
     * null for any other.
     */
    static String link(int type, String key, String name) {
        switch (type) {
            case 1:
                // The key goes in unencoded and appName stays empty: key com.example.x gives
                // packageName=com.example.x&appName=.
                return String.format("hotapps://synoria.com/app?packageName=%s&appName=%s", key, "");
            case 2:
                // Key and name are percent-encoded: key "a b" and name "Top" give
                // id=a%20b&collectionName=Top.
                return "hotapps://synoria.com/collection?id=" + Uri.encode(key) + "&collectionName=" + Uri.encode(name);
            case 3:
                return key;
            case 4:
                // Only the key "feedback" leads anywhere; any other key gives null, which open()
                // ignores.
                return "feedback".equals(key) ? "hotapps://synoria.com/feedback" : null;
            case 5:
                // The key is appended as is.
                return "hotapps://synoria.com/h5_activity?activityId=" + key;
            default:
                return null;
        }
    }

    static void open(View view, String link) {
        // A null or empty link, as link() gives for unknown types, opens nothing.
        if (!TextUtils.isEmpty(link)) {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }

    /** A block shown by its block layout. */
    private static final class BlockHolder extends RecyclerView.ViewHolder {
        final AbsBlockLayout layout;

        BlockHolder(AbsBlockLayout layout, ViewGroup parent) {
            // The view is built once per holder, with no item yet; data arrives later through the
            // layout's bindData.
            super(layout.createView(parent.getContext(), null));
            this.layout = layout;
        }
    }

    /** An empty gap of a given height. */
    private static final class SpaceHolder extends RecyclerView.ViewHolder {
        SpaceHolder(ViewGroup parent, int height) {
            super(new View(parent.getContext()));
            // The gap fills the list's width at the given height, which is 0 for EMPTY.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height));
        }
    }

    /** A module's title; with more, a tap opens the whole collection. */
    private static final class TitleHolder extends CollectionViewHolder {
        private final TextView title;
        private final TextView more;
        private final View arrow;

        TitleHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.mc_group_header_1, parent, false));
            title = (TextView) itemView.findViewById(android.R.id.text1);
            more = (TextView) itemView.findViewById(android.R.id.text2);
            arrow = itemView.findViewById(R.id.right_triangle);
        }

        @Override
        public void bind(final CollectionBean collection) {
            title.setText(collection.name);
            // More and its arrow are always shown or hidden together.
            more.setVisibility(collection.hasMore ? View.VISIBLE : View.GONE);
            arrow.setVisibility(collection.hasMore ? View.VISIBLE : View.GONE);
            // The listener is cleared when there is no more, because holders are reused; otherwise
            // a title bound before with more would still open its old collection.
            itemView.setOnClickListener(!collection.hasMore ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(v, link(2, collection.id, collection.name));
                }
            });
        }
    }

    /** Up to two child collections side by side, each opening its target. */
    private static final class ChildRowHolder extends RecyclerView.ViewHolder {
        private final ImageView[] images = new ImageView[2];

        ChildRowHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_child_row, parent, false));
            images[0] = (ImageView) itemView.findViewById(R.id.child_left);
            images[1] = (ImageView) itemView.findViewById(R.id.child_right);
        }

        void bind(List<CollectionBean.ChildCollectionBean> children) {
            for (int i = 0; i < images.length; i++) {
                if (i >= children.size()) {
                    // INVISIBLE keeps the missing cell's space in the layout, while the loop goes
                    // on to the next cell.
                    images[i].setVisibility(View.INVISIBLE);
                    continue;
                }
                // Final so the click listener captures this child; each bind sets a new listener,
                // so a reused row opens its current child.
                final CollectionBean.ChildCollectionBean child = children.get(i);
                images[i].setVisibility(View.VISIBLE);
                CloudImageLoader.loadRounded(images[i].getContext(), child.imageUrl, images[i], ADAPTER_TAG, null);
                images[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        open(v, link(child.type, child.key, child.childName));
                    }
                });
            }
        }
    }
}
