package com.meizu.customizecenter.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.facebook.common.internal.Closeables;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.meizu.color.ColorExtractor;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.helper.image.ImageLoader;

public abstract class BitmapLoadTask implements Runnable {
    public static float thumbnailSize = 210;
    protected final int[][] sampleGrid = new int[50][100];
    private String tag = BitmapLoadTask.class.getSimpleName();

    private String path;
    private Bitmap bitmap;

    public BitmapLoadTask(String path) {
        this.path = path;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(this.path)) {
            if (SystemUtils.isNetworkUri(this.path)) {
                ImageLoader.getInstance().getPipeline().fetchEncodedImage(this.path,
                        createSubscriber(), CustomizeCenterApplication.getInstance());
            } else {
                applyEffect(BitmapFactory.decodeFile(this.path.substring("file://".length())));
            }
        }
    }

    private BaseDataSubscriber<CloseableReference<PooledByteBuffer>> createSubscriber() {
        return new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                CloseableReference<PooledByteBuffer> imageReference = dataSource.getResult();
                if (imageReference != null) {
                    PooledByteBuffer buffer = imageReference.get();
                    PooledByteBufferInputStream is = new PooledByteBufferInputStream(buffer);

                    try {
                        bitmap = BitmapFactory.decodeStream(is);
                        applyEffect(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Closing both the stream and the reference in finally releases the pooled
                        // buffer even when decoding or the color callback throws.
                        Closeables.closeQuietly(is);
                        CloseableReference.closeSafely(imageReference);
                    }
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                Throwable t = dataSource.getFailureCause();

                if (t != null) {
                    t.printStackTrace();
                }

                Logger.error(tag, "get small bitmap fail");
            }
        };
    }

    private void applyEffect(Bitmap bitmap) {
        if (SystemUtils.isBitmapValid(bitmap)) {
            ColorExtractor effect = new ColorExtractor(bitmap);
            onColorReady(effect.pickColor(effect.extract(0, 0, 1, SystemUtils.getDisplayDensity(CustomizeCenterApplication.getInstance()))));
            // The bitmap is recycled right after the color is picked, so only the int color leaves
            // this class and the bitmap must not be used afterwards.
            SystemUtils.recycleBitmap(bitmap);
        }
    }

    protected abstract void onColorReady(int color);
}
