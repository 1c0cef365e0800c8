/*
 * Pager adapter for full-screen wallpaper previews that inflates a new item view for each page.
 * Each page is loaded with a Fresco controller that shows the small image first and the big image
 * after it. A controller listener drives the page's loading indicator. Once the final image is
 * set, the listener posts a message whose what is 101, carrying the page position, to the handler
 * given at construction. Destroying a page evicts both of its image URLs from the pipeline's
 * memory cache. Tapping an image toggles the action bar, so the context must be an
 * ApplyWallpaperActivity.
 */
package com.meizu.customizecenter.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.meizu.common.widget.LoadingView;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.common.helper.image.ImageLoader;
import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;
import com.meizu.customizecenter.modules.wallpaperPreview.view.ApplyWallpaperActivity;

import java.util.ArrayList;
import java.util.List;

public class WallpaperPagerAdapter extends PagerAdapter {
	private static final String TAG = WallpaperPagerAdapter.class.getSimpleName();
	private View.OnClickListener clickListener;
	private Context context;
	private Handler handler;
	private LayoutInflater inflater;
	private List<WallpaperInfo> wallpapers = new ArrayList<>();

	public WallpaperPagerAdapter(Context context, ArrayList<WallpaperInfo> wallpapers, Handler handler) {
		this.context = context;
		this.wallpapers = wallpapers;
		inflater = LayoutInflater.from(this.context);
		this.handler = handler;
	}

	/**
	 * Evicting both URLs frees the decoded images of pages the pager has dropped. Disk caches are
	 * left as they are.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		//destroy memory cache
		ImageLoader.getInstance().getPipeline().evictFromMemoryCache(Uri.parse(wallpapers.get(position).getSmallImageUrl()));
		ImageLoader.getInstance().getPipeline().evictFromMemoryCache(Uri.parse(wallpapers.get(position).getBigImageUrl()));
	}

	@Override
	public int getCount() {
		return wallpapers.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Inflating with a null root ignores the layout root's own layout parameters, and no view is
	 * reused between pages.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(AppResources.LayoutRes.apply_wallpaper_item, null);
		bindItem(view, position);
		container.addView(view);
		return view;
	}

	/**
	 * The low-res request uses the small image cache and the final request uses the default cache.
	 * Tap to retry lets a failed load be restarted by tapping the image.
	 */
	private void bindItem(View view, int position) {
		LoadingView loadingView = (LoadingView) ViewHolderHelper.findCachedView(view, AppResources.IdRes.progressBar);
		SimpleDraweeView draweeView = (SimpleDraweeView) ViewHolderHelper.findCachedView(view, AppResources.IdRes.wallpaper_imageview);
		PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
		builder.setControllerListener(createControllerListener(position, loadingView));
		builder.setLowResImageRequest(buildSmallImageRequest(position));
		builder.setImageRequest(buildBigImageRequest(position));
		builder.setTapToRetryEnabled(true);
		draweeView.setController(builder.build());
		// Every page shares one listener instance through getClickListener.
		draweeView.setOnClickListener(getClickListener());
	}

	@NonNull
	private ControllerListener createControllerListener(final int position, final LoadingView loadingView) {
		return new BaseControllerListener() {
			@Override
			public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
				handleImageSet(id, (ImageInfo) imageInfo, animatable);
			}

			// Only online wallpapers show the loading indicator when a request is submitted.
			@Override
			public void onSubmit(String id, Object callerContext) {
				super.onSubmit(id, callerContext);
				if (isOnline(position)) {
					loadingView.setVisibility(View.VISIBLE);
				}
			}

			// Only a non-null final image hides the indicator and posts the message. msg.obj
			// carries the position boxed as an Integer.
			public void handleImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
				if (imageInfo != null) {
					loadingView.setVisibility(View.GONE);
					if (handler != null) {
						Message msg = Message.obtain();
						msg.what = 101;
						msg.obj = position;
						handler.sendMessage(msg);
					}
				}
			}

			// On failure the indicator is hidden and no message is sent, so the handler hears only
			// of successful loads.
			@Override
			public void onFailure(String id, Throwable throwable) {
				com.meizu.customizecenter.util.Logger.e(TAG, "show image fail id == " + id);
				throwable.printStackTrace();
				loadingView.setVisibility(View.GONE);
			}
		};
	}

	private ImageRequest buildSmallImageRequest(int position) {
		return ImageRequestBuilder.newBuilderWithSource(Uri.parse(wallpapers.get(position).getSmallImageUrl())).setCacheChoice(ImageRequest.CacheChoice.SMALL).build();
	}

	private ImageRequest buildBigImageRequest(int position) {
		return ImageRequestBuilder.newBuilderWithSource(Uri.parse(wallpapers.get(position).getBigImageUrl())).setCacheChoice(ImageRequest.CacheChoice.DEFAULT).build();
	}

	/**
	 * Positions past the list count as not online instead of throwing.
	 */
	private boolean isOnline(int position) {
		return position < wallpapers.size() && WallpaperInfo.WallpaperType.ONLINE == wallpapers.get(position).getType();
	}

	/**
	 * Created once on first use and reused afterwards. The cast in onClick requires the adapter to
	 * have been built with an ApplyWallpaperActivity context.
	 */
	private View.OnClickListener getClickListener() {
		if (clickListener == null) {
			clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((ApplyWallpaperActivity) context).toggleActionBar();
				}
			};
		}
		return clickListener;
	}
}
