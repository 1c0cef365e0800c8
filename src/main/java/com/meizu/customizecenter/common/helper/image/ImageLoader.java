package com.meizu.customizecenter.common.helper.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The app's image loader. Drawee views (thumbnails, banners, avatars) and raw fetches go through
 * Fresco; plain image views with display options, synchronous loads and the previews stored in
 * theme packages go through Universal Image Loader. Both libraries are set up by the first
 * {@link #getInstance()}.
 * <p>
 * Besides the usual schemes (http, file, content, drawable://, res://), an image can be named as
 * "&lt;theme package file&gt;/&lt;name&gt;": that is the picture "name" inside the package, looked up as
 * preview/name, name/name or name, with a .png or .jpg ending.
 */
public class ImageLoader {
    /** Corner radius, in pixels, of the rounded theme previews. */
    public static final int CORNER_RADIUS = 12;

    private static final int FADE_DURATION = 300;
    private static final String[] IMAGE_ENDINGS = {".png", ".jpg"};

    private static volatile ImageLoader instance;

    private final Context context;
    private final com.nostra13.universalimageloader.core.ImageLoader engine;
    private final Cache cache = new Cache();
    private final Pipeline pipeline = new Pipeline();
    private final HierarchyFactory hierarchyFactory = new HierarchyFactory();

    private ImageLoader(Context context) {
        this.context = context;
        if (!Fresco.hasBeenInitialized()) {
            // The Java decoders are used, so the pipeline also runs where Fresco's native
            // libraries cannot be loaded.
            Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
                    .setDownsampleEnabled(true)
                    .experiment().setNativeCodeDisabled(true)
                    .build());
        }
        engine = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!engine.isInited()) {
            engine.init(new ImageLoaderConfiguration.Builder(context)
                    .imageDownloader(new PackageImageDownloader(context))
                    .defaultDisplayImageOptions(getDefaultOptions())
                    .build());
        }
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(CustomizeCenterApplication.getInstance());
                }
            }
        }
        return instance;
    }

    /*------------------------------ display options ------------------------------*/

    /** Small pictures (grid thumbnails, slot previews), kept in memory. */
    public static DisplayImageOptions getDefaultOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /** Previews in a gallery strip, sized to the view. */
    public static DisplayImageOptions getPreviewOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    /** Full-screen previews: full quality, also kept on disk. */
    public static DisplayImageOptions getDetailOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    /** Pictures loaded ahead of time for a later display. */
    public static DisplayImageOptions getPreloadOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /** Pictures shown right away, faded in. */
    public static DisplayImageOptions getDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(FADE_DURATION))
                .build();
    }

    /*------------------------------ loading ------------------------------*/

    /**
     * Shows the image at url in a drawee view; an empty url clears the view.
     */
    public void displayImage(SimpleDraweeView view, String url) {
        if (view == null) {
            return;
        }
        view.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }

    public void displayImage(String uri, ImageView view, DisplayImageOptions options) {
        engine.displayImage(uri, view, options);
    }

    public void displayImage(String uri, ImageView view, DisplayImageOptions options, ImageLoadingListener listener) {
        engine.displayImage(uri, view, options, listener);
    }

    /**
     * Loads without a view; the listener gets the bitmap at about the given size.
     */
    public void loadImage(String uri, ImageSize size, DisplayImageOptions options, ImageLoadingListener listener) {
        engine.loadImage(uri, size, options, listener);
    }

    /**
     * Loads on the calling thread, which must not be the main one. Returns null when the image
     * cannot be read.
     */
    public Bitmap loadBitmap(String uri) {
        return engine.loadImageSync(uri, getDefaultOptions());
    }

    /**
     * Shows the thumbnail stored in a theme package; a package without one shows its lock screen
     * preview instead.
     */
    public void loadThumbnail(final String packagePath, ImageView view, final DisplayImageOptions options) {
        engine.displayImage(packagePath + "/thumbnail", view, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (view instanceof ImageView) {
                    engine.displayImage(packagePath + "/lockscreen", (ImageView) view, options);
                }
            }
        });
    }

    /**
     * Stops the loads still running and drops the queued ones; later loads start anew.
     */
    public void stop() {
        engine.stop();
    }

    public Cache getMemoryCache() {
        return cache;
    }

    public Pipeline getPipeline() {
        return pipeline;
    }

    public HierarchyFactory getHierarchyFactory() {
        return hierarchyFactory;
    }

    /**
     * The images held in memory by both libraries.
     */
    public class Cache {
        /**
         * A bitmap stored with {@link #put}, or null.
         */
        public Bitmap get(String key) {
            return engine.getMemoryCache().get(key);
        }

        public void put(String key, Bitmap bitmap) {
            if (key != null && bitmap != null) {
                engine.getMemoryCache().put(key, bitmap);
            }
        }

        /**
         * Forgets one image everywhere (memory and disk), so it is read again next time.
         */
        public void evict(Uri uri) {
            if (uri == null) {
                return;
            }
            Fresco.getImagePipeline().evictFromCache(uri);
            MemoryCacheUtils.removeFromCache(uri.toString(), engine.getMemoryCache());
            DiskCacheUtils.removeFromCache(uri.toString(), engine.getDiskCache());
        }

        /**
         * Drops every image held in memory; the disk caches stay.
         */
        public void clear() {
            engine.clearMemoryCache();
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }

    /**
     * Fetches images without a view. Results reach the subscriber on the pipeline's own thread.
     */
    public class Pipeline {
        /**
         * The image's file bytes, undecoded.
         */
        public void fetchEncodedImage(String url, DataSubscriber<CloseableReference<PooledByteBuffer>> subscriber,
                Object callerContext) {
            DataSource<CloseableReference<PooledByteBuffer>> source = Fresco.getImagePipeline()
                    .fetchEncodedImage(ImageRequest.fromUri(url), callerContext);
            source.subscribe(subscriber, CallerThreadExecutor.getInstance());
        }

        /**
         * The image decoded at about width x height.
         */
        public void fetchDecodedImage(String url, int width, int height,
                DataSubscriber<CloseableReference<CloseableImage>> subscriber, Object callerContext) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setResizeOptions(new ResizeOptions(width, height))
                    .build();
            Fresco.getImagePipeline().fetchDecodedImage(request, callerContext)
                    .subscribe(subscriber, CallerThreadExecutor.getInstance());
        }

        public void evictFromMemoryCache(Uri uri) {
            Fresco.getImagePipeline().evictFromMemoryCache(uri);
        }
    }

    /**
     * Looks of the theme thumbnails: rounded corners, a placeholder while loading, a fade in.
     */
    public class HierarchyFactory {
        /** Thumbnails of installed themes, read from local files. */
        public GenericDraweeHierarchy createLocalThumbnailHierarchy() {
            return builder().setFadeDuration(0).build();
        }

        /** Thumbnails of online themes. */
        public GenericDraweeHierarchy createOnlineThumbnailHierarchy() {
            return builder().setFailureImage(AppResources.DrawableRes.mz_item_image_background,
                    ScalingUtils.ScaleType.CENTER_CROP).build();
        }

        private GenericDraweeHierarchyBuilder builder() {
            Resources resources = context.getResources();
            return new GenericDraweeHierarchyBuilder(resources)
                    .setFadeDuration(FADE_DURATION)
                    .setPlaceholderImage(AppResources.DrawableRes.mz_item_image_background,
                            ScalingUtils.ScaleType.CENTER_CROP)
                    .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .setRoundingParams(RoundingParams.fromCornersRadius(CORNER_RADIUS));
        }
    }

    /**
     * Reads the pictures stored in theme packages ("&lt;package&gt;/&lt;name&gt;") and plain file paths
     * given without a scheme.
     */
    static class PackageImageDownloader extends BaseImageDownloader {
        PackageImageDownloader(Context context) {
            super(context);
        }

        @Override
        protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
            File file = new File(imageUri);
            if (file.isFile()) {
                return new FileInputStream(file);
            }
            int slash = imageUri.lastIndexOf('/');
            if (slash <= 0) {
                throw new FileNotFoundException(imageUri);
            }
            File packageFile = new File(imageUri.substring(0, slash));
            String name = imageUri.substring(slash + 1);
            if (!packageFile.isFile() || name.isEmpty()) {
                throw new FileNotFoundException(imageUri);
            }
            return new ByteArrayInputStream(readPackageImage(packageFile, name));
        }
    }

    /**
     * The bytes of picture name in a theme package: preview/name, name/name or name itself, each
     * tried with .png and then .jpg.
     */
    static byte[] readPackageImage(File packageFile, String name) throws IOException {
        ZipFile zipFile = new ZipFile(packageFile);
        try {
            String[] prefixes = {"preview/", name + "/", ""};
            for (String prefix : prefixes) {
                for (String ending : IMAGE_ENDINGS) {
                    ZipEntry entry = zipFile.getEntry(prefix + name + ending);
                    if (entry != null && !entry.isDirectory()) {
                        return readAll(zipFile.getInputStream(entry));
                    }
                }
            }
        } finally {
            zipFile.close();
        }
        throw new FileNotFoundException(name + " in " + packageFile);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
