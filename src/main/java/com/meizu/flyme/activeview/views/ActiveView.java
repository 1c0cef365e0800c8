/*
 * Shows animated content inside a FrameLayout from one of several sources: a packaged archive that
 * is downloaded or read locally, extracted and parsed from its data.json, a single image, a video
 * or a web page. updateResource picks the source from the URL suffix. A package moves through
 * downloadPackage, FileDownloader, extractZipFile, loadData, LoadDataTask, setData and
 * createViewsFromActiveData, and each step reports through notifyListenerInMainThread. The views
 * built for each element share one scale rate and are registered in maps keyed by id; the
 * timeline, custom-event, parallax, orientation and data-binding helpers later read those maps.
 * Content is built only after onMeasure has seen a width, and it stays hidden until every async
 * image or Lottie load has reported back.
 */
package com.meizu.flyme.activeview.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.PathInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieComposition;
import com.meizu.flyme.activeview.databinding.BindingContainer;
import com.meizu.flyme.activeview.databinding.VariableContainer;
import com.meizu.flyme.activeview.databinding.model.DataBindingWrapper;
import com.meizu.flyme.activeview.elements.ActiveAnimation;
import com.meizu.flyme.activeview.elements.ActiveTextView;
import com.meizu.flyme.activeview.elements.GLImageView;
import com.meizu.flyme.activeview.elements.GLTextureView;
import com.meizu.flyme.activeview.elements.GifMovieView;
import com.meizu.flyme.activeview.elements.LottieView;
import com.meizu.flyme.activeview.elements.ParticleView;
import com.meizu.flyme.activeview.elements.StatesImageView;
import com.meizu.flyme.activeview.elements.TextureVideoView;
import com.meizu.flyme.activeview.graphicsanim.renderable.ParticleSystem;
import com.meizu.flyme.activeview.handler.EventHandler;
import com.meizu.flyme.activeview.json.ActiveData;
import com.meizu.flyme.activeview.json.ApertureData;
import com.meizu.flyme.activeview.json.Args;
import com.meizu.flyme.activeview.json.ButtonState;
import com.meizu.flyme.activeview.json.CustomEvent;
import com.meizu.flyme.activeview.json.Element;
import com.meizu.flyme.activeview.json.Event;
import com.meizu.flyme.activeview.json.Interpolator;
import com.meizu.flyme.activeview.json.LayerAni;
import com.meizu.flyme.activeview.json.Orientation;
import com.meizu.flyme.activeview.json.Page;
import com.meizu.flyme.activeview.json.Parallax;
import com.meizu.flyme.activeview.json.Parameter;
import com.meizu.flyme.activeview.json.Particle2DAttr;
import com.meizu.flyme.activeview.json.SeekBarAttrs;
import com.meizu.flyme.activeview.json.StatesButtonAttrs;
import com.meizu.flyme.activeview.json.Style;
import com.meizu.flyme.activeview.json.TextAttrs;
import com.meizu.flyme.activeview.json.VideoAttr;
import com.meizu.flyme.activeview.json.WaveData;
import com.meizu.flyme.activeview.listener.OnAsyncTaskListener;
import com.meizu.flyme.activeview.listener.OnDownloadListener;
import com.meizu.flyme.activeview.listener.OnEventListener;
import com.meizu.flyme.activeview.listener.OnLayerAniListener;
import com.meizu.flyme.activeview.listener.OnLoadDataListener;
import com.meizu.flyme.activeview.listener.OnLoadImageListener;
import com.meizu.flyme.activeview.listener.OnOrientationAnimationListener;
import com.meizu.flyme.activeview.listener.OnParallaxListener;
import com.meizu.flyme.activeview.listener.OnUpdateListener;
import com.meizu.flyme.activeview.listener.OnVersionListener;
import com.meizu.flyme.activeview.listener.OnZipExtractListener;
import com.meizu.flyme.activeview.moveline.AnimationListener;
import com.meizu.flyme.activeview.moveline.Timeline;
import com.meizu.flyme.activeview.moveline.TimelineTicker;
import com.meizu.flyme.activeview.moveline.item.FrameStyle;
import com.meizu.flyme.activeview.moveline.item.GLImageViewTweenItem;
import com.meizu.flyme.activeview.moveline.item.ViewTweenItem;
import com.meizu.flyme.activeview.task.LoadDataTask;
import com.meizu.flyme.activeview.task.LoadImageTask;
import com.meizu.flyme.activeview.task.LoadLottieAnimationTask;
import com.meizu.flyme.activeview.texture.GLBaseRender;
import com.meizu.flyme.activeview.texture.GLImageRender;
import com.meizu.flyme.activeview.utils.ActiveUsageStatsUtils;
import com.meizu.flyme.activeview.utils.CacheUtils;
import com.meizu.flyme.activeview.utils.DownloadRequestManager;
import com.meizu.flyme.activeview.utils.FileDownloader;
import com.meizu.flyme.activeview.utils.FileUtil;
import com.meizu.flyme.activeview.utils.ImageCache;
import com.meizu.flyme.activeview.utils.ImageCacheUtils;
import com.meizu.flyme.activeview.utils.LogUtil;
import com.meizu.flyme.activeview.utils.UpdaterUtils;
import com.meizu.flyme.activeview.utils.Utility;
import com.meizu.flyme.activeview.utils.ZipExtractor;
import com.meizu.flyme.activeview.version.Version;
import com.meizu.flyme.activeview.version.VersionManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds one loaded resource at a time. mUrl is both the current resource and its cache key. Every
 * loader calls clearActiveView before adding new content, which cancels tasks, stops timelines,
 * empties the maps, nulls mUrl and removes all children. Callers that need the URL afterwards must
 * save it and restore it around that call.
 */
public class ActiveView extends FrameLayout {
    private static final String LOG_TAG = "activeview.ActiveView";

    private static final String LOAD_VIDEO_FROM_URL = "load_video_from_url";

    private static final String INTERPOLATOR_TYPE_LINEAR = "linear";
    private static final String INTERPOLATOR_TYPE_SHAKE = "shake";
    /**
     * Divisor applied to every length taken from the package: the page design width divided by the
     * measured width, or by the screen width before measurement. For example, a 1080 px design
     * shown in a 540 px view gives 2.0, so all sizes, offsets and text sizes are halved.
     */
    private float mScaleRate = 1.0F;
    /**
     * Set the first time onMeasure sees a width change. Until then createViewsFromActiveData only
     * adds an empty styled root and stops, and setLoadResFinished reports readiness without
     * revealing the content.
     */
    private boolean mMeasured = false;
    /**
     * Text elements in packages whose version compares greater than this get their declared
     * height; others get wrap-content height. The comparison is plain String.compareTo, character
     * by character, so "2.1.0" qualifies and "2.0.0" does not.
     */
    private static final String TEXT_HEIGHT_WRACONTENT_VERSION = "2.0.0";

    /**
     * Last width seen by onMeasure. Zero means not yet measured, which makes calScaleRate fall
     * back to the display width.
     */
    private int mMeasuredWidth = 0;
    private Context mContext;

    private Timeline mTimeline;
    private String mZipExtractedDir;
    private ActiveData mActiveData;
    private boolean mAutoRunAnim = true;
    /**
     * When true, startFirstAnimation plays mAutpAlphaAnimation instead of the fixed 800 ms fade.
     * The animation object is rebuilt or dropped by setAutoGradientDisplay.
     */
    private boolean mAutoGradientDisplay = false;
    private AlphaAnimation mAutpAlphaAnimation;
    /**
     * True once package content has been fully revealed. A repeated downloadPackage with the same
     * URL then only restarts the animations, and onDetachedFromWindow uses it to decide whether to
     * drop the default image.
     */
    private boolean mResourceLoaded = false;

    /**
     * The two values from setDefaultImage are passed to LayoutParams as width and height, so the
     * -1 default means MATCH_PARENT in both directions.
     */
    private FrameLayout.LayoutParams mDefaultImageLayoutParams;
    private ImageView mDefaultImageView;
    private ImageView mImageView;
    private TextureVideoView mSimpleVideoView;
    private WebView mWebView;
    private LoadDataTask mLoadDataTask;
    /**
     * Set by loadImage and loadLottie whenever an async load starts. When it is true,
     * createViewsFromActiveData leaves revealing the view and starting the animations to
     * setLoadResFinished, which waits for the last pending task.
     */
    private boolean mShowAfterImagesLoaded = false;
    private int mColorPrimary;

    private boolean mAutoDeleteFolder = true;
    /**
     * Age threshold in hours passed to CacheUtils.clearCacheFolder; the default 24 * 7 is 168
     * hours, one week.
     */
    private int mFolderHours = 24 * 7;

    /**
     * Every timeline that startAnimation, stopAnimation, pause, resume, reverse and the goto
     * methods act on. It holds the shared main timeline under ACTIVE_TIMELINE_KEY plus one
     * timeline for each repeating animation, keyed by that animation's id.
     */
    private HashMap<String, Timeline> mTimelineMap = new HashMap<>();
    /**
     * Custom-event timelines, built on the first start of each event and keyed by event name. The
     * first entry in each list collects all non-repeating tweens of the event.
     */
    private HashMap<String, ArrayList<Timeline>> mCustomEventMap = new HashMap<>();
    /**
     * Element views that drive themselves (video, gif, Lottie, texture, particle, and the plain
     * video URL), keyed by element id. They are started, stopped, paused and resumed together with
     * the timelines.
     */
    private HashMap<String, ActiveAnimation> mAnimations = new HashMap<>();
    /**
     * One tween item per animated view, so a custom event can reuse the item that the element's
     * own animations created.
     */
    private HashMap<View, ViewTweenItem> mTweenItemMap = new HashMap<>();
    /**
     * Each pending image or Lottie task maps to false until its callback marks it true. The
     * content is revealed once no false value remains.
     */
    private HashMap<AsyncTask, Boolean> mLoadResTaskMap = new HashMap<>();
    /**
     * Cleared when any element carries orientation data or any animation repeats; reverseAnimation
     * then does nothing. reset sets it back to true.
     */
    protected boolean mCanReverseAnimaion = true;
    /**
     * Set when orientation animation is enabled and a non-repeating tween joins the main timeline.
     * startAnimation then leaves orientation updates to InnerAnimationListener, which sends them
     * when that timeline ends.
     */
    private boolean mHasApproachAnim = false;

    private static final String VIEW_IMAGEVIEW = "imageview";
    private static final String VIEW_TEXTVIEW = "textview";

    /**
     * Maps an element id to its created view, its tag and its JSON element. setTextContent,
     * findViewByEleId, getItemViewById and custom events look views up here. A duplicate id
     * replaces the earlier entry.
     */
    private HashMap<String, ViewElementData> mViewElementCacheMap = new HashMap<>();
    private static final String ACTIVE_TIMELINE_KEY = "active_view_timeline";
    /**
     * Current resource address. It is also the key for the shared-preference cache of extracted
     * dirs, for the in-flight download registry, for click counting and for usage stats.
     */
    private String mUrl;
    private OnLoadImageListener mOnLoadImageListener;
    private OnUpdateListener mOnUpdateListener;
    private OnEventListener mOnEventListener;
    private OnVersionListener mOnVersionListener;
    private OnParallaxListener mOnParallaxListener;
    private OnOrientationAnimationListener mOnOrientationAnimationListener;
    private OnLayerAniListener mOnLayerAniListener;
    private boolean mUseParallax = true;
    private boolean mUseLayerAni = true;
    private boolean mEnableOrientationAnim = false;
    private boolean mHasDataBinding;
    private BindingContainer mBindingContainer;
    private VariableContainer mVariableContainer;
    private boolean mHasDefaultImage = false;
    /**
     * Set true by image and video loading, by a cache hit in hasCacheDir, and after the
     * default-image fade ends or the view is detached. While it is true the default image is
     * neither added nor faded, and the content is shown directly.
     */
    private boolean isLoadFromCache = false;

    private AsyncTask mZipExtractTask;
    private AsyncTask mDownloadTask;
    private ArrayList<ParallaxData> mParallaxData;
    private ArrayList<OrientationData> mOrientationData;
    private ArrayList<LayerAniData> mLayerAniData;
    /**
     * Created on first use and bound to the main looper, so listener callbacks always run on the
     * UI thread.
     */
    private Handler mMsgHandler;
    private AnimationListener mInnerAnimationListener;

    private Animation.AnimationListener mDefaultImgAnimListener = null;

    /**
     * Values of Element.getType() that createElements switches on. Any other type creates no view
     * and the element is skipped.
     */
    static final String ELEMENT_TEXT = "text";
    static final String ELEMENT_IMAGE = "image";
    static final String ELEMENT_GLIMAGE = "glimage";
    static final String ELEMENT_LOTTIE = "lottie";
    static final String ELEMENT_GIF = "gif";
    static final String ELEMENT_VIDEO = "video";
    static final String ELEMENT_BUTTON = "button";
    static final String ELEMENT_TEXTURE = "texture";
    static final String ELEMENT_GROUP = "group";
    static final String ELEMENT_PARTICLE2D = "particle2D";
    static final String ELEMENT_SEEKBAR = "seekBar";
    static final String ELEMENT_STATES_BUTTON = "statesButton";

    public ActiveView(Context context) {
        super(context);
        init(context);
    }

    public ActiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Builds the view and then shows the given resource as a placeholder, sized by w and h, until
     * the content is ready.
     */
    public ActiveView(Context context, int w, int h, int defaultImgRes) {
        this(context);
        setDefaultImage(w, h, defaultImgRes);
    }

    /**
     * Keeps the application context for all later work instead of the context passed in. It
     * initializes the usage-stats singleton only if none exists yet, and records app package and
     * library version events on every construction.
     */
    private void init(Context context) {
        if (ActiveUsageStatsUtils.getInstance() == null) {
            ActiveUsageStatsUtils.initialize(context);
        }
        this.mContext = context.getApplicationContext();
        mVariableContainer = new VariableContainer(mContext);
        // The binding container gets this view and the shared variable container; both are started
        // and stopped together by startDataBinding and stopDataBinding.
        mBindingContainer = new BindingContainer(this, mVariableContainer);
        Map<String, String> params = new HashMap<>();
        params.put("_app_package_name_", Utility.getAppPackageName(mContext));
        params.put("_app_package_version_name_", Utility.getAppVersionName(mContext));
        ActiveUsageStatsUtils.getInstance().recordEvent("event_app_package_info", "", params);
        Map<String, String> params1 = new HashMap<>();
        params1.put("_version_number_", Version.sRealVersion);
        ActiveUsageStatsUtils.getInstance().recordEvent("version_frequency", "", params1);
    }

    /**
     * 设置(animation) ActiveView 默认展示图片，会在animation加载完成后隐藏
     * defaultImgRes 图片ID
     */
    public void setDefaultImage(int w,int h,int defaultImgRes){
        // From Lollipop the resource is loaded as a Drawable, which also covers non-bitmap
        // drawables. Earlier releases decode it to a Bitmap, and a null result makes the Bitmap
        // overload do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setDefaultImageDrawable(w,h,mContext.getDrawable(defaultImgRes));
        } else {
            setDefaultImage(w,h,BitmapFactory.decodeResource(mContext.getResources(), defaultImgRes));
        }
    }

    /**
     * Passes -1 for both sizes, which become MATCH_PARENT in the stored layout params.
     */
    public void setDefaultImage(int defaultImgRes){
        setDefaultImage(-1,-1,defaultImgRes);
    }

    /**
     * 设置(animation) ActiveView 默认展示图片，会在animation加载完成后隐藏
     * bm Bitmap
     */
    public void setDefaultImage(int w,int h,Bitmap bm){
        if(bm!=null) {
            setDefaultImageDrawable(w, h,new BitmapDrawable(mContext.getResources(), bm));
        }
    }

    public void setDefaultImage(Bitmap bm) {
        setDefaultImage(-1, -1, bm);
    }

    public void setDefaultImage(Drawable mDrawable){
        setDefaultImage(-1,-1,mDrawable);
    }
    /**
     * 设置(animation) ActiveView 默认展示图片，会在animation加载完成后隐藏
     * mDrawable Drawable
     */
    public void setDefaultImage(int leftMargin,int topMargin,Drawable mDrawable) {
        setDefaultImageDrawable(leftMargin, topMargin, mDrawable);
    }

    /**
     * Only clears the flag. A default view that is already attached stays until the next
     * clearActiveView removes all children; it is not re-added then.
     */
    public void removeDefaultImage() {
        mHasDefaultImage = false;
    }

    public boolean hasDefaultImage(){
        return mHasDefaultImage;
    }

    /**
     * Reuses one ImageView and replaces its background. Only when that view is not attached does
     * it clear the current content and record new layout params. clearActiveView runs before
     * mHasDefaultImage is set, so on a first call the placeholder is not added there;
     * downloadPackage adds it with the stored params.
     */
    private void setDefaultImageDrawable(int leftMargin,int topMargin,Drawable mDrawable){
        if(mDefaultImageView==null){
            mDefaultImageView = new ImageView(mContext);
        }
        mDefaultImageView.setBackground(mDrawable);
        setVisibility(View.VISIBLE);
        if(mDefaultImageView.getParent() == null){
            clearActiveView();
            mDefaultImageLayoutParams = new LayoutParams(leftMargin,topMargin);
            mHasDefaultImage = true;
        }
    }

    /**
     * Cancels the async work, stops every animation, then reset drops all per-content state
     * (including mUrl) before the children are removed. Afterwards the placeholder is put back as
     * the only child when one is set and no cached load is in progress.
     */
    private void clearActiveView() {
        cancelAllRunningTasks();
        stopAnimation();
        reset();
        removeAllViews();
        if(!isLoadFromCache&&mHasDefaultImage) {
            addView(mDefaultImageView);
        }
    }

    /**
     * mActiveData is dropped first so that a setData later posted from onMeasure finds nothing to
     * rebuild.
     */
    public void clear() {
        mActiveData = null;
        clearActiveView();
    }

    /**
     * Stops timelines before clearing the maps so that no orphaned timeline keeps ticking.
     * Self-driven animations in mAnimations are only forgotten here; clearActiveView stops them
     * earlier through stopAnimation. The download entry for mUrl is removed before mUrl is nulled.
     */
    private void reset() {
        if (mTimeline != null) {
            mTimeline.stop();
            mTimeline = null;
        }

        if (mTimelineMap != null) {
            for (Timeline timeline : mTimelineMap.values()) {
                if (timeline != null) {
                    timeline.stop();
                }
            }
            mTimelineMap.clear();
        }
        if (mCustomEventMap != null) {
            for (ArrayList<Timeline> timelines : mCustomEventMap.values()) {
                if (timelines != null) {
                    for (Timeline timeline : timelines) {
                        timeline.stop();
                    }
                }
            }
            mCustomEventMap.clear();
        }

        if (mTweenItemMap != null) {
            mTweenItemMap.clear();
        }

        if(mParallaxData != null){
            mParallaxData.clear();
            mParallaxData = null;
        }

        if(mOrientationData != null){
            mOrientationData.clear();
            mOrientationData = null;
        }

        if(mLayerAniData != null){
            mLayerAniData.clear();
            mLayerAniData = null;
        }

        if(mViewElementCacheMap != null){
            mViewElementCacheMap.clear();
        }

        mAnimations.clear();
        DownloadRequestManager.getInstance().removeRequest(mUrl);

        if (mHasDataBinding) {
            mBindingContainer.clearDataBinding();
        }
        mHasDataBinding = false;
        mCanReverseAnimaion = true;
        mHasApproachAnim = false;
        mUrl = null;
    }

    public int getColorPrimary() {
        return mColorPrimary;
    }

    /**
     * Dispatches on the URL suffix only, with a case-sensitive match. .act and .zip go to the
     * package flow, known video suffixes go to downloadVideo with the current measured size, and
     * anything else is treated as an image; for example "clip.MP4" goes to downloadImage.
     */
    public void updateResource(String url) {
        if (url == null) {
            LogUtil.e(LOG_TAG, "updateResource is NULL !!!");
            return;
        }

        LogUtil.i(LOG_TAG,"updateResource url="+url);
        if (url.endsWith(".act") || url.endsWith(".zip")) {
            downloadPackage(url);
        } else if (isVideoURL(url)) {
            downloadVideo(url, getMeasuredWidth(), getMeasuredHeight());
        } else {
            downloadImage(url);
        }
    }

    public void setOnUpdateListener(OnUpdateListener listener) {
        this.mOnUpdateListener = listener;
    }

    public void setParallaxListener(OnParallaxListener listener) {
        this.mOnParallaxListener = listener;
    }

    public void setLayerAnimListener(OnLayerAniListener listener) {
        this.mOnLayerAniListener = listener;
    }

    public void setParallaxEnable(Boolean enable) {
        this.mUseParallax = enable;
    }

    public void setLayerAnimEnable(Boolean enable) {
        this.mUseLayerAni = enable;
    }

    /**
     * Suffix test on the raw string; a URL with a query string after the extension does not match.
     */
    private boolean isImageURL(String url) {
        return url != null && (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".psd"));
    }

    /**
     * Also used by notifyListenerInMainThread, so usage events are recorded only for package URLs.
     */
    private boolean isActiveURL(String url) {
        return url != null && (url.endsWith(".act") || url.endsWith(".zip"));
    }

    private boolean isVideoURL(String url) {
        return url != null && (url.endsWith(".mp4") || url.endsWith(".3gp") || url.endsWith(".webm")
                || url.endsWith(".mkv") || url.endsWith(".mov"));
    }

    /**
     * For a new URL the shared ImageView is created once and hidden if it is attached, so the old
     * picture is not shown while the new one loads. On a cache miss UpdaterUtils loads
     * asynchronously, and the view is attached only when state is 1, after clearing other content.
     * On a cache hit everything happens synchronously. Both paths report code 7 to the update
     * listener.
     */
    public void downloadImage(String url){
        if (url == null || url.isEmpty()) {
            LogUtil.e(LOG_TAG, "Illegal RUL !!! url = " + url);
            return;
        }

        if (!url.equals(mUrl)) {
            this.mUrl = url;
            if (mImageView == null) {
                mImageView = new ImageView(mContext);
                mImageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            if (mImageView.getParent() != null) {
                mImageView.setVisibility(INVISIBLE);
            }
        }
        // Marks this content as not needing the placeholder, so clearActiveView and
        // startFirstAnimation skip it.
        isLoadFromCache = true;
        setVisibility(VISIBLE);
        if (ImageCacheUtils.getInstance().getBitmapFromImageCache(url) == null) {
            UpdaterUtils.getInstance(mContext).loadImage(mImageView, url, 0, 0,
                    new UpdaterUtils.OnLoadListener() {
                        @Override
                        public void onLoadFinished(int state, Bitmap b) {
                            if (state == 1) {
                                // reset inside clearActiveView nulls mUrl, so the URL is saved and
                                // restored before the image view is added.
                                if(mImageView.getParent() == null){
                                    String current = mUrl;
                                    clearActiveView();
                                    mUrl = current;
                                    addView(mImageView);
                                }
                                mImageView.setVisibility(VISIBLE);
                                ActiveUsageStatsUtils.recordUseEvent("load_image_file", mUrl, "state_success");
                            } else {
                                ActiveUsageStatsUtils.recordUseEvent("load_image_file", mUrl, "state_fail");
                            }
                            if (mOnLoadImageListener != null) {
                                mOnLoadImageListener.onLoadFinished(state, b);
                            }
                            notifyListenerInMainThread(7, 1, "load image success, url=" + mUrl);
                        }

                        @Override
                        public void onLoadError(int error, String msg) {
                            ActiveUsageStatsUtils.recordUseEvent("load_image_file", mUrl, "state_fail");
                            notifyListenerInMainThread(7, 0, msg);
                        }
                    });

        } else {
            Bitmap cachedBitmap = ImageCacheUtils.getInstance().getBitmapFromImageCache(url);
            // The cache-hit branch uses the same reset rule: mUrl is set again after
            // clearActiveView and before the view is added.
            if (mImageView.getParent() == null) {
                clearActiveView();
                this.mUrl = url;
                addView(mImageView);
            }
            mImageView.setImageBitmap(cachedBitmap);
            mImageView.setVisibility(VISIBLE);
            ActiveUsageStatsUtils.recordUseEvent("load_image_file", mUrl, "state_success");
            if (mOnLoadImageListener != null) {
                mOnLoadImageListener.onLoadFinished(1, cachedBitmap);
            }
            notifyListenerInMainThread(7, 1, "load image success, url=" + mUrl);
        }
    }

    /**
     * 图片下载
     *
     * @param url 下载地址
     * @param listener OnLoadImageListener
     */
    public void downloadImage(String url, OnLoadImageListener listener) {
        setOnLoadImageListener(listener);
        downloadImage(url);
    }

    public void setOnLoadImageListener(OnLoadImageListener listener) {
        this.mOnLoadImageListener = listener;
    }

    /**
     * A null or empty URL, or the same URL as the current one, is ignored. The TextureVideoView
     * and its four listeners are created once; the listeners read mUrl when they fire, so they
     * report whatever URL is current then. If the view is already attached only its URI changes,
     * and the layout and other content stay as they are.
     */
    public void downloadVideo(String url, int w, int h) {
        if (url == null || url.isEmpty() || (this.mUrl != null && this.mUrl.equals(url))) {
            LogUtil.e(LOG_TAG,"mUrl == url, don't update Video.");
            return;
        }
        this.mUrl = url;
        isLoadFromCache = true;
        if (mSimpleVideoView == null) {
            mSimpleVideoView = new TextureVideoView(mContext);

            mSimpleVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    notifyListenerInMainThread(10, 1,
                            "Play video is completion, VideoFile=" + mUrl);
                }
            });

            mSimpleVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    notifyListenerInMainThread(9, 1,
                            "Video is prepared, Url=" + mUrl + ", VideoFile=" + mUrl);
                }
            });

            mSimpleVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    notifyListenerInMainThread(11, 1,
                            "MediaPlayer Error, what=" + what + ", extra=" + extra + ", VideoFile=" + mUrl);
                    return false;
                }
            });

            mSimpleVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    notifyListenerInMainThread(12, 1,
                            "MediaPlayer Info, what=" + what + ", extra=" + extra + ", VideoFile=" + mUrl);
                    return false;
                }
            });
        } else {
            if (mSimpleVideoView.getParent() != null) {
                mSimpleVideoView.setVideoURI(Uri.parse(url));
                return;
            }
        }

        // Explicit w and h, both non-zero, are used first, then the measured size, then wrap
        // content. updateResource passes the measured size, so a call before layout has 0 for both
        // and falls through to wrap content.
        LayoutParams params;
        if (w != 0 && h != 0) {
            params = new LayoutParams(w, h);
        } else if (getMeasuredWidth() != 0 && getMeasuredHeight() != 0) {
            params = new LayoutParams(getMeasuredWidth(), getMeasuredHeight());
        } else {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        mSimpleVideoView.setLayoutParams(params);
        clearActiveView();
        this.mUrl = url;
        addView(mSimpleVideoView);

        setVisibility(VISIBLE);
        mSimpleVideoView.setVideoURI(Uri.parse(mUrl));
        // Registered so that startAnimation and stopAnimation drive playback; the next
        // clearActiveView drops this entry.
        mAnimations.put(LOAD_VIDEO_FROM_URL, mSimpleVideoView);
    }

    public void downloadPackage(String url) {
        downloadPackage(url, null);
    }

    /**
     * If the same URL is already fully loaded, it only reports and restarts the animations.
     * Otherwise it cancels running tasks, adopts the URL and asks hasCacheDir, which loads a
     * cached extraction by itself on a hit. On a miss it shows the placeholder (or hides the view)
     * and downloads. A second view asking for a URL that is already downloading attaches to that
     * request instead of starting another download.
     */
    public void downloadPackage(final String url, OnLoadImageListener listener) {
        if (url == null || url.isEmpty()) {
            LogUtil.e(LOG_TAG, "Illegal RUL !!! url = " + url);
            return;
        }

        if(mUrl != null && mUrl.equals(url) && mResourceLoaded){
            notifyListenerInMainThread(7, 1, "Url Not Changed:" + mUrl);
            startAnimation();
            return;
        }

        cancelAllRunningTasks();
        this.mUrl = url;
        if (listener != null) {
            this.mOnLoadImageListener = listener;
        }

        // hasCacheDir has a side effect: on a hit it has already started loadData, and nothing
        // more is needed here.
        if (!hasCacheDir()) {
            if(!isLoadFromCache&&mHasDefaultImage) {
                if (mDefaultImageView.getParent() == null) {
                    addView(mDefaultImageView, mDefaultImageLayoutParams);
                }
            }else{
                setVisibility(INVISIBLE);
            }
            // The listener added here is called with the extracted dir when the view that owns the
            // download finishes extracting.
            if (DownloadRequestManager.getInstance().isRequestInFlight(mUrl)) {
                DownloadRequestManager.getInstance().getRequest(mUrl).addActListener(new InnerActListener(this));
            } else {
                // The request is registered before the download starts so that other views
                // arriving meanwhile can join it. Its first listener is this view's own, which is
                // how notifyResponse later reaches this view too.
                DownloadRequestManager.DownloadRequest request = DownloadRequestManager.createNewDownloadRequest(mUrl, new InnerActListener(this));
                DownloadRequestManager.getInstance().putRequest(request);
                LogUtil.i(LOG_TAG, "Begin download :" + url);
                // Kept in mDownloadTask so that cancelDownload and clearActiveView can stop it.
                mDownloadTask = FileDownloader.downloadFileAsync(url, mContext, new InnerDownloadListener(this));
                Map<String, String> params = new HashMap<>();
                params.put("_file_url_", mUrl);
                ActiveUsageStatsUtils.getInstance().recordEvent("download_resource_file", "", params);
            }
        }
    }

    /**
     * Holds the view weakly, so a pending shared download does not keep a discarded view alive; if
     * the view has been collected the response is ignored.
     */
    private static class InnerActListener implements DownloadRequestManager.ActListener {
        private WeakReference<ActiveView> ref;

        public InnerActListener(ActiveView activeView) {
            if (activeView != null) {
                ref = new WeakReference<>(activeView);
            }
        }

        @Override
        public void onActResponse(String zipExtractedDir) {
            if (ref != null) {
                ActiveView activeView = ref.get();
                if (activeView != null) {
                    activeView.loadData(zipExtractedDir);
                }
            }
        }
    }

    /**
     * Weakly bound like the other listeners. A successful download moves straight on to extraction
     * of the downloaded file; a failure or error code only reports code 2 with a message.
     */
    private static class InnerDownloadListener implements OnDownloadListener {
        private WeakReference<ActiveView> ref;

        public InnerDownloadListener(ActiveView activeView) {
            if (activeView != null) {
                ref = new WeakReference<>(activeView);
            }
        }

        @Override
        public void onDownloadStart(String filePath) {
        }

        @Override
        public void onDownloadFinished(int state, String err) {
            if (ref != null) {
                ActiveView activeView = ref.get();
                if (activeView != null) {
                    if (state == 1) {
                        activeView.notifyListenerInMainThread(2, 1, "Downloaded file=" + err);
                        activeView.extractZipFile(err, false);      //err=filePath
                    } else {
                        activeView.notifyListenerInMainThread(2, 0,
                                "Download fail. err=" + err);
                    }
                }
            }
        }

        @Override
        public void onDownloadError(int errorCode) {
            if (ref != null) {
                ActiveView activeView = ref.get();
                if (activeView != null) {
                    activeView.notifyListenerInMainThread(2, 0, "Download file error! Error code=" + String.valueOf(errorCode));
                }
            }
        }
    }

    /**
     * On success it stores URL to extracted dir in shared preferences, so hasCacheDir can skip
     * both download and extraction next time. If a shared request exists, notifyResponse fans the
     * dir out to every attached view; otherwise (a local file or assets) this view loads it
     * directly. Failures only report code 3.
     */
    private static class InnerZipExtractListener implements OnZipExtractListener {

        private WeakReference<ActiveView> ref;

        public InnerZipExtractListener(ActiveView activeView) {
            if (activeView != null) {
                ref = new WeakReference<>(activeView);
            }
        }

        @Override
        public void onExtractStart(String zipFile) {
        }

        @Override
        public void onExtractFinished(int state, String err) {
            if (ref != null) {
                ActiveView activeView = ref.get();
                if (activeView != null) {
                    if (state == 1) {
                        activeView.notifyListenerInMainThread(3, 1, "extracted dir=" + err);
                        CacheUtils.getInstance(activeView.mContext).saveToSharedPreferences(activeView.getUrl(), err);    //err=extractedDir
                        if (DownloadRequestManager.getInstance().isRequestInFlight( activeView.getUrl())) {
                            DownloadRequestManager.getInstance().getRequest( activeView.getUrl()).notifyResponse(err);
                        } else {
                            activeView.loadData(err, null);
                        }
                    } else {
                        activeView.notifyListenerInMainThread(3, 0, err);
                    }
                }
            }
        }

        @Override
        public void onExtractError(String err) {
            if (ref != null) {
                ActiveView activeView = ref.get();
                if (activeView != null) {
                    activeView.notifyListenerInMainThread(3, 0, err);
                }
            }
        }

    }

    /**
     * Hands each registered view and its range (null when the element had no parameter) to the
     * parallax listener, which carries out the effect. It does nothing when parallax is disabled,
     * no listener is set or no element declared parallax.
     */
    private void updateParallaxData() {
        if (!mUseParallax || mOnParallaxListener == null) {
            return;
        }
        if (mParallaxData == null) {
            return;
        }

        for (int i = 0; i < mParallaxData.size(); i++) {
            ParallaxData parallax = mParallaxData.get(i);
            if (parallax.mRange == null) {
                mOnParallaxListener.onUpdateParallaxData(parallax.mView, null);
            } else {
                mOnParallaxListener.onUpdateParallaxData(parallax.mView, parallax.mRange);
            }
        }
    }

    /**
     * Same contract as updateParallaxData, for layer animation: each registered view and its range
     * go to the listener, and a disabled flag or missing listener skips the step.
     */
    private void updateLayerAniData() {
        if (!mUseLayerAni || mOnLayerAniListener == null) {
            return;
        }
        if (mLayerAniData == null) {
            return;
        }

        for (int i = 0; i < mLayerAniData.size(); i++) {
            LayerAniData layerAni = mLayerAniData.get(i);
            if (layerAni.mRange == null) {
                mOnLayerAniListener.onUpdateLayerAniData(layerAni.mView, null);
            } else {
                mOnLayerAniListener.onUpdateLayerAniData(layerAni.mView, layerAni.mRange);
            }
        }
    }

    public String getUrl() {
        return mUrl;
    }

    private void extractZipFile(String zipFile, boolean isFromAssets) {
        if (isFromAssets) {
            mUrl = "assets://" + zipFile;
            if (!hasCacheDir()) {
                mZipExtractTask = ZipExtractor.extractAssetsFileAsync(mContext, zipFile, true, new InnerZipExtractListener(this));
            }
        } else {
            mZipExtractTask = ZipExtractor.extractFileAsync(zipFile, mContext, new InnerZipExtractListener(this));
        }
    }

    /**
     * On a hit it is not a pure check: it sets isLoadFromCache and starts loadData from the cached
     * dir. A stored dir that no longer exists on disk counts as a miss, and the caller then
     * downloads again.
     */
    private boolean hasCacheDir() {
        String cachedDir = CacheUtils.getInstance(mContext).getSharePreferenceValue(mUrl);   //mUrl 是下载地址,也是cache key
        LogUtil.i(LOG_TAG,"mUrl=" + mUrl + ", cachedDir =" + cachedDir);
        if (cachedDir!=null && !cachedDir.isEmpty() && (new File(cachedDir)).exists()) {
            isLoadFromCache = true;
            LogUtil.i(LOG_TAG,"Don't download or extract the same file. Load data from cachedDir=" + cachedDir);
            loadData(cachedDir, null);
            return true;
        }else {
            return false;
        }
    }

    /**
     * Runs on a separate plain thread so that file deletion stays off the UI thread. It prunes
     * both this view's cache dir and the network cache dir by age, using mFolderHours.
     */
    protected void clearCacheFolder(){
        if(mContext!=null && mAutoDeleteFolder) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CacheUtils.getInstance(mContext).clearCacheFolder(FileUtil.getActiveViewCachesDir(mContext), mFolderHours);
                    CacheUtils.getInstance(mContext).clearCacheFolder(FileUtil.getVollyCacheDir(mContext), mFolderHours);
                }
            }).start();
        }else {
            LogUtil.e(LOG_TAG,"clearCacheFolder ==mCacheDir=, mContext="+mContext+", mAutoDeleteFolder="+mAutoDeleteFolder);
        }
    }

    /**
     * hours replaces the one-week default used by clearCacheFolder; autoDeleteFolder false makes
     * clearCacheFolder only log.
     */
    public void setAutoDeleteFolder(boolean autoDeleteFolder,int hours) {
        this.mAutoDeleteFolder = autoDeleteFolder;
        this.mFolderHours = hours;
    }

    /**
     * 从本地加载
     */
    public void loadResourceFile(String filePath) {
        extractZipFile(filePath, false);
    }

    /**
     * 从asset加载
     */
    public void loadResourceFileFromAssets(String filePath) {
        extractZipFile(filePath, true);
    }

    /**
     * @param zipFile  the absolute path of the act file.
     * @param filePath filePath：specific path of file under the act file, just like "texture/noise.png", "image/listen.jpg"
     */
    public void loadResourceFile(String zipFile, String filePath) {
        // Extracts only the given entry. The result still goes through InnerZipExtractListener, so
        // success caches the returned dir under mUrl and then looks for data.json in it.
        mZipExtractTask = ZipExtractor.extractFileSpecificPath(mContext, zipFile, new InnerZipExtractListener(this), filePath);
    }

    /**
     * @param loadDataListener OnLoadDataListener
     */
    public void loadData(String extractedDir, OnLoadDataListener loadDataListener) {
        // Builds "<dir>/data.json", adding the slash only when it is missing. The view is hidden
        // unless a placeholder waits to be faded out. If the JSON file is missing, the cached dir
        // is deleted and its preference removed, so the next request downloads afresh. Otherwise
        // LoadDataTask parses it asynchronously; without a listener given, InnerLoadDataListener
        // forwards the result to setData.
        this.mZipExtractedDir = extractedDir;
        LogUtil.i(LOG_TAG,"loadData, mZipExtractedDir = " + mZipExtractedDir);
        if (mZipExtractedDir == null){
            LogUtil.e(LOG_TAG,"loadData mZipExtractedDir is NULL");
            return;
        }
        String jsonFilePath;
        if (mZipExtractedDir.endsWith("/")) {
            jsonFilePath = mZipExtractedDir + "data.json";
        } else {
            jsonFilePath = mZipExtractedDir + "/" + "data.json";
        }
        // Hides the view while parsing, except when a placeholder is about to be shown; in that
        // case the placeholder must stay visible.
        if (isLoadFromCache || !mHasDefaultImage) {
            setVisibility(INVISIBLE);
        }
        File file = new File(jsonFilePath);
        if (!file.isDirectory() && file.exists()) {
            Context cxt = mContext.getApplicationContext();
            if (loadDataListener == null) {
                loadDataListener = new InnerLoadDataListener(this, jsonFilePath);
            }
            mLoadDataTask = new LoadDataTask<>(cxt, jsonFilePath, ActiveData.class, loadDataListener);
            mLoadDataTask.execute();
        } else {
            LogUtil.e(LOG_TAG, "file:" + file.toString() + "is not exists!");
            FileUtil.deleteDirectory(mZipExtractedDir);
            CacheUtils.getInstance(mContext).removeSharedPreference(mUrl);
            notifyListenerInMainThread(3, 0, "Extracted Dir has no json file! ZipExtractedDir=" + mZipExtractedDir);
        }
    }

    public void loadData(String zipExtractedPath) {
        if (zipExtractedPath != null) {
            loadData(zipExtractedPath, null);
        }else{
            LogUtil.e(LOG_TAG, "loadData zipExtractedPath is NULL");
        }
    }

    /**
     * Weakly bound. Success (state 1) reports code 4 and passes the parsed ActiveData to setData;
     * failure only reports.
     */
    private static class InnerLoadDataListener implements OnLoadDataListener {
        private WeakReference<ActiveView> ref;
        private String mFilePath;

        public InnerLoadDataListener(ActiveView activeView, String file) {
            if (activeView != null) {
                ref = new WeakReference<>(activeView);
                this.mFilePath = file;
            }
        }

        @Override
        public <T> void onLoadDataResult(int state, T data) {
            if (ref != null) {
                ActiveView activeView = ref.get();
                if (activeView != null) {
                    if (state == 1) {
                        activeView.notifyListenerInMainThread(4, 1, "load and parse json file success, file=" + mFilePath);
                        activeView.setData((ActiveData) data);
                    } else {
                        activeView.notifyListenerInMainThread(4, 0, "load and parse json file FAIL, file=" + mFilePath);
                    }
                }
            }
        }
    }

    /**
     * Also the re-entry point posted from onMeasure, so every call rebuilds all views from
     * scratch. The version check runs only when the package asks for it and only above API 19. A
     * result of 1 stops the load, tells the version listener the library version and the package's
     * minimum version, and reports code 6.
     */
    public void setData(ActiveData activeData) {
        if (activeData == null) {
            LogUtil.i(LOG_TAG, "setData activeData is NULL!");
            return;
        }
        LogUtil.enableInfoLog(activeData.isDebugLog());
        if (activeData.isCheckUpgrade() && Build.VERSION.SDK_INT > 19) {
            if (VersionManager.checkVersion(activeData) == 1) {
                LogUtil.e(LOG_TAG, "ActiveView version not Compatible ! Please upgrade ActiveView !");
                if (mOnVersionListener != null) {
                    mOnVersionListener.onVersionNotCompatible("2.5.0", activeData.getMiniCompatibleVersion());
                }
                notifyListenerInMainThread(6, 0, "VERSION_NOT_COMPATIBALE !");
                return;
            }
        }
        mActiveData = activeData;
        createViewsFromActiveData();
    }

    public String getVersion() {
        return "2.5.0";
    }

    public void loadFromWeb(String webUrl) {
        loadFromWeb(webUrl, 0, 0);
    }

    /**
     * Both w and h zero means match parent; any other pair is used as given, so w = 0 with h = 300
     * gives a zero-width view. A WebView that is already attached just navigates, keeping its
     * size. JavaScript is enabled once, when the view is created.
     */
    public void loadFromWeb(String webUrl, int w, int h) {
        if (webUrl == null || webUrl.isEmpty()) {
            LogUtil.e(LOG_TAG,"webUrl");
            return;
        }
        if (mWebView == null) {
            mWebView = new WebView(mContext);
            mWebView.getSettings().setJavaScriptEnabled(true);
        } else {
            if (mWebView.getParent() != null) {
                mWebView.loadUrl(webUrl);
                return;
            }
        }

        LayoutParams params;
        if (w == 0 && h == 0) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else {
            params = new LayoutParams(w, h);
        }
        mWebView.setLayoutParams(params);
        clearActiveView();
        addView(mWebView);
        LogUtil.i(LOG_TAG,"webUrl=" + webUrl);
        mWebView.loadUrl(webUrl);
    }

    /**
     * Builds the whole view tree for the current data. Nothing is cleared unless there is at least
     * one page, so an empty page list leaves the current content in place. Each page gets a root
     * FrameLayout, styled and sized from its Style, with events and child elements. Only the root
     * of the last non-null page is added after the loop. Reveal and animation start happen here
     * only when no async load was started.
     */
    private void createViewsFromActiveData() {
        if (mActiveData == null || mActiveData.getContent() == null) {
            LogUtil.e(LOG_TAG,"mActiveInfo = " + mActiveData + ", mActiveInfo.getContent()="
                    + (mActiveData != null ? mActiveData.getContent() : null));
            return;
        }
        List<Page> pageList = mActiveData.getContent().getPages();
        if (pageList == null) {
            LogUtil.e(LOG_TAG,"pageList is NULL!");
            return;
        }

        int pageSize = pageList.size();

        if (pageSize > 0) {
            cancelLoadImage();
            mScaleRate = 1;
            // clearActiveView nulls mUrl through reset, so the URL is kept across the clear.
            String url = mUrl;
            clearActiveView();
            mUrl = url;
            mResourceLoaded = false;
            mShowAfterImagesLoaded = false;
            if(!isLoadFromCache&&mHasDefaultImage) {
                setVisibility(VISIBLE);
            }else{
                setVisibility(INVISIBLE);
            }
        }

        Page page;
        FrameLayout rootView = null;
        for (int i = 0; i < pageSize; i++) {
            page = pageList.get(i);
            if (page == null) continue;

            rootView = new FrameLayout(mContext);
            // The rate is recomputed for each page from that page's design width, so sizes inside
            // a page are relative to its own width.
            mScaleRate = calScaleRate(page.getStyle().getWidthValue(mContext));
            LogUtil.i(LOG_TAG,"mMeasured = " + mMeasured + ", mScaleRate = "
                    + mScaleRate);

            setStyleProperties(rootView, page.getStyle());

            // Before measurement only the empty, styled root is shown and the build stops with
            // code 8. onMeasure later posts setData, which repeats the whole build with a real
            // width.
            if (!mMeasured) {
                removeAllViews();
                addView(rootView);
                notifyListenerInMainThread(8, 1,
                        "ActiveView is ready, but not added to a View. Url=" + mUrl);
                return;
            }

            setEvent(rootView, null, page.getEvents());

            List<Element> elements = page.getElements();
            if (elements == null) {
                LogUtil.e(LOG_TAG,"elementsList is NULL!");
                // A page without an element list ends the build before its root is added, so
                // nothing from it is shown.
                return;
            }

            createElements(rootView, elements);
        }

        // With a placeholder pending, the root starts invisible and becomes child 1 after the
        // placeholder at index 0; startFirstAnimation then fades it in. When no async load
        // started, the content is revealed and marked loaded here; otherwise setLoadResFinished
        // does this.
        if (rootView != null) {
            if(!isLoadFromCache&&mHasDefaultImage) {
                rootView.setVisibility(INVISIBLE);
            }
            addView(rootView);
            if (!mShowAfterImagesLoaded) {
                setVisibility(VISIBLE);
                startFirstAnimation();
                mResourceLoaded = true;
                notifyListenerInMainThread(7, 1,
                        "ActiveView is ready, no need load image. Url=" + mUrl);
            }
        } else {
            LogUtil.e(LOG_TAG,"ActiveView has no content!");
        }

        // Binding containers are started only when some element declared a data binding during
        // this build.
        if(mHasDataBinding) {
            mVariableContainer.startApplying();
            mBindingContainer.startApplying();
        }
    }

    /**
     * Creates one view per element according to its type and registers it. setElementProperties
     * then applies layout, transforms, events and resources, the tweens are built, and the view is
     * added to its parent. Group elements are handled recursively. Null elements, null or unknown
     * types, and types whose creation yields no view are skipped.
     */
    private void createElements(View rootView, List<Element> elementsList) {
        if (elementsList == null) {
            LogUtil.e(LOG_TAG,"elementsList is NULL!");
            return;
        }
        View createdView;
        int elementSize = elementsList.size();
        LogUtil.i(LOG_TAG,"elementSize = " + elementSize);
        for (int i = 0; i < elementSize; i++) {
            Element element = elementsList.get(i);
            if (element == null) {
                LogUtil.e(LOG_TAG,"element == null");
                continue;
            }
            String elementType = element.getType();
            if (elementType == null) {
                LogUtil.e(LOG_TAG,"elementType == null");
                continue;
            }

            createdView = null;
            LogUtil.i(LOG_TAG,"elementType =" + elementType);
            switch (elementType) {
                case ELEMENT_IMAGE:
                    createdView = new ImageView(mContext);
                    break;

                case ELEMENT_GLIMAGE:
                    LogUtil.i(LOG_TAG,"Element[" + i + "]: ImageView is Created ! Id=" + element.getId() + ", url=" + element.getUrl());
                    GLImageView glImageView = new GLImageView(mContext);
                    glImageView.setOpaque(false);
                    // The GL view gets the same scale rate so it can divide its own shader lengths
                    // consistently with the view layout.
                    glImageView.setScalRate(mScaleRate);
                    glImageView.setSurfaceTextureListener(new GLImageRender());
                    setGLImageViewAttrs(glImageView, element);
                    createdView = glImageView;
                    break;

                case ELEMENT_TEXT:
                    createdView = new ActiveTextView(mContext);
                    setTextAttrs((TextView) createdView, element);
                    break;

                case ELEMENT_VIDEO:
                    createdView = new TextureVideoView(mContext);
                    setVideoViewAttrs((TextureVideoView) createdView, element);
                    // Videos are registered as self-driven animations so that startAnimation and
                    // stopAnimation control playback.
                    mAnimations.put(element.getId(), (ActiveAnimation) createdView);
                    break;

                case ELEMENT_GIF:
                    createdView = new GifMovieView(mContext);
                    mAnimations.put(element.getId(), (ActiveAnimation) createdView);
                    break;

                case ELEMENT_LOTTIE:
                    // Lottie views exist only from API 16; below that the element produces no view
                    // and no load.
                    if (Build.VERSION.SDK_INT >= 16) {
                        final LottieView lottieView = new LottieView(mContext);
                        createdView = lottieView;
                        mAnimations.put(element.getId(), (ActiveAnimation)createdView);
                        loadLottie(element.getJsonPath(), new OnAsyncTaskListener() {
                            @Override
                            public void onLoadFinished(AsyncTask task, Object results) {
                                LottieComposition lottieComposition = (LottieComposition) results;
                                if (lottieComposition != null && lottieView!=null) {
                                    lottieView.setContentComposition(lottieComposition);
                                    lottieView.loop(true);
                                    setLoadResFinished(task);
                                }
                            }
                        });
                    } else {
                        LogUtil.e(LOG_TAG, "Lottie only supports Jellybean (API 16) and above, now it's " + Build.VERSION.SDK_INT);
                    }

                    break;

                case ELEMENT_BUTTON:
                    LogUtil.i(LOG_TAG,"Element[" + i + "]: Button is Created ! elementSize");
                    break;

                case ELEMENT_TEXTURE:
                    // The texture renderer reads three fixed file names under "texture/" in the
                    // extracted package. Focus is requested so the GL view can receive touch
                    // input.
                    createdView = new GLTextureView(mContext);
                    ((GLTextureView) createdView).setInnnerSurfaceChangedListener(
                            new GLBaseRender(mContext,
                                    mZipExtractedDir + "/texture/vertex2.sh",
                                    mZipExtractedDir + "/texture/star.glsl",
                                    mZipExtractedDir + "/texture/noise.png")
                    );
                    createdView.requestFocus();
                    createdView.setFocusableInTouchMode(true);
                    mAnimations.put(element.getId(), (ActiveAnimation) createdView);
                    break;

                case ELEMENT_GROUP:
                    createdView = new FrameLayout(mContext);
                    break;
                case ELEMENT_PARTICLE2D:
                    Particle2DAttr particle2DAttr = element.getParticle2DAttr();
                    if (particle2DAttr != null) {
                        createdView = create2DParticleView(particle2DAttr);
                        mAnimations.put(element.getId(), (ActiveAnimation) createdView);
                    } else {
                        LogUtil.e(LOG_TAG, "particle2DAttr is NULL !");
                    }
                    break;
                case ELEMENT_SEEKBAR:
                    // Three async loads customise the bar. The background image replaces the
                    // background layer. The progress image is wrapped in a ClipDrawable that grows
                    // horizontally from the start edge, so the SeekBar's level shows only the
                    // played part. The thumb is loaded as a square with the element height as its
                    // side; for example, a height of 120 at rate 2 gives a 60 x 60 thumb.
                    final SeekBar audioSeekBar = new SeekBar(mContext);
                    createdView = audioSeekBar;
                    final SeekBarAttrs seekBarAttrs = element.getSeekBarAttrs();
                    float[] seekBarRect = element.getRectRegion(mContext);
                    // The cast relies on the theme's default SeekBar progress drawable being a
                    // LayerDrawable with background and progress ids, which are then replaced by
                    // id.
                    final LayerDrawable layerDrawable = (LayerDrawable) audioSeekBar.getProgressDrawable();
                    loadImage(seekBarAttrs.getBackground(), -1, -1, new OnAsyncTaskListener() {
                        @Override
                        public void onLoadFinished(AsyncTask task, Object results) {
                            if (results instanceof Bitmap) {
                                Bitmap bitmap = (Bitmap) results;
                                BitmapDrawable background = new BitmapDrawable(mContext.getResources(), bitmap);
                                background.setTargetDensity(bitmap.getDensity());
                                layerDrawable.setDrawableByLayerId(android.R.id.background, background);
                            }
                            setLoadResFinished(task);
                        }
                    });
                    loadImage(seekBarAttrs.getProgressBackground(), -1, -1, new OnAsyncTaskListener() {
                        @Override
                        public void onLoadFinished(AsyncTask task, Object results) {
                            if (results instanceof Bitmap) {
                                Bitmap bitmap = (Bitmap) results;
                                BitmapDrawable background = new BitmapDrawable(mContext.getResources(), bitmap);
                                background.setTargetDensity(bitmap.getDensity());
                                ClipDrawable clipDrawable = new ClipDrawable(background, Gravity.START, ClipDrawable.HORIZONTAL);
                                layerDrawable.setDrawableByLayerId(android.R.id.progress, clipDrawable);
                            }
                            setLoadResFinished(task);
                        }
                    });
                    loadImage(seekBarAttrs.getThumb(), seekBarRect[3] / mScaleRate, seekBarRect[3] / mScaleRate, new OnAsyncTaskListener() {
                        @Override
                        public void onLoadFinished(AsyncTask task, Object results) {
                            if (results instanceof Bitmap) {
                                Bitmap bitmap = (Bitmap) results;
                                BitmapDrawable thumbDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
                                thumbDrawable.setTargetDensity(bitmap.getDensity());
                                audioSeekBar.setThumb(thumbDrawable);
                            }
                            setLoadResFinished(task);
                        }
                    });
                    break;
                // Loads one icon per state, sized to the element rect. Each drawable lands in the
                // slot of its index, so the order in which loads complete does not matter. The
                // states are handed to the button only when the counter reaches the number of
                // states. The counter is a one-element array because anonymous listeners cannot
                // reassign a captured local.
                case ELEMENT_STATES_BUTTON:
                    final StatesImageView imageButton = new StatesImageView(mContext);
                    createdView = imageButton;
                    StatesButtonAttrs statesButtonAttrs = element.getStatesButtonAttrs();
                    // Without state attributes the button is still added, but it is an empty
                    // StatesImageView.
                    if(statesButtonAttrs == null){
                        break;
                    }
                    List<ButtonState> states = statesButtonAttrs.getStates();
                    final String[] iState = new String[states.size()];
                    final Drawable[] iDrawable = new Drawable[states.size()];
                    float[] rect = element.getRectRegion(mContext);
                    final int[] loadedCount = {0};
                    for(int j = 0; j < states.size(); j++){
                        iState[j] = states.get(j).getState();
                        final int index = j;
                        loadImage(states.get(j).getIcon(), rect[2] / mScaleRate, rect[3] / mScaleRate, new OnAsyncTaskListener() {
                            @Override
                            public void onLoadFinished(AsyncTask task, Object results) {
                                Bitmap bitmap = (Bitmap) results;
                                iDrawable[index] = new BitmapDrawable(mContext.getResources(), bitmap);
                                loadedCount[0]++;
                                setLoadResFinished(task);
                                if(loadedCount[0] == states.size()){
                                    imageButton.setStates(iState, iDrawable);
                                }
                            }
                        });
                    }
                    break;
            }

            // Registration happens before properties are applied, so custom events and
            // setTextContent can find the view by element id.
            if (createdView != null) {
                ViewElementData data = new ViewElementData();
                data.mView = createdView;
                // text elements are tagged so that setTextContent can find them
                data.mViewType = elementType.equals(ELEMENT_TEXT) ? VIEW_TEXTVIEW : VIEW_IMAGEVIEW;
                data.mElementData = element;
                mViewElementCacheMap.put(element.getId(), data);
            }
            // Properties and tweens are set before the view joins its parent. Child elements of a
            // group are created after the group itself has been added, and they are placed inside
            // it with the same scale rate.
            if (createdView != null) {
                setElementProperties(createdView, element, true);
                setElementAnimation(createdView, element.getAnimations());
                if(rootView != null && rootView instanceof FrameLayout){
                    FrameLayout layout = (FrameLayout) rootView;
                    if(layout!= null){
                        layout.addView(createdView);
                    }
                }
                if(elementType.equals(ELEMENT_GROUP)){
                    List<Element> childElements = element.getElements();
                    if(childElements != null && !childElements.isEmpty()){
                        createElements(createdView,childElements);
                    }
                }
            }
        }
    }

    /**
     * Packs particle attributes into a Bundle under the keys that ParticleSystem reads. Every
     * length is divided by mScaleRate, while counts and colours are not. Absent attributes leave
     * their keys out. An unrecognised particle type leaves particleType unset. For image particles
     * the bitmap path is resolved inside the package and left out when it resolves outside it.
     */
    private ParticleView create2DParticleView(Particle2DAttr particle2DAttr) {
        ParticleView particleView = null;
        if (particle2DAttr != null) {
            Bundle bundle = new Bundle();
            bundle.putString("className", ParticleSystem.CLASS_NAME);
            bundle.putString("id", particle2DAttr.getId());
            Float[] positions = particle2DAttr.getPositionValue(mContext);
            if (positions != null) {
                bundle.putFloat("x", positions[0] / mScaleRate);
                bundle.putFloat("y", positions[1] / mScaleRate);
            }
            Float[] offsetXY = particle2DAttr.getOffsetValue(mContext);
            if (offsetXY != null) {
                bundle.putFloat("randomOutsetX", offsetXY[0] / mScaleRate);
                bundle.putFloat("randomOutsetY", offsetXY[1] / mScaleRate);
            }
            Float[] speed = particle2DAttr.getSpeedValue(mContext);
            if (speed != null) {
                bundle.putFloat("speedX", speed[0] / mScaleRate);
                bundle.putFloat("speedY", speed[1] / mScaleRate);
            }
            Float[] randomSpeed = particle2DAttr.getRandomSpeedValue(mContext);
            if (randomSpeed != null) {
                bundle.putFloat("randomSpeedX", randomSpeed[0] / mScaleRate);
                bundle.putFloat("randomSpeedY", randomSpeed[1] / mScaleRate);
            }
            if (particle2DAttr.getTransmitCycle() != null) {
                bundle.putInt("transmitCycle", particle2DAttr.getTransmitCycle());
            }
            if (particle2DAttr.getTransmitNum() != null) {
                bundle.putInt("transmitNum", particle2DAttr.getTransmitNum());
            }
            if (particle2DAttr.getRegionRadiusValue(mContext) != null) {
                bundle.putFloat("regionRadius", particle2DAttr.getRegionRadiusValue(mContext)/mScaleRate);
            }
            if (particle2DAttr.getColors() != null) {
                bundle.putIntArray("colorList", particle2DAttr.getColors());
            }
            switch (particle2DAttr.getType()) {
                case "circle":
                    bundle.putString("particleType", "circle");
                    break;
                case "image":
                    bundle.putString("particleType", "image");
                    String path = getPackageFilePath(particle2DAttr.getBitmapPath());
                    LogUtil.i(LOG_TAG,"paticle image path = " + path);
                    if (path != null) {
                        bundle.putString("bitmapPath", path);
                    }
                    break;
                case "rect":
                    bundle.putString("particleType", "rect");
                    break;
            }
            // Each width entry is divided by the rate before being stored; for example, 40 at rate
            // 2 becomes 20. Heights are scaled the same way below.
            if (particle2DAttr.getWidthValues(mContext) != null) {
                float[] width = particle2DAttr.getWidthValues(mContext);
                for (int i = 0, length = width.length; i < length; i++) {
                    width[i] = width[i] / mScaleRate;
                }
                bundle.putFloatArray("particleWidth", width);
            }
            if (particle2DAttr.getHeightValues(mContext) != null) {
                float[] height = particle2DAttr.getHeightValues(mContext);
                for (int i = 0, length = height.length; i < length; i++) {
                    height[i] = height[i] / mScaleRate;
                }
                bundle.putFloatArray("particleHeight", height);
            }
            List<Bundle> particleAttrsList = new ArrayList<>();
            particleAttrsList.add(bundle);
            particleView = new ParticleView(getContext(), null, particleAttrsList);
        }
        return particleView;
    }

    /**
     * The root size is the style size divided by the rate. Because the rate came from the style
     * width, the root width equals the measured width; for example, a 1080 x 1920 style at 720 px
     * width gives rate 1.5 and a 720 x 1280 root. The style's colour is kept for getColorPrimary.
     */
    private void setStyleProperties(View rootView, Style style) {
        if (rootView == null || style == null) {
            LogUtil.e(LOG_TAG,"view or style is NULL!");
            return;
        }
        LayoutParams params;
        params = new LayoutParams((int) (style.getWidthValue(mContext) / mScaleRate), (int) (style.getHeightValue(mContext) / mScaleRate));
        rootView.setLayoutParams(params);
        LogUtil.i(LOG_TAG,"mScaleRate =" + mScaleRate + ", Style width=" + style.getWidthValue(mContext) +
                ", Style height" + style.getHeightValue(mContext) + "; Real width=" +
                (int) (style.getWidthValue(mContext) / mScaleRate) + ", Real height=" +
                (int) (style.getHeightValue(mContext) / mScaleRate));

        float radius = style.getRadiusValue();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setRoundCorner(rootView, radius);
        }

        rootView.setBackgroundColor(style.getBackgroundColorValue());
        mColorPrimary = style.getColorPrimary();
    }

    /**
     * Uses the display width when the view is not measured yet, or when the style width is zero;
     * otherwise it uses the measured width.
     */
    private float calScaleRate(float styleWidth) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int defaultW = metrics.widthPixels;
        return mMeasuredWidth == 0 || styleWidth == 0 ? (float) (styleWidth / defaultW) : (float) (styleWidth / mMeasuredWidth);
    }

    /**
     * Only width changes count. Each change marks the view measured and posts setData, so the
     * rebuild runs after the current layout pass instead of adding views from inside onMeasure. A
     * height-only change rebuilds nothing.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = this.getMeasuredWidth();
        LogUtil.i(LOG_TAG,"onMeasure  getMeasuredWidth =" + measuredWidth + ", mMeasuredWidth =" + mMeasuredWidth);
        if (this.mMeasuredWidth != measuredWidth) {
            mMeasured = true;
            this.mMeasuredWidth = measuredWidth;
            this.post(new Runnable() {
                @Override
                public void run() {
                    if (mActiveData != null) {
                        setData(mActiveData);
                    }
                }
            });
        }
    }

    /**
     * Layout and translation come from the rect region [x, y, w, h], divided by the rate. For
     * example, [100, 200, 300, 150] at rate 1.5 gives a translation of 66.7, 133.3 and a size of
     * 200 x 100. It also registers data binding, parallax, layer and orientation data, and it
     * applies corner clipping, colour, scale, rotation, pivot and an opacity of 0 to 255 mapped to
     * 0 to 1 (128 becomes about 0.5). With loadRes set it also wires events and starts the image,
     * GL image or gif loads.
     */
    private void setElementProperties(final View view, Element element, boolean loadRes) {
        if (view == null || element == null) {
            LogUtil.e(LOG_TAG,"view or element is NULL!");
            return;
        }
        if(element.getDataBinding() != null){
            mHasDataBinding = true;
            DataBindingWrapper b = new DataBindingWrapper(element);
            mBindingContainer.addDataBinding(element.getId(), b);
        }
        String type = element.getType();
        FrameLayout.LayoutParams params;
        float[] rectRegion = element.getRectRegion(mContext);
        // Text height depends on the package version compared against
        // TEXT_HEIGHT_WRACONTENT_VERSION; -2 is WRAP_CONTENT.
        if (element.getType().equals(ELEMENT_TEXT)) {
            String version = mActiveData.getVersion();
            if (version != null && version.compareTo(TEXT_HEIGHT_WRACONTENT_VERSION) > 0) {
                params = new FrameLayout.LayoutParams((int) (rectRegion[2] / mScaleRate), (int) (rectRegion[3] / mScaleRate));
            } else {
                params = new FrameLayout.LayoutParams((int) (rectRegion[2] / mScaleRate), -2);
            }
        } else {
            params = new FrameLayout.LayoutParams((int) (rectRegion[2] / mScaleRate), (int) (rectRegion[3] / mScaleRate));
        }

        view.setLayoutParams(params);
        view.setTranslationX(rectRegion[0] / mScaleRate);
        view.setTranslationY(rectRegion[1] / mScaleRate);

        Parallax parallax = element.getParallax();
        if (parallax != null) {
            setParallax(view, parallax);
        } else {
            LogUtil.i(LOG_TAG,element.getId() + " don't set parallax!");
        }

        LayerAni layeraAni = element.getLayerAni();
        if (layeraAni != null) {
            setLayerAni(view, layeraAni);
        } else {
            LogUtil.i(LOG_TAG,element.getId() + " don't set layerAni!");
        }

        Orientation orientation = element.getOrientation();
        if (orientation != null) {
            setOrientationData(view, orientation);
            // Orientation-driven views are moved by the listener, so reversing the timelines would
            // conflict; reverse is turned off.
            mCanReverseAnimaion = false;
        } else {
            LogUtil.i(LOG_TAG,element.getId() + " don't set gravity anim!");
        }

        float radius = element.getRadiusValue(mContext);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setRoundCorner(view, radius);
        }

        Integer backgroundColor = element.getBackgroundColorValue();
        if (backgroundColor != null)
            view.setBackgroundColor(backgroundColor);

        view.setScaleX(element.getScale2d()[0]);
        view.setScaleY(element.getScale2d()[1]);

        view.setRotationX(element.getRotate3d()[0]);
        view.setRotationY(element.getRotate3d()[1]);
        view.setRotation(element.getRotate3d()[2]);

        float[] rotatePivot = element.getRotateCenterValue(mContext);
        view.setPivotX(rotatePivot[0] / mScaleRate);
        view.setPivotY(rotatePivot[1] / mScaleRate);

        view.setAlpha(element.getOpacity() / 255f);

        if(loadRes) {
            setEvent(view, element.getId(), element.getEvents());

            switch (type) {
                case ELEMENT_IMAGE:
                    // The bitmap is requested at the displayed size, not the design size, so
                    // memory matches what is drawn.
                    loadImage(element.getUrl(), rectRegion[2] / mScaleRate, rectRegion[3] / mScaleRate, new OnAsyncTaskListener() {
                        @Override
                        public void onLoadFinished(AsyncTask task, Object results) {
                            Bitmap bitmap = (Bitmap) results;
                            ((ImageView) view).setImageBitmap(bitmap);
                            setLoadResFinished(task);
                        }
                    });
                    break;

                case ELEMENT_GIF:
                    if (view instanceof GifMovieView) {
                        // Gif paths outside the package dir resolve to null and leave the movie
                        // view empty.
                        String gifPath = getPackageFilePath(element.getUrl());
                        if (gifPath != null) {
                            ((GifMovieView) view).setMovieResource(gifPath);
                        }
                    }
                    break;

                case ELEMENT_GLIMAGE:
                    loadImage(element.getUrl(), rectRegion[2] / mScaleRate, rectRegion[3] / mScaleRate, new OnAsyncTaskListener() {
                        @Override
                        public void onLoadFinished(AsyncTask task, Object results) {
                            Bitmap bitmap = (Bitmap) results;
                            ((GLImageView) view).setImageBitmap(bitmap);
                            setLoadResFinished(task);
                        }
                    });
                    break;


                default:
                    break;
            }
        }
    }

    /**
     * The same aperture and wave data are given as start and end with progress 0, which sets a
     * static initial state; tweens change it later.
     */
    private void setGLImageViewAttrs(GLImageView glImageView, Element element) {
        glImageView.setStartEndApertureData(element.getAperture(), element.getAperture(), 0f);
        glImageView.setStartEndWaveData(element.getWave(), element.getWave(), 0f);
    }

    /**
     * Applies only the attributes that are present. Text size is in px, divided by the rate.
     * Unknown gravity names leave the default, and unknown ellipsize values fall back to MIDDLE.
     * Font family and style pick a typeface; a failure to create one is caught and falls back to
     * DEFAULT with the chosen style. Font padding is turned off, so the declared line height is
     * used without extra padding.
     */
    private void setTextAttrs(TextView textView, Element element) {
        if (textView != null && element != null && element.getTextAttrs() != null) {
            textView.setIncludeFontPadding(false);
            TextAttrs textAttrs = element.getTextAttrs();
            if (textAttrs.getTextSizeValue(mContext) != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textAttrs.getTextSizeValue(mContext) / mScaleRate);
            }

            if (textAttrs.getTextColor() != null) {
                textView.setTextColor(textAttrs.getTextColor());
            }

            if (textAttrs.getBackground() != null) {
                textView.setBackgroundColor(textAttrs.getBackground());
            }

            if (textAttrs.getOpacity() != null) {
                textView.setAlpha(textAttrs.getOpacity() / 255);
            }

            if (textAttrs.getMaxLines() != null) {
                textView.setMaxLines(textAttrs.getMaxLines());
            }

            if (textAttrs.getMaxLength() != null) {
                textView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(textAttrs.getMaxLength()) });
            }

            if(textAttrs.getSingleLine()!=null && textAttrs.getSingleLine()){
                textView.setSingleLine();
            }

            String gravity = textAttrs.getGravity();
            if (gravity != null) {
                switch (gravity) {
                    case "center":
                        textView.setGravity(Gravity.CENTER);
                        break;

                    case "top":
                        textView.setGravity(Gravity.TOP);
                        break;

                    case "bottom":
                        textView.setGravity(Gravity.BOTTOM);
                        break;

                    case "left":
                        textView.setGravity(Gravity.LEFT);
                        break;

                    case "right":
                        textView.setGravity(Gravity.RIGHT);
                        break;

                    case "center_vertical":
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        break;

                    case "center_horizontal":
                        textView.setGravity(Gravity.CENTER_HORIZONTAL);
                        break;
                }
            }
            int sytle = Typeface.NORMAL;
            String textStyle = textAttrs.getTextStyle();
            if (textStyle != null) {
                switch (textStyle) {
                    case "bold":
                        sytle = Typeface.BOLD;
                        break;

                    case "italic":
                        sytle = Typeface.ITALIC;
                        break;

                    case "bold_italic":
                        sytle = Typeface.BOLD_ITALIC;
                        break;
                }
            }

            // A typeface from fontStyle is used only when fontFamily matches the one family name
            // checked here; any other family gets DEFAULT with the bold or italic style.
            Typeface creae = null;
            String fontFamily = textAttrs.getFontFamily();
            if (fontFamily != null && fontFamily.equals("Flyme")) {
                String fontStyle = textAttrs.getFontStyle();
                if (fontStyle != null) {
                    try {
                        switch (fontStyle) {

                            case "Normal":
                                creae = Typeface.create("sans-serif-medium", sytle);
                                break;
                            case "Medium":
                                creae = Typeface.create("sans-serif-medium", sytle);
                                break;
                            case "Bold":
                                creae = Typeface.createFromFile("/system/fonts/SFDINPro-Bold.otf");
                                break;
                            case "Light":
                            case "ExtraLight":
                                creae = Typeface.create("Flyme-Light", sytle);
                                break;
                            default:
                                creae = Typeface.create("Flyme-Light", sytle);
                                break;
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (creae != null) {
                    textView.setTypeface(creae, sytle);
                } else {
                    textView.setTypeface(Typeface.DEFAULT, sytle);
                }
            } else {
                textView.setTypeface(Typeface.DEFAULT, sytle);
            }

            String ellipsize = textAttrs.getEllipsize();
            if (ellipsize != null) {
                // MIDDLE is the fallback, so a value such as "middle", or any unrecognised value,
                // truncates in the middle.
                TextUtils.TruncateAt truncateAt = TextUtils.TruncateAt.MIDDLE;
                switch (ellipsize) {
                    case "start":
                        truncateAt = TextUtils.TruncateAt.START;
                        break;

                    case "marquee":
                        truncateAt = TextUtils.TruncateAt.MARQUEE;
                        break;

                    case "end":
                        truncateAt = TextUtils.TruncateAt.END;
                        break;
                }
                textView.setEllipsize(truncateAt);
            }

            if (textAttrs.getLineSpacingExtraValue(mContext) != null) {
                textView.setLineSpacing(textAttrs.getLineSpacingExtraValue(mContext) / mScaleRate, 1);
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (textAttrs.getLetterSpacingValue(mContext) != null) {
                    // Converts px to em as setLetterSpacing expects. Text size is already set at
                    // this point; for example, 6 px at rate 1.5 is 4 px, and over a 40 px text
                    // size that gives 0.1 em.
                    textView.setLetterSpacing((textAttrs.getLetterSpacingValue(mContext) / mScaleRate) / textView.getTextSize());
                }
            }

            if (textAttrs.getUnderline() != null && textAttrs.getUnderline()) {
                textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            }

            textView.setIncludeFontPadding(false);
            textView.setText(textAttrs.getText());
        } else {
            LogUtil.e(LOG_TAG,"Don't set TextAttrs.");
        }
    }

    /**
     * Only entries tagged as text views are changed; an unknown id or a non-text element is
     * ignored.
     */
    public void setTextContent(String elementId, String newTextContent){
        if(mViewElementCacheMap.containsKey(elementId)){
            ViewElementData viewElementData = mViewElementCacheMap.get(elementId);
            if(viewElementData.mViewType.equals(VIEW_TEXTVIEW)){
                ((TextView) viewElementData.mView).setText(newTextContent);
            }
        }
    }

    /**
     * Covers only the shared main timeline; repeating and custom-event timelines are not included.
     */
    public int getTimelineDuration(){
        return mTimeline != null ? mTimeline.getDuration() : 0;
    }

    /**
     * The outline reads the view's current size each time it is requested, so it follows later
     * layout changes. Clipping to the outline cuts both the view and its children to the rounded
     * rectangle.
     */
    private void setRoundCorner(final View view, final float radius) {
        if (view == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View v, Outline outline) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
                    }
                }
            });
            view.setClipToOutline(true);
        }
    }

    /**
     * Lazily creates the list that updateParallaxData walks; reset nulls it again. The range stays
     * null when the parallax has no parameter.
     */
    private void setParallax(View view, Parallax parallax) {
        if(mParallaxData == null){
            mParallaxData = new ArrayList<>();
        }
        ParallaxData data = new ParallaxData();
        data.mView = view;
        Parameter parameter = parallax.getParameter();
        if (parameter != null) {
            data.mRange = parameter.getRangeValue(mContext);
        }
        mParallaxData.add(data);
    }

    private void setLayerAni(View view, LayerAni layerAni) {
        if(mLayerAniData == null){
            mLayerAniData = new ArrayList<>();
        }
        LayerAniData data = new LayerAniData();
        data.mView = view;
        Parameter parameter = layerAni.getParameter();
        if (parameter != null) {
            data.mRange = parameter.getRangeValue(mContext);
        }
        mLayerAniData.add(data);
    }

    /**
     * Records type, end angle, range and angles for updateOrientationData; the range and angles
     * stay null without a parameter.
     */
    private void setOrientationData(View view,Orientation orientation){
        if (mOrientationData == null) {
            mOrientationData = new ArrayList<>();
        }
        OrientationData data = new OrientationData();
        data.mView = view;
        data.mType = orientation.getType();
        data.mMaxEndAngle = orientation.getOriEnd();

        Parameter parameter = orientation.getParameter();
        if(parameter != null){
            data.mRange = parameter.getOrientationRangeValue(getContext());
            data.mAngles = parameter.getAngle();
        }
        mOrientationData.add(data);
    }

    /**
     * Only non-null video attributes are applied. The file path must resolve inside the package.
     * The URI is read after the path is set and captured by all four listeners, so each message
     * names this element's file.
     */
    private void setVideoViewAttrs(TextureVideoView videoView, Element element) {
        if (videoView == null || element == null || element.getVideoAttr() == null) {
            LogUtil.e(LOG_TAG,"Don't set VideoAttrs.");
            return;
        }
        VideoAttr videoAttr = element.getVideoAttr();
        String videoPath = videoAttr.getSrc();
        if (videoPath != null) {
            String videoFilePath = getPackageFilePath(videoPath);
            if (videoFilePath != null) {
                videoView.setVideoPath(videoFilePath);
            }
        }
        if (videoAttr.getAudio() != null) {
            videoView.setPlayAudio(videoAttr.getAudio());
        }

        if (videoAttr.getAutoPlay() != null) {
            videoView.setAutoPlay(videoAttr.getAutoPlay());
        }

        if (videoAttr.getLoop() != null) {
            videoView.setLooping(videoAttr.getLoop());
        }

        if (videoAttr.getStartTime() != null) {
            videoView.setStartPlayTime(videoAttr.getStartTime());
        }

        if (videoAttr.getIntervalDelay() != null) {
            videoView.setIntervalDelay(videoAttr.getIntervalDelay());
        }

        final String fileUri = videoView.getUri();

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                notifyListenerInMainThread(10, 1, "Play video is completion, VideoFile=" + fileUri);
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                notifyListenerInMainThread(9, 1, "Video is prepared, Url=" + mUrl + ", VideoFile=" + fileUri);
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.i(LOG_TAG,"VideoAttrs onError what= " + what + ", extra=" + extra);
                notifyListenerInMainThread(11, 1, "MediaPlayer Error, what=" + what + ", extra=" + extra + ", VideoFile=" + fileUri);
                return false;
            }
        });

        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                notifyListenerInMainThread(12, 1, "MediaPlayer Info, what=" + what + ", extra=" + extra + ", VideoFile=" + fileUri);
                return false;
            }
        });
    }

    /**
     * Only non-null animation values are put on the frame style. Positions and track-path points
     * are divided by mScaleRate, and opacity is mapped to 0 to 1. Wave and aperture values are
     * applied only when the target is a GLImageView.
     */
    private void initFrameStyle(FrameStyle frameStyle, com.meizu.flyme.activeview.json.Animation animation, View view) {

        if (animation.getTransform2dValue(mContext)[0] != null) {
            frameStyle.setPropertyValue("left", animation.getTransform2dValue(mContext)[0] / mScaleRate);
        }

        if (animation.getTransform2dValue(mContext)[1] != null) {
            frameStyle.setPropertyValue("top", animation.getTransform2dValue(mContext)[1] / mScaleRate);
        }

        if (animation.getScale2d()[0] != null) {
            frameStyle.setPropertyValue("scaleX", animation.getScale2d()[0]);
        }

        if (animation.getScale2d()[1] != null) {
            frameStyle.setPropertyValue("scaleY", animation.getScale2d()[1]);
        }

        if (animation.getRotate3d()[0] != null) {
            frameStyle.setPropertyValue("rotationX", animation.getRotate3d()[0]);
        }

        if (animation.getRotate3d()[1] != null) {
            frameStyle.setPropertyValue("rotationY", animation.getRotate3d()[1]);
        }

        if (animation.getRotate3d()[2] != null) {
            frameStyle.setPropertyValue("rotation", animation.getRotate3d()[2]);
        }

        if (animation.getOpacity() != null) {
            frameStyle.setPropertyValue("alpha", animation.getOpacity() / 255f);
        }

        if (animation.getTrackPathValue(mContext) != null) {
            // Each track point's x and y are divided in place before the list is stored; for
            // example, (300, 90) at rate 1.5 becomes (200, 60).
            List<float[]> trackPath = animation.getTrackPathValue(mContext);
            int count = trackPath.size();
            for (int i = 0; i < count; i++) {
                trackPath.get(i)[0] = trackPath.get(i)[0]/mScaleRate;
                trackPath.get(i)[1] = trackPath.get(i)[1]/mScaleRate;
            }
            frameStyle.setPropertyValue("trackPath", trackPath);
        }

        if(view instanceof GLImageView){
            WaveData data = animation.getWave();
            if (data != null) {
                frameStyle.setPropertyValue("wave", data);
            }
            ApertureData apertureData = animation.getAperture();
            if(apertureData != null){
                frameStyle.setPropertyValue("aperture", apertureData);
            }
        }
    }

    /**
     * Picks the interpolator. "shake" gives a CycleInterpolator with the given frequency, and no
     * tween at all if args are missing. "linear" gives a cubic PathInterpolator from four control
     * values (or the straight 0,0,1,1 curve), or a null interpolator before Lollipop. Any other
     * name adds no tween. No interpolator uses the overload without one. Repeating animations
     * start at offset 0 because their own timeline already carries the delay; others use startTime
     * as their offset in the shared timeline.
     */
    private void putTween(Timeline timeline, com.meizu.flyme.activeview.json.Animation animation, ViewTweenItem viewTweenItem, FrameStyle frameStyle){
        Interpolator interpolator = animation.getInterpolator();
        if(interpolator != null) {
            if (interpolator.getName().equals(INTERPOLATOR_TYPE_SHAKE)) {
                Args args = interpolator.getArgs();
                if (args != null) {
                    LogUtil.i(LOG_TAG, "Use Shake Frequency =" + args.getFrequency());
                    if (animation.isRepeat()) {
                        timeline.to(viewTweenItem, animation.getDuration(), frameStyle, new CycleInterpolator(args.getFrequency()), 0, 0);
                    } else {
                        timeline.to(viewTweenItem, animation.getDuration(), frameStyle, new CycleInterpolator(args.getFrequency()), animation.getStartTime(), 0);
                    }
                }
            } else if(interpolator.getName().equals(INTERPOLATOR_TYPE_LINEAR)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    PathInterpolator pathInterpolator;
                    Args args = interpolator.getArgs();
                    if (args != null && args.getPath().length == 4) {
                        float[] bezier = args.getPath();
                        LogUtil.i(LOG_TAG,"Use PathInterpolator path =" + bezier[0] + ", " + bezier[1] + ", " + bezier[2] + ", " + bezier[3]);
                        pathInterpolator = new PathInterpolator(bezier[0], bezier[1], bezier[2], bezier[3]);
                    } else {
                        pathInterpolator = new PathInterpolator(0, 0, 1, 1);
                    }
                    if (animation.isRepeat()) {
                        timeline.to(viewTweenItem, animation.getDuration(), frameStyle, pathInterpolator, 0, 0);
                    } else {
                        timeline.to(viewTweenItem, animation.getDuration(), frameStyle, pathInterpolator, animation.getStartTime(), 0);
                    }
                } else {
                    LogUtil.i(LOG_TAG,"Can't Use PathInterpolator, Build.VERSION.SDK_INT = " + android.os.Build.VERSION.SDK_INT);
                    if (animation.isRepeat()) {
                        timeline.to(viewTweenItem, animation.getDuration(), frameStyle, null, 0, 0);
                    } else {
                        timeline.to(viewTweenItem, animation.getDuration(), frameStyle, null, animation.getStartTime(), 0);
                    }
                }
            }
        }else {
            LogUtil.i(LOG_TAG,"Use no Interpolator.");
            timeline.to(viewTweenItem, animation.getDuration(), frameStyle, animation.getStartTime(), 0);
        }
    }

    /**
     * The main timeline is created once per build and shared by all non-repeating tweens; each
     * animated view gets one tween item. A repeating animation gets its own timeline keyed by the
     * animation id, with repeat count, mode and delay. When orientation animation is enabled,
     * non-repeating tweens also attach a listener so orientation data is sent when the main
     * timeline ends.
     */
    private void setElementAnimation(final View targetView, List<com.meizu.flyme.activeview.json.Animation> animations) {
        if (animations == null) {
            return;
        }

        ViewTweenItem viewTweenItem = null;
        int size = animations.size();
        if (size > 0) {
            if (mTimeline == null) {
                mTimeline = new Timeline();
                mTimelineMap.put(ACTIVE_TIMELINE_KEY, mTimeline);
            }
            viewTweenItem = new GLImageViewTweenItem(targetView);
            mTweenItemMap.put(targetView, viewTweenItem);
        } else{
            return;
        }

        FrameStyle frameStyle;
        com.meizu.flyme.activeview.json.Animation animation;
        for (int i = 0; i < animations.size(); i++) {
            Timeline timeline = null;
            frameStyle = viewTweenItem.buildFrameStyle();
            animation = animations.get(i);

            if (animation.isRepeat()) {
                timeline = new Timeline();
                mTimelineMap.put(animation.getId(), timeline);
                timeline.setRepeatCount(animation.getRepeatCount());
                timeline.setRepeatMode(animation.getRepeatMode());
                timeline.setDelayTime(animation.getStartTime());
                // A repeating timeline cannot be reversed consistently, so reverseAnimation is
                // disabled for this content.
                mCanReverseAnimaion = false;
            } else {
                timeline = mTimeline;
                if(mEnableOrientationAnim){
                    if (mInnerAnimationListener == null) {
                        mInnerAnimationListener = new InnerAnimationListener(this);
                    }
                    timeline.setAnimationListener(mInnerAnimationListener);
                    mHasApproachAnim = true;
                }
            }
            initFrameStyle(frameStyle, animation, targetView);
            putTween(timeline, animation, viewTweenItem, frameStyle);
        }
    }

    /**
     * The first call for an event builds and caches its timelines; later calls replay the cached
     * ones. Animations name their target by element id, and unknown ids are skipped. Non-repeating
     * tweens share the first timeline, and each repeating one gets its own delayed timeline. All
     * of them are played together at the end.
     */
    private void activeCustomEvent(CustomEvent customEvent) {
        ArrayList<Timeline> timelines = mCustomEventMap.get(customEvent.getKey());
        if (timelines == null) {
            timelines = new ArrayList<>();
            Timeline lastRepeatTimeLine = new Timeline();
            timelines.add(lastRepeatTimeLine);
            List<com.meizu.flyme.activeview.json.Animation> animations = customEvent.getAnimations();
            for (com.meizu.flyme.activeview.json.Animation animation : animations) {
                ViewElementData viewElementData = mViewElementCacheMap.get(animation.getElementId());
                if (viewElementData == null) {
                    continue;
                }
                View targetView = viewElementData.mView;

                ViewTweenItem tweenItem = mTweenItemMap.get(targetView);
                if (tweenItem == null) {
                    tweenItem = new GLImageViewTweenItem(targetView);

                    mTweenItemMap.put(targetView, tweenItem);
                }
                FrameStyle frameStyle = tweenItem.buildFrameStyle();

                initFrameStyle(frameStyle, animation, targetView);
                if (animation.isRepeat()) {
                    Timeline timeline = new Timeline();
                    timeline.setRepeatCount(animation.getRepeatCount());
                    timeline.setRepeatMode(animation.getRepeatMode());
                    timeline.setDelayTime(animation.getStartTime());

                    putTween(timeline, animation, tweenItem, frameStyle);
                    timelines.add(timeline);
                } else {
                    putTween(lastRepeatTimeLine, animation, tweenItem, frameStyle);
                }
            }
            mCustomEventMap.put(customEvent.getKey(), timelines);
        }
        for (Timeline timeline : timelines) {
            timeline.play();
        }
    }

    /**
     * Searches the pages in order and returns the first event whose key equals the name, or null
     * when there is no data, the name is null, or nothing matches.
     */
    private CustomEvent findCustomEvent(String eventName) {
        CustomEvent customEvent = null;
        if (eventName == null || mActiveData == null || mActiveData.getContent() == null) {
            return customEvent;
        }
        List<Page> pageList = mActiveData.getContent().getPages();
        if (pageList == null) {
            LogUtil.e(LOG_TAG,"pageList is NULL!");
            return customEvent;
        }

        int pageSize = pageList.size();
        Page page;
        for (int i = 0; i < pageSize; i++) {
            page = pageList.get(i);
            List<CustomEvent> customEventList = page.getCustomEvents();
            if (customEventList == null) continue;
            for (CustomEvent event : customEventList) {
                if (eventName.equals(event.getKey())) {
                    customEvent = event;
                    return customEvent;
                }
            }
        }
        return customEvent;
    }

    /**
     * zip 文件是否有此自定义动画
     *
     * @param eventName 动画名
     * @return true有动画，false动画不存在
     */
    public boolean haveCustomAnimation(String eventName) {
        return findCustomEvent(eventName) != null;
    }

    /**
     * 播放自定义动画
     */
    public void startCustomAnimation(String eventName) {
        CustomEvent customEvent = findCustomEvent(eventName);
        if (customEvent != null)
            activeCustomEvent(customEvent);
    }

    /**
     * Acts only on events that have been started at least once, because timelines are built on the
     * first start; unknown names are ignored. Resume and stop below follow the same rule.
     */
    public void pauseCustomAnimation(String eventName) {
        ArrayList<Timeline> timelines = mCustomEventMap.get(eventName);
        if (timelines != null) {
            for (Timeline timeline : timelines) {
                timeline.pause();
            }
        }
    }

    public void resumeCustomAnimation(String eventName) {
        ArrayList<Timeline> timelines = mCustomEventMap.get(eventName);
        if (timelines != null) {
            for (Timeline timeline : timelines) {
                timeline.resume();
            }
        }
    }

    public void stopCustomAnimation(String eventName) {
        ArrayList<Timeline> timelines = mCustomEventMap.get(eventName);
        if (timelines != null) {
            for (Timeline timeline : timelines) {
                timeline.stop();
            }
        }
    }

    public View findViewByEleId(String id){
        View returnView = null;
        ViewElementData viewElementData = mViewElementCacheMap.get(id);
        if(viewElementData != null){
            returnView = viewElementData.mView;
        }
        return returnView;
    }

    /**
     * Resolves the source against the extracted dir using canonical paths, so ".." segments and
     * links are followed before the check. The source is accepted only when the result lies
     * strictly below the base dir: "image/a.png" passes, while "../other/a.png" returns null.
     * Accepted paths are returned as the plain joined string.
     */
    private String getPackageFilePath(String source) {
        if (mZipExtractedDir == null || source == null) {
            return null;
        }
        try {
            File baseDir = new File(mZipExtractedDir).getCanonicalFile();
            File target = new File(baseDir, source).getCanonicalFile();
            if (target.getPath().startsWith(baseDir.getPath() + File.separator)) {
                return mZipExtractedDir + "/" + source;
            }
        } catch (IOException e) {
            LogUtil.e(LOG_TAG, "Can't resolve resource path: " + source);
            return null;
        }
        LogUtil.e(LOG_TAG, "Resource path is outside the package dir: " + source);
        return null;
    }

    /**
     * A rejected path starts nothing and adds no pending entry. Otherwise it marks the content as
     * waiting for loads, starts a LoadImageTask that decodes to w x h, and registers the task as
     * pending for setLoadResFinished.
     */
    protected void loadImage(String source, float w, float h, OnAsyncTaskListener listener) {
        String imagePath = getPackageFilePath(source);
        if (imagePath == null) {
            return;
        }
        mShowAfterImagesLoaded = true;
        LoadImageTask imageTask = new LoadImageTask(imagePath, listener, w, h);
        imageTask.execute();
        mLoadResTaskMap.put(imageTask, false);
    }

    /**
     * load a LottieAnimation
     *
     * @param source lottie File path
     */
    private void loadLottie(String source, OnAsyncTaskListener listener) {
        String lottiePath = getPackageFilePath(source);
        if (lottiePath == null) {
            return;
        }
        mShowAfterImagesLoaded = true;
        LoadLottieAnimationTask lottieAsyncTask = new LoadLottieAnimationTask(mContext.getApplicationContext(), lottiePath, listener);
        lottieAsyncTask.execute();
        mLoadResTaskMap.put(lottieAsyncTask, false);
    }

    /**
     * A cancelled task reports code 5 with state 0 and changes nothing. Otherwise the task is
     * marked done. When no task is still pending, the view is revealed (if measured), the first
     * animation starts, the listener gets a snapshot bitmap, and the content is flagged as loaded.
     * For example, a seek bar's three loads reveal the view only on the third callback.
     */
    private void setLoadResFinished(AsyncTask task) {
        if (task.isCancelled()) {
            LogUtil.e(LOG_TAG,"LoadImageTask is cancelled." + "image=" + ((LoadImageTask) task).getImagePath());
            notifyListenerInMainThread(5, 0,
                    "LoadImageTask is cancelled. image=" + ((LoadImageTask) task).getImagePath());
            return;
        }
        mLoadResTaskMap.put(task, true);
        if (!mLoadResTaskMap.containsValue(false)) {
            notifyListenerInMainThread(5, 1, "url=" + mUrl);
            if (mMeasured) {
                setVisibility(VISIBLE);
                startFirstAnimation();
                if (mOnLoadImageListener != null) {
                    Bitmap b = getActiveViewBitmap();
                    mOnLoadImageListener.onLoadFinished(1, b);
                }
                notifyListenerInMainThread(7, 1, "ActiveView is ready, and is added to a View. Url=" + mUrl);
                mResourceLoaded = true;
            } else {
                notifyListenerInMainThread(8, 1,
                        "ActiveView is ready, but not added to a View. Url=" + mUrl);
            }
        }
    }

    /**
     * With a custom fade set, it fades the content root at index 1 over the placeholder, or the
     * whole view when there is no placeholder. Otherwise a pending placeholder gets a fixed 800 ms
     * fade of the content root, and content without a placeholder simply starts animating if
     * autorun is on. When a fade runs, the animations start from the fade's end listener.
     */
    private void startFirstAnimation() {
        if (mAutoGradientDisplay && mAutpAlphaAnimation != null) {
            if(!isLoadFromCache&&mHasDefaultImage) {
                if(getChildAt(1)!=null) {
                    mDefaultImgAnimListener = getAnimationListener();
                    mAutpAlphaAnimation.setAnimationListener(mDefaultImgAnimListener);
                    getChildAt(1).startAnimation(mAutpAlphaAnimation);
                }
            }else{
                startAnimation(mAutpAlphaAnimation);
            }
        }else{
            if(!isLoadFromCache&&mHasDefaultImage) {
                mDefaultImgAnimListener = getAnimationListener();
                AlphaAnimation alphaAnimation = getAlphaAnimation(800);
                alphaAnimation.setAnimationListener(mDefaultImgAnimListener);
                if(getChildAt(1) != null){
                    getChildAt(1).startAnimation(alphaAnimation);
                }
            } else if(mAutoRunAnim ) {
                startAnimation();
            }
        }
    }

    /**
     * When the fade ends it removes the placeholder if it is still attached here and makes child 0
     * (now the content root) visible. It also sets isLoadFromCache so later rebuilds skip the
     * placeholder, and starts the animations if autorun is on.
     */
    private Animation.AnimationListener getAnimationListener() {
        return new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {}

            @Override
            public void onAnimationRepeat(Animation arg0) {}

            @Override
            public void onAnimationEnd(Animation arg0) {
                if(mHasDefaultImage){
                    if(mDefaultImageView != null && mDefaultImageView.getParent() == ActiveView.this) {
                        removeView(mDefaultImageView);
                    }
                    getChildAt(0).setVisibility(View.VISIBLE);
                }
                isLoadFromCache = true;
                if(mAutoRunAnim ) {
                    startAnimation();
                }
            }
        };
    }

    /**
     * 设置动画是否自动播放,默认为true
     *
     * @param autoRunAnim = true 自动开始动画
     * @param autoRunAnim = false 不自动开始动画
     */
    public void setAutoRunAnimation(boolean autoRunAnim) {
        this.mAutoRunAnim = autoRunAnim;
    }

    /**
     * 加载完毕后是否渐变出现
     *
     * @param autoGradientDisplay true 渐变出现，false 不渐变出现
     */
    public void setAutoGradientDisplay(boolean autoGradientDisplay) {
        setAutoGradientDisplay(autoGradientDisplay, 800);
    }

    /**
     * Fades from 0 to 1 and fills after, so the view stays fully opaque when the animation ends.
     */
    private AlphaAnimation getAlphaAnimation(int duration) {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setFillAfter(true);
        animation.setDuration(duration);
        return animation;
    }

    /**
     * 加载完毕后是否渐变出现
     *
     * @param autoGradientDisplay true 渐变出现，false 不渐变出现
     * @param duration            渐变时长
     */
    public void setAutoGradientDisplay(boolean autoGradientDisplay, int duration) {
        // false discards any stored fade, so startFirstAnimation uses its built-in path again.
        this.mAutoGradientDisplay = autoGradientDisplay;
        mAutpAlphaAnimation = null;
        if (mAutoGradientDisplay) {
            mAutpAlphaAnimation = getAlphaAnimation(duration);
        }
    }

    /**
     * Enables the drawing cache permanently and returns its bitmap; the bitmap belongs to that
     * cache and is replaced when the cache is rebuilt.
     */
    public Bitmap getActiveViewBitmap() {
        this.setDrawingCacheEnabled(true);
        this.buildDrawingCache();
        return this.getDrawingCache();
    }

    /**
     * Stops every timeline in mTimelineMap; self-driven animations and custom events are not
     * touched.
     */
    public void gotoAnimEnd() {
        for (Timeline timeline : mTimelineMap.values()) {
            if (timeline != null) {
                timeline.stop();
            }
        }
    }

    /**
     * Stops everything first, then sets every timeline back to play time 0.
     */
    public void gotoAnimStart() {
        stopAnimation();
        for (Timeline timeline : mTimelineMap.values()) {
            if (timeline != null) {
                timeline.setCurrentPlayTime(0);
            }
        }
    }

    public void setImageCache(ImageCache imageCache) {
        ImageCacheUtils.getInstance().setImageCache(imageCache);
    }

    /**
     * Resets all animation state and empties the shared image cache; the current child views stay
     * in place.
     */
    public void clearImageCache() {
        reset();
        ImageCacheUtils.getInstance().clearCache();
    }

    /**
     * Each handler gets the event listener that is set at build time, so setOnEventListener called
     * later reaches only handlers from the next build. The click callback reads mUrl when the
     * click happens, so clicks are counted under the URL current at that moment.
     */
    private void setEvent(View view, String elementId, List<Event> eventList) {
        if (view != null && eventList != null && eventList.size() != 0) {
            Event event;
            EventHandler handler;
            for (int i = 0, size = eventList.size(); i < size; i++) {
                event = eventList.get(i);
                if (event != null) {
                    handler = EventHandler.registerEventHandler(view, elementId, event);
                    if (handler != null) {
                        handler.setOnEventListener(mOnEventListener);
                        handler.setCallback(new EventHandler.Callback() {

                            @Override
                            public void clickCallback() {
                                ActiveUsageStatsUtils.recordClickEvent(mUrl);
                            }
                        });
                    }
                }
            }
        }
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        this.mOnEventListener = onEventListener;
    }

    public void setOnVersionListener(OnVersionListener listener) {
        mOnVersionListener = listener;
    }

    public boolean isShowing() {
        return isShown();
    }

    /**
     * Does nothing when any element uses orientation or any animation repeats; see
     * mCanReverseAnimaion.
     */
    public void reverseAnimation() {
        if (!mCanReverseAnimaion) {
            return;
        }
        for (Timeline timeline : mTimelineMap.values()) {
            if (timeline != null) {
                timeline.reverse();
            }
        }
    }

    /**
     * Plays every timeline, starts the self-driven views, starts the bindings, and sends parallax
     * and layer data to their listeners. Orientation data is sent here only when no approach tween
     * exists; otherwise InnerAnimationListener sends it when the main timeline ends.
     */
    public void startAnimation() {
        for (Timeline timeline : mTimelineMap.values()) {
            if (timeline != null) {
                timeline.play();
            }
        }

        for (ActiveAnimation animation : mAnimations.values()) {
            if (animation != null){
                animation.startAnimation();
            }
        }

        startDataBinding();
        updateParallaxData();
        updateLayerAniData();

        if(!mHasApproachAnim){
            updateOrientationData();
        }
    }

    /**
     * Timelines and self-driven views stop together, and the bindings stop so variables are no
     * longer applied.
     */
    public void stopAnimation() {
        for (Timeline timeline : mTimelineMap.values()) {
            if (timeline != null) {
                timeline.stop();
            }
        }

        for (ActiveAnimation animation : mAnimations.values()) {
            if (animation != null)
                animation.stopAnimation();
        }

        stopDataBinding();
    }

    public void pauseAnimation() {
        for (Timeline timeline : mTimelineMap.values()) {
            if (timeline != null) {
                timeline.pause();
            }
        }

        for (ActiveAnimation animation : mAnimations.values()) {
            if (animation != null)
                animation.pauseAnimation();
        }
    }

    /**
     * Only timelines that are actually paused are resumed, so a stopped timeline does not restart;
     * self-driven views all receive resume.
     */
    public void resumeAnimation() {
        for (Timeline timeline : mTimelineMap.values()) {
            if (timeline != null && timeline.isPaused()) {
                timeline.resume();
            }
        }
        for (ActiveAnimation animation : mAnimations.values()) {
            if (animation != null)
                animation.resumeAnimation();
        }
    }

    public boolean hasSensorAnim() {
        return mOrientationData != null && !mOrientationData.isEmpty();
    }

    /**
     * Cancels download, extraction, JSON parsing and all pending image and Lottie loads.
     */
    public void cancelAllRunningTasks() {
        cancelDownload();
        cancelExtract();
        cancelLoadData();
        cancelLoadImage();
    }

    private void cancelLoadData() {
        if (mLoadDataTask != null) {
            mLoadDataTask.cancel(true);
        }
    }

    /**
     * Cancels every pending load and empties the map, so a following build starts with no pending
     * entries.
     */
    public void cancelLoadImage() {
        Set<AsyncTask> set = mLoadResTaskMap.keySet();
        for (AsyncTask task : set) {
            if (task != null) {
                task.cancel(true);
            }
        }
        mLoadResTaskMap.clear();
    }

    public void cancelDownload() {
        if (mDownloadTask != null) {
            mDownloadTask.cancel(true);
        }
    }

    public void cancelExtract() {
        if (mZipExtractTask != null) {
            mZipExtractTask.cancel(true);
        }
    }

    /**
     * Posts to the main looper so the listener always runs on the UI thread, whatever thread the
     * caller is on. The listener is read again at run time, so a listener removed in between is
     * not called. Afterwards, only for package URLs, it records usage: code 7 with state 1 counts
     * as success and any state 0 as failure. Download messages (code 2) and the "Url Not Changed"
     * repeat are not counted.
     */
    private void notifyListenerInMainThread(final int type, final int state, final String msg) {
        if (mOnUpdateListener != null) {
            if (mMsgHandler == null) {
                mMsgHandler = new Handler(Looper.getMainLooper());
            }
            mMsgHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnUpdateListener != null) {
                        mOnUpdateListener.onUpdateFinished(type, state, msg);
                    }
                }
            });
        }

        if (!isActiveURL(mUrl) || type == 2 ||
                msg.contains("Url Not Changed")) {
            return;
        }

        if ((type == 7) && (state == 1)) {
            ActiveUsageStatsUtils.recordUseEvent("load_act_file", mUrl, "state_success");
        } else if (state == 0) {
            ActiveUsageStatsUtils.recordUseEvent("load_act_file", mUrl, "state_fail");
        }
    }

    public void setFrameDelay(long delay){
        TimelineTicker.setFrameDelay(delay);
    }

    /**
     * Same lookup as findViewByEleId; null for an unknown id.
     */
    public View getItemViewById(String id) {
        if (mViewElementCacheMap.containsKey(id)) {
            ViewElementData data = mViewElementCacheMap.get(id);
            return data.mView;
        }
        return null;
    }

    /**
     * Weakly bound. Only the end of the main timeline matters: it sends the orientation data that
     * startAnimation held back.
     */
    private static class InnerAnimationListener implements AnimationListener{
        private WeakReference<ActiveView> ref;

        public InnerAnimationListener(ActiveView activeView) {
            if (activeView != null) {
                ref = new WeakReference<>(activeView);
            }
        }

        @Override
        public void onAnimationEnd(com.meizu.flyme.activeview.moveline.Animation animation) {
            if(ref != null){
                ActiveView view = ref.get();
                if(view != null){
                    view.updateOrientationData();
                }
            }
        }

        @Override
        public void onAnimationStopped(com.meizu.flyme.activeview.moveline.Animation animation) {

        }

        @Override
        public void onAnimationStart(com.meizu.flyme.activeview.moveline.Animation animation) {

        }
    }

    /**
     * Entry of mViewElementCacheMap; mViewType decides whether setTextContent may treat mView as a
     * TextView.
     */
    private class ViewElementData{
        View mView;
        String mViewType;
        Element mElementData;
    }

    /**
     * mRange is null when the element's parallax has no parameter, and it is passed to the
     * listener as is.
     */
    private class ParallaxData{
        View mView;
        Float[] mRange;
    }

    /**
     * Everything updateOrientationData passes to the listener for one view; range and angles are
     * null when the orientation has no parameter.
     */
    private class OrientationData{
        View mView;
        String mType;
        Float mMaxEndAngle;
        Float[] mRange;
        Float[] mAngles;

    }

    private class LayerAniData{
        View mView;
        Float[] mRange;
    }

    /**
     * If the content finished loading while the placeholder was still shown, the fade is completed
     * at once. Whichever child is not the placeholder becomes fully opaque and visible and the
     * placeholder is removed; with a single child, that child is just shown. isLoadFromCache is
     * then set, so reattaching does not replay the placeholder.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopDataBinding();
        if(mHasDefaultImage && mResourceLoaded) {
            if(!isLoadFromCache) {
                if(getChildCount() == 2){
                    if (getChildAt(0) == mDefaultImageView) {
                        getChildAt(1).setAlpha(1f);
                        getChildAt(1).setVisibility(VISIBLE);
                    } else {
                        getChildAt(0).setAlpha(1f);
                        getChildAt(0).setVisibility(VISIBLE);
                    }
                    removeView(mDefaultImageView);
                }else{
                    getChildAt(0).setVisibility(VISIBLE);
                }
            }
            isLoadFromCache = true;
        }
    }

    private void startDataBinding(){
        if(mHasDataBinding) {
            mVariableContainer.startApplying();
            mBindingContainer.startApplying();
        }
    }

    private void stopDataBinding(){
        if(mHasDataBinding) {
            mVariableContainer.stopApplying();
            mBindingContainer.stopApplying();
        }
    }

    /**
     * Only the variable container follows visibility; the binding container keeps its state until
     * startAnimation or stopAnimation.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(mHasDataBinding) {
            if (visibility == VISIBLE) {
                mVariableContainer.startApplying();
            } else {
                mVariableContainer.stopApplying();
            }
        }
    }

    /**
     * Sends each view's orientation type, end angle, range and angles to the listener. It does
     * nothing when orientation animation is disabled, no listener is set, or no element declared
     * orientation.
     */
    private void updateOrientationData(){
        if(!mEnableOrientationAnim || mOnOrientationAnimationListener == null){
            return;
        }
        if(mOrientationData == null){
            return;
        }

        for(int i = 0; i < mOrientationData.size(); i++){
            OrientationData data = mOrientationData.get(i);
            if(data == null){
                continue;
            }
            mOnOrientationAnimationListener.onUpdateOrientationData(data.mView, data.mType,data.mMaxEndAngle, data.mRange, data.mAngles);
        }
    }

    public void setOrientationAnimListener(OnOrientationAnimationListener listener){
        this.mOnOrientationAnimationListener = listener;
    }

    /**
     * Must be set before content is built. setElementAnimation reads it to wire the
     * end-of-timeline listener, so enabling it afterwards only affects explicit or later updates.
     */
    public void setSensorAnimEnable(boolean enable) {
        this.mEnableOrientationAnim = enable;
    }

    public void startOrientationAnim() {
        updateOrientationData();
    }

    /**
     * False once any element uses orientation or any animation repeats in the current content.
     */
    public boolean canAnimationReverse() {
        return mCanReverseAnimaion;
    }
}
