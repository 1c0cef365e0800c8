/*
 * Supplies views for a Gallery of ThemeLabel entries that loops endlessly and resizes its side
 * items as a surrounding zoom value changes. The data list is indexed modulo its size. A separate
 * pool of GalleryItem views, at least seven long, is indexed modulo the pool size and used in
 * place of convertView. setCenter and updateScrollPosition store the centred position and the zoom
 * value and trigger a redraw. getView then loads an image and lays out only items within two
 * positions of the centre, returning a hidden placeholder for the rest. The centre item fills the
 * height, while its neighbours get a height, margins and top padding interpolated between the
 * zoomStart, zoomMid and zoomEnd thresholds.
 */
package com.meizu.customizecenter.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.common.helper.image.ImageLoader;
import com.meizu.customizecenter.model.theme.ThemeLabel;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.customizecenter.widget.STZGVGelleryImageview;
import com.meizu.customizecenter.widget.ScrollToZoomGroupView;

import java.util.ArrayList;
import java.util.List;

public class ScrollToZoomGalleryAdapter extends ArrayAdapter{
    /**
     * Zoom thresholds in pixels, replaced by the group view's STATUS values when one is given.
     * zoomLimit bounds the range above zoomEnd that uses the widest side layout.
     */
    private int zoomStart,zoomMid,zoomEnd,zoomLimit;
    /**
     * Side-item heights in pixels, reached at zoomStart, zoomMid and zoomEnd respectively.
     */
    private int minHeight,maxHeight,midHeight;
    /**
     * Item views reused across positions instead of convertView; the pool length is the data size
     * repeated until it is at least seven.
     */
    private ArrayList<GalleryItem> holders;
    private int currentPosition;
    /**
     * Current zoom value compared against the thresholds. A value of -1 selects the same margins
     * as the range above zoomEnd and leaves side items at full height.
     */
    private int scrollPosition;
    private int sideOffset,imageSpace;
    private int topOffset;
    private List<ThemeLabel> themes = new ArrayList<>();
    private View placeholderView;

    @Override
    public Object getItem(int position) {
        return getDataAt(position);
    }

    public ScrollToZoomGalleryAdapter(Context context, ArrayList<ThemeLabel> objects,ScrollToZoomGroupView groupView) {
        super(context,0);
        // Defaults in dp, converted to pixels; readZoomStatus replaces the four zoom thresholds
        // when a group view is passed.
        zoomStart = dpToPx(186);
        zoomMid = dpToPx(255);
        zoomEnd = dpToPx(338);
        zoomLimit = SystemUtils.getMaxZoomStatus();
        minHeight = dpToPx(186);
        midHeight = dpToPx(235);
        maxHeight = dpToPx(338);
        sideOffset = dpToPx(85);
        imageSpace = getContext().getResources().getDimensionPixelOffset(AppResources.DimenIds.image_space);
        topOffset = dpToPx(20);
        // scrollPosition starts at zoomEnd, so side items begin at maxHeight with a margin of
        // imageSpace and no top padding.
        readZoomStatus(groupView);
        setData(objects);
        placeholderView = new View(getContext());
        placeholderView.setVisibility(View.GONE);
    }

    // Endless gallery: any non-empty data set reports a practically unlimited count.
    @Override
    public int getCount() {
        if(themes ==null || (themes.size() == 0)){
            return 0;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public long getItemId(int i) {
        // Repeated laps share ids; with 3 themes, position 10 gives id 1.
        return i % themes.size();
    }

    public ThemeLabel getDataAt(int i) {
        return themes.get(i % themes.size());
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The pool is indexed by its own size, not the data size. With 3 themes the pool has 9
        // views, so position 10 uses view 1 and theme 1.
        int index = position % holders.size();
        GalleryItem holder = holders.get(index);
        // Only the five positions within distance two get an image and a layout; with at least
        // seven pooled views, those five always map to different views.
        int distance = Math.abs(position - currentPosition);
        boolean nearCenter = isNearCenter(distance);
        if(nearCenter){
            holder.image.setImageUrl(getImageUrl(position));
            layoutItem(holder,position,distance);
        }else{
            holder.image.setImageUrl(null);
        }
        return nearCenter?holder.container:placeholderView;
    }
    /**
     * scrollPosition is reset to zoomEnd whether or not a group view is given.
     */
    private void readZoomStatus(ScrollToZoomGroupView groupView){
        if(groupView!=null){
            zoomStart = groupView.getSTATUS_GALLERY0();
            zoomMid = groupView.getSTATUS_GALLERY1();
            zoomEnd = groupView.getSTATUS_GALLERY2();
            zoomLimit = groupView.getSTATUS3();
        }
        scrollPosition = zoomEnd;
    }
    private int dpToPx(float dp){
        // Rounds to the nearest pixel; at density 3.0, 186 dp gives 558 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics()));
    }
    private void setData(ArrayList<ThemeLabel> objects){
        themes = objects;
        if(themes!=null){
            // A null list leaves an empty pool, and getCount then reports 0.
            resizeHolders(themes.size());
        }else{
            resizeHolders(0);
        }
    }
    private boolean isNearCenter(int distance){
        // The getCount check means nothing is drawn while the theme list is empty.
        return distance <= 2 && getCount() > 0;
    }
    private void layoutItem(GalleryItem holder,int position,int distance){
        // Resets padding and margins first, so a pooled view that becomes the centre drops a side
        // item's offsets.
        holder.image.setPadding(0, 0, 0, 0);
        holder.imageParams.setMargins(0, 0, 0, 0);
        if (position == currentPosition) {
            // setLayoutParams requests a new layout, so it is skipped when the height is already
            // MATCH_PARENT.
            if (holder.imageParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                holder.imageParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.image.setLayoutParams(holder.imageParams);
            }
        } else {
            applyItemLayout(holder.image, position, distance, holder.imageParams);
        }
    }
    // Interpolates height, side margins and top padding of a side item from the current zoom state.
    private void applyItemLayout(View view,int position,int distance,LinearLayout.LayoutParams params){
        // scale -1 is MATCH_PARENT, so at -1, at or below zoomStart, and above zoomEnd a side item
        // keeps full height.
        int scale = -1,left = 0,right = 0, top = 0;
        if(scrollPosition!=-1 && scrollPosition <= zoomEnd){
            if(scrollPosition>zoomMid&& scrollPosition <=zoomEnd){
                // Linear interpolation between midHeight and maxHeight. At density 1 with defaults
                // (zoomMid 255, zoomEnd 338, midHeight 235, maxHeight 338), a value of 296 gives
                // 235 + 103*41/83 = 235 + 50 = 285.
                scale = midHeight + (maxHeight-midHeight)*(scrollPosition-zoomMid)/(zoomEnd-zoomMid);
            }else if(scrollPosition>zoomStart&&scrollPosition<=zoomMid){
                scale = minHeight + (midHeight-minHeight)*(scrollPosition-zoomStart)/(zoomMid-zoomStart);
            }
        }
        if(scrollPosition<=zoomEnd&&scrollPosition>=zoomMid){
            // Since scrollPosition - zoomEnd is zero or negative, the margin shrinks from
            // imageSpace at zoomEnd to imageSpace - sideOffset at zoomMid. It goes on the side
            // facing the centre: the right margin for items before it and the left margin for
            // items after it.
            left = imageSpace + sideOffset*(scrollPosition-zoomEnd)/(zoomEnd-zoomMid);
            if(position<currentPosition){
                right = left;
                left = 0;
            }else if(position>currentPosition){
                right = 0;
            }else{
                right = 0;
                left = 0;
            }
            if(distance>=2){
                // Items two or more away get top padding that grows from 0 at zoomEnd to topOffset
                // at zoomMid.
                top = topOffset*(zoomEnd-scrollPosition)/(zoomEnd-zoomMid);
            }
        }else if(scrollPosition<zoomMid && scrollPosition>0){
            if(position<currentPosition){
                left = 0;
                right = imageSpace - sideOffset;
            }else if(position>currentPosition){
                left = imageSpace - sideOffset;
                right = 0;
            }else{
                left = 0;
                right = 0;
            }
            if(distance>=2){
                top = topOffset;
            }
        }else if(scrollPosition == -1 || (scrollPosition <= zoomLimit && scrollPosition>zoomEnd)){
            if(position<currentPosition){
                left = -imageSpace;
                right = imageSpace;
            }else if(position>currentPosition){
                left = imageSpace;
                right = -imageSpace;
            }else{
                left = 0;
                right = 0;
            }
            top = 0;
        }
        // Padding and params are reapplied only when they change, since each call requests a new
        // layout.
        if(top!=view.getPaddingTop()){
            view.setPadding(0, top, 0, 0);
        }
        if(params.rightMargin!=right || params.leftMargin != left || params.height != scale){
            params.setMargins(left, 0, right, 0);
            params.height = scale;
            view.setLayoutParams(params);
        }
    }
    /**
     * The second argument becomes the zoom value scrollPosition.
     */
    public void setCenter(int position,int width){
        currentPosition = position;
        scrollPosition = width;
        notifyDataSetChanged();
    }
    public void updateScrollPosition(int pos){
        // Redraws only when the zoom value actually changes.
        if(scrollPosition != pos){
            scrollPosition = pos;
            notifyDataSetChanged();
        }
    }
    public String getImageUrl(int position){
        String url = "";
        if(holders != null && holders.size() != 0){
            int index = position % holders.size();
            int realPos = position % themes.size();
            // When the zoom value is -1 or exactly zoomLimit, the centred item loads the label's
            // title value instead of its icon URL.
            if(position==currentPosition && (scrollPosition == -1 || scrollPosition==zoomLimit)){
                // The URL is stored on the pooled view so recycleHolders can later evict it from
                // the image memory cache.
                holders.get(index).imageUrl = themes.get(realPos).getTitle();
            }else{
                holders.get(index).imageUrl = themes.get(realPos).getIconUrl();
            }
            url = holders.get(index).imageUrl;
        }
        return url;
    }

    @Override
    public void notifyDataSetChanged() {
        // Builds the pool when data exists but the pool is empty, and empties it when the data is
        // null or empty. A non-empty pool is kept as it is, even if the data size has changed.
        if(themes!=null && (holders==null || holders.size() == 0)){
            resizeHolders(themes.size());
        }else if(themes==null || themes.size() == 0){
            resizeHolders(0);
        }
        super.notifyDataSetChanged();
    }
    public void recycleHolders(){
        if(holders!=null){
            for(GalleryItem holder:holders){
                // Releases every pooled image and evicts its last URL from the image loader's
                // memory cache.
                holder.image.release();
                if(!TextUtils.isEmpty(holder.imageUrl))
                    ImageLoader.getInstance().getMemoryCache().evict(Uri.parse(holder.imageUrl));
            }
        }
    }
    public void resizeHolders(int size){
        if(holders==null){
            // A new pool needs no recycling; an existing one has all its images released before it
            // is resized.
            holders = new ArrayList<>(size);
        }else{
            recycleHolders();
        }
        // Small data sets are repeated until at least 7 views are available.
        if(size<7 && size>0){
            // 3 items grow to 9, 5 to 10 and 6 to 12; 0 stays 0 and 7 or more stay unchanged.
            int total = size;
            while(total < 7){
                total += size;
            }
            size = total;
        }
        if(size < holders.size()){
            // Views beyond the new size are dropped and missing ones are created, so the views
            // kept are reused.
            holders.subList(size, holders.size()).clear();
        }else{
            for(int i=holders.size();i<size;i++){
                holders.add(new GalleryItem());
            }
        }
    }

    private class GalleryItem{
        LinearLayout container;
        STZGVGelleryImageview image;
        LinearLayout.LayoutParams imageParams;
        String imageUrl;

        public GalleryItem(){
            container = new LinearLayout(getContext());
            // Bottom gravity keeps shorter side images aligned to the container's bottom edge.
            container.setGravity(Gravity.BOTTOM);
            image = new STZGVGelleryImageview(getContext());
            imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            image.setLayoutParams(imageParams);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setAdjustViewBounds(true);
            container.addView(image, imageParams);
            Gallery.LayoutParams containerParams = new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.setLayoutParams(containerParams);
            imageUrl = null;
        }
    }
}
