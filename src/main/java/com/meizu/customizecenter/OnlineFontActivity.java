/*
 * Shows one online font's detail page. The launching intent picks where the detail comes from:
 * either font data carried in the intent, or an HTTP request to a URL built from an id, an
 * identifier, a campaign task, an ad link or a plain URL. The font is bound into a list header,
 * and a short comment list is loaded beneath it. Each request's parse callback stores the server
 * code, message and redirect in fields that its response listener then reads, and a 300 code swaps
 * in the redirect URL and runs the request again. Collecting needs a token first and flips the
 * liked state before the server answers. A handler ticks a promotion countdown once a second, and
 * page starts and clicks are reported with stats fields read from the intent.
 */
package com.meizu.customizecenter;

import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.common.widget.FoldableTextView;
import com.meizu.common.widget.LabelLayout;
import com.meizu.common.widget.MzRatingBar;
import com.meizu.customizecenter.adapter.CommentAdapter;
import com.meizu.customizecenter.common.AppConfig;
import com.meizu.customizecenter.common.AppConstants;
import com.meizu.customizecenter.common.coupon.CouponManager;
import com.meizu.customizecenter.common.dao.FontContentProvider;
import com.meizu.customizecenter.common.font.FontRequestParams;
import com.meizu.customizecenter.common.helper.AccountAuthHelper;
import com.meizu.customizecenter.common.helper.AdvertiseStats;
import com.meizu.customizecenter.common.helper.image.ImageLoader;
import com.meizu.customizecenter.interfaces.IAuthListener;
import com.meizu.customizecenter.model.resource.ResourceKey;
import com.meizu.customizecenter.model.font.FontInfo;
import com.meizu.customizecenter.model.theme.CommentInfo;
import com.meizu.customizecenter.request.BaseErrorListener;
import com.meizu.customizecenter.request.CustomizeRequest;
import com.meizu.customizecenter.request.ErrorMessages;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.util.ActionBarHelper;
import com.meizu.customizecenter.util.AdClickHandler;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.NetworkUtils;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.customizecenter.widget.BlingBlingCollectView;
import com.meizu.customizecenter.widget.HeightAnimationLayout;
import com.meizu.customizecenter.widget.OnlineFontDownloadView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import meizu.sdk.compaign.CompaignReporter;
import meizu.sdk.compaign.CompaignTask;

import org.apache.http.message.BasicNameValuePair;

/**
 * The activity listens to the comment list's scrolling so it can page comments, and to coupon
 * count changes so it can refresh the coupon text in the header.
 */
public class OnlineFontActivity extends BaseLoadActivity implements AbsListView.OnScrollListener, CouponManager.CouponListener{


	private ListView listView;
	private OnlineFontDownloadView onlineThemeDownloadView;
	private View headerView;
	private FrameLayout logoLayout;
	private SimpleDraweeView logoIcon;
	private TextView availableCouponTxt;
	private TextView fontName;
	private MzRatingBar ratingBar;
	private TextView ratingScore;
	private TextView fontPublisher;
	private TextView fontSize;
	private TextView fontDownload;
	private ViewStub promotionLayout;
	private View promotionView;
	private TextView promotionTime;
	private BlingBlingCollectView collectBtn;
	private TextView fontSummary;
	private AccountAuthHelper mAccountAuthHelper;
	private CommentAdapter commentAdapter;
	private String commentUrl;
	private int commentCode;
	private String commentMessage;
	private ContentChangeObserver mObserver;
	/**
	 * Kept so that onDestroy can cancel a comment request that is still running.
	 */
	private CustomizeRequest commentRequest;
	/**
	 * collectFont cancels the previous collect request before it sends a new one, so only one
	 * collect call is in flight at a time.
	 */
	private Request collectRequest;
	//统计
	private String activityId;
	private String categoryId;
	private String eventPath;
	private String searchId;
	private String searchType;
	private String searchAction;
	private String searchContent;
	private String searchContentType;
	private String searchLabelId;


	private FoldableTextView descriptionExpand;
	private HeightAnimationLayout descriptionLayout;
	private TextView descriptionText;
	private TextView updateText;
	private TextView updateTimeText;
	private TextView versionText;
	private TextView dateText;
	private Drawable mDrawable;
	private TextView goToAllCommentTv;
	private TextView descriptionName;
	private LabelLayout labelLayout;
	/**
	 * Created in onCreate and used only by the promotion countdown, which reposts message 0 to
	 * itself once a second.
	 */
	private ActivityHandler handler = null;
	private long fontId;
	private String fontIdentifier;

//推广
	private AdvertiseStats mStatsHelper = null;
	/**
	 * The promotion end time on the SystemClock.elapsedRealtime scale, in milliseconds. Only
	 * applyFontDetailJson sets it. While it stays 0, which is the case when the font came from
	 * intent data, it is never later than the current elapsed time, so the countdown never starts.
	 */
	private long mPromotionCounterOT = 0;
	/**
	 * Query parameters for the detail request. parseIntentData replaces them for each intent
	 * source; the identity source uses identifier-specific parameters instead of the common ones.
	 */
	private LinkedList<BasicNameValuePair> mRequestParams = new LinkedList<BasicNameValuePair>();
	/**
	 * Starts as an empty FontInfo, so isEmptyFont is true and hasFontName is false until the
	 * intent data or a 200 detail response replaces it. onClick ignores every click until then.
	 */
	private FontInfo mFontItem = new FontInfo();
	/**
	 * Set by download-view states 2 and 3. The comment screen reads it to decide whether a priced
	 * font counts as paid.
	 */
	private boolean purchased = false;
	/**
	 * Drives the collect button. buildCollectUrl flips it before the server answers, and the
	 * error, redirect and 113000 paths flip it back according to collectAction.
	 */
	private boolean mLiked = false;
	private CouponManager mCouponManager = null;
	private String recom_ver;
	/**
	 * Reacts to state codes from the download view: 2 marks the font purchased and hides the
	 * promotion badge, 1 adds one to the shown download count, 3 marks it unpurchased and may
	 * start the countdown, and 4 and 5 set the liked state without animation.
	 */
	private OnlineFontDownloadView.IOptDownloadListener mDownloadListener = new OnlineFontDownloadView.IOptDownloadListener() {
		@Override
		public void onStateChanged(int paramAnonymousInt) {
			switch (paramAnonymousInt) {
				case 2:
					purchased = true;
					onPurchaseResult();
					if(promotionView != null){
						promotionView.setVisibility(View.GONE);
					}
					onlineThemeDownloadView.setPromotionBtnStatus();
					break;
				case 1:
					mFontItem.setDownloadCount(1 + mFontItem.getDownloadCount());
					fontDownload.setText(getString(R.string.download_count, SystemUtils.formatCount(mFontItem.getDownloadCount())));
					break;
				case 3:
					purchased = false;
					// The countdown is shown only when the end time lies in the future and no more
					// than 12 hours (43,200,000 ms) away. For example, 90 minutes left shows it,
					// while 13 hours left or an end time already passed skips it.
					if ((mPromotionCounterOT > SystemClock.elapsedRealtime()) && (mPromotionCounterOT - SystemClock.elapsedRealtime() <= 12 * 60 * 60 * 1000)) {
						if (promotionView == null) {
							// The stub is inflated only once. Later state-3 events reuse the
							// stored view, because a ViewStub can inflate only a single time.
							promotionView = promotionLayout.inflate();
						}
						promotionTime = (TextView)promotionView.findViewById(R.id.online_font_promotion_counter);

						try {
							// If the font file cannot be loaded, the exception is only printed and
							// the counter keeps its default typeface.
							Typeface typeface = Typeface.createFromFile("/system/fonts/DINPro-Medium.otf");
							promotionTime.setTypeface(typeface);
						}catch(Exception e){
							e.printStackTrace();
						}

						// Starts the once-a-second loop in updatePromotionCounter, which keeps
						// rescheduling itself until the end time passes.
						handler.sendEmptyMessage(0);
					}
					showCouponCount();
					break;
				case 4:
					Logger.debug("COLLECTION", "OnlineFontDownloadView.COLLECTED");
					mLiked = true;
					updateCollectState(false);

					break;
				case 5:
					Logger.debug("COLLECTION", "OnlineFontDownloadView.UNCOLLECTED");
					mLiked = false;
					updateCollectState(false);
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Answers the token request started by a collect click. Both success and error count as an
	 * attempt, and only the first two successes after a click go on to collect.
	 */
	private IAuthListener mAuthListener = new IAuthListener() {
		@Override
		public void onAuthSuccess(String accessToken) {
			// startAccountAuth resets the count to 0, so the first success makes it 1 and the
			// second makes it 2, and both collect. A third success within the same click round is
			// ignored.
			authRetryCount = 1 + authRetryCount;
			if (authRetryCount <= 2) {
				collectFont(accessToken);
			}
		}

		@Override
		public void onAuthError(int errorCode) {
			authRetryCount = 1 + authRetryCount;
		}
	};
	private int authRetryCount;
	/**
	 * This same list object is handed to the CommentAdapter. onCommentsLoaded therefore clears and
	 * refills it in place rather than assigning a new list, or the adapter would keep showing the
	 * old one.
	 */
	private List<CommentInfo> commentList = new ArrayList();
	/**
	 * -1 means the intent gave no category label id. putCategoryLabelId then leaves the field out
	 * of the stats.
	 */
	private long categoryLabelId = -1L;
	/**
	 * 1 means the pending collect request adds the font and 2 means it removes it. The error and
	 * response paths use it to know which way to restore mLiked.
	 */
	private int collectAction;
	private String collectUrl;
	private int collectCode;
	private String collectMessage;
	/**
	 * Holds the activity through a weak reference, so delayed countdown messages do not keep a
	 * destroyed activity alive. Once the activity has been collected, messages are ignored.
	 */
	private static class ActivityHandler extends Handler {

		private WeakReference<OnlineFontActivity> mActivityRef;

		public ActivityHandler(OnlineFontActivity activity) {
			mActivityRef = new WeakReference<OnlineFontActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			OnlineFontActivity act = mActivityRef.get();
			if (act != null) {
				switch (msg.what) {
					case 0:
						act.updatePromotionCounter();
						break;
				}
			}
		}

	}
	private final int pageStateNone = 0;
	private final int pageStateDetail = 2;
	/**
	 * While the state is none, loadData fetches the detail; once it is detail, loadData only
	 * reaches the empty noopRefresh.
	 */
	private int pageState = pageStateNone;
	/**
	 * The request code for the comment screen. onActivityResult matches its value, 1001, to
	 * refresh the rating and the comments.
	 */
	private final int loginRequestCode = 1001;
	private CompaignReporter compaignHelper = null;
	private int specialId = -1;
	private String screenName;
	private String logTag = OnlineFontActivity.class.getSimpleName();
	private CompaignTask compaignTask;
	private String requestUrl;
	private CustomizeRequest request;
	private int resultCode;
	private String errorMessage;
	private String retryUrl;
	private View emptyView;
	/**
	 * -1 marks an absent intent extra. The put methods skip the field in that case.
	 */
	private int listPosition = -1;
	private int rankPosition = -1;

	public OnlineFontActivity() {
		// The same name serves as the base class's mClassName and as the page name in label-click
		// events.
		this.mClassName = this.screenName = "OnlineFontActivity";
	}

	/**
	 * Reads the cached coupon count from preferences. For a count of 3, the text becomes the "has"
	 * string, then 3, then the suffix string. A count of 0 leaves the text and its visibility as
	 * they were.
	 */
	private void showCouponCount() {
		int i = PrefUtil.getInt(this, "available_coupon_number");
		if (i != 0) {
			availableCouponTxt.setText(getResources().getString(R.string.available_coupon_txt_has) + i + getResources().getString(R.string.available_coupon_txt));
			availableCouponTxt.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent.getBooleanExtra("font_trial_purchase", false) && onlineThemeDownloadView != null) {
			if(!isEmptyFont(mFontItem)) {
				onlineThemeDownloadView.startPay();
			}else {
				getIntent().putExtra("font_trial_purchase", intent.getBooleanExtra("font_trial_purchase", false));				
			}
		}
		
	}
	
	/**
	 * True only while id, identifier and name are all unset, which is the state of the default
	 * FontInfo before any detail is applied.
	 */
	private boolean isEmptyFont(FontInfo fontinfo) {
		return (fontinfo.getId() == 0) && (fontinfo.getIdentifier() == null) && (fontinfo.getName() == null);
	}

	@Override
	public void onCreate(Bundle bundle) {
		// The stats fields are read from the intent before super.onCreate, so they are already set
		// during base creation and in the properties that createContentView hands to the download
		// view.
		readIntentExtras();
		super.onCreate(bundle);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		this.mObserver = new ContentChangeObserver(new Handler());
		handler = new ActivityHandler(this);

		mCouponManager = CustomizeCenterApplication.getCouponManager();

		parseIntentData();

		//统计
		handleStatsIntent();

		// The start event is reported only on a fresh start. A restore from saved state passes a
		// bundle and skips it.
		if (bundle == null) {
			reportEvent("start_online_font_activity", this.eventPath, new String[] { "event_path","font_id", "position", "special_id", "rank_position", "category_id","activity_id","search_id","category_label_id" });
		}
		// Request code 300 matches the case in onActivityResult that forwards the login result
		// back to this helper.
		mAccountAuthHelper = new AccountAuthHelper(this, 300, mAuthListener);
		mCouponManager.addCouponListener((CouponManager.CouponListener) this);

		setupWindowBackground();
		setupActionBar();
	}

	private void setupWindowBackground() {
		if (mDrawable == null) {
			// Paints three horizontal bands that match the layout while it loads. For example,
			// with a 1920 px screen and a 150 px download bar, the theme colour runs from the bar
			// height down to 1770, a divider runs from 1770 to 1772, and white fills the rest.
			mDrawable = new Drawable() {
				@Override
				public void draw(Canvas canvas) {
					int statusBarHeight = ActionBarHelper.getTotalBarHeight(CustomizeCenterApplication.getInstance());
					float bottomY = SystemUtils.getScreenHeight() - getResources().getDimension(R.dimen.online_theme_download_layout_height);
					float downloadViewLineY = bottomY + 2;

					Paint paint = new Paint();

					paint.setColor(getResources().getColor(R.color.theme_color));
					canvas.drawRect(0.0F, statusBarHeight, SystemUtils.getScreenWidth(), bottomY , paint);

					paint.reset();
					paint.setColor(getResources().getColor(R.color.font_online_bg_3));
					canvas.drawRect(0.0F, bottomY, SystemUtils.getScreenWidth(), downloadViewLineY, paint);

					paint.reset();
					paint.setColor(getResources().getColor(R.color.white_bg));
					canvas.drawRect(0.0F, downloadViewLineY, SystemUtils.getScreenWidth(), SystemUtils.getScreenHeight(), paint);
				}

				@Override
				public int getOpacity() {
					// Alpha and colour filters are ignored, and the reported opacity is UNKNOWN,
					// because the drawable always paints its fixed colours.
					return PixelFormat.UNKNOWN;
				}

				@Override
				public void setAlpha(int alpha) {
				}

				@Override
				public void setColorFilter(ColorFilter colorFilter) {
				}
			};
		}

		getWindow().setBackgroundDrawable(mDrawable);
	}

	private void setupActionBar() {
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor((R.color.theme_color))));
		getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.mz_titlebar_ic_back_light));
	}

	@Override
	public void onStart() {
		super.onStart();
		// The observer watches the font provider URI and its descendants only between onStart and
		// onStop. onObservedChange is also called once here on each start.
		getContentResolver().registerContentObserver(FontContentProvider.CONTENT_URI, true, this.mObserver);
		onObservedChange();
	}

	/**
	 * 用于添加额外的统计字段
	 */
	@Override
	protected void onPause() {
		// The font id and label id are added to the base record parameters before super.onPause
		// runs, so they are already in place during the base pause.
		getRecordParams().putAll(buildStatsParams("font_id", "category_label_id"));
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		getContentResolver().unregisterContentObserver(this.mObserver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing all handler messages stops the countdown loop. Listeners and requests are
		// released so that no callback reaches the destroyed page.
		handler.removeCallbacksAndMessages(null);
		onlineThemeDownloadView.destroy();
		if (mAccountAuthHelper != null) {
			mAccountAuthHelper.release();
			mAccountAuthHelper = null;
		}
		mCouponManager.removeCouponListener(this);
		mCouponManager.cancelRequests();

		CustomizeCenterApplication.getInstance().cancelRequest(commentRequest);
		CustomizeCenterApplication.getInstance().cancelRequest(this.collectRequest);
	}

	private void parseIntentData() {
		//广告页
		if (TextUtils.equals(getIntent().getAction(), "sdk.meizu.compaign.EXECUTOR")) {
			compaignTask = new CompaignTask(getIntent());
			fontId = JsonParser.getId(compaignTask.getTaskData());
			requestUrl = FontRequestParams.getDetailUrl(this, fontId);
			mRequestParams = SystemUtils.getCommonParams(this);
			compaignHelper = new CompaignReporter(this);
			onlineThemeDownloadView.setCompaignTask(compaignTask);
		} else if (AdClickHandler.isAdIntent(getIntent())) {
			// An ad intent carries the detail URL as a query parameter of its data URI.
			requestUrl = getIntent().getData().getQueryParameter(IntentKeys.FontExtraKey.URL.getKey());
			mRequestParams = SystemUtils.getCommonParams(this);
		} else if (TextUtils.equals(getIntent().getStringExtra(IntentKeys.FontExtraKey.MODULE_NAME.getKey()), IntentKeys.FontExtraKey.WAY_ID.getKey())) {
			fontId = getIntent().getLongExtra(IntentKeys.FontExtraKey.ID.getKey(), 0);
			requestUrl = FontRequestParams.getDetailUrl(this, fontId);
			mRequestParams = SystemUtils.getCommonParams(this);
		} else if (IntentKeys.FontExtraKey.WAY_IDENTITY.getKey().equalsIgnoreCase(getIntent().getStringExtra(IntentKeys.FontExtraKey.MODULE_NAME.getKey()))) {
			// In the identity branch, the base URL comes from preferences, and the identifier
			// travels in the query parameters rather than in the URL.
			requestUrl = PrefUtil.getString(this, "FONT_DETAIL_IDENTITY_URL_KEY");
			fontIdentifier = getIntent().getStringExtra(IntentKeys.FontExtraKey.IDENTITY.getKey());
			mRequestParams = FontRequestParams.getIdentifierParams(this, fontIdentifier);
		} else if (TextUtils.equals(getIntent().getStringExtra(IntentKeys.FontExtraKey.MODULE_NAME.getKey()), IntentKeys.FontExtraKey.WAY_URL.getKey())) {
			requestUrl = getIntent().getStringExtra(IntentKeys.FontExtraKey.URL.getKey());
			mRequestParams = SystemUtils.getCommonParams(this);
		} else {
			// In this branch the intent already carries the font data. It is shown without a
			// request, and applyFontInfo sets pageState to detail, so loadData never calls
			// loadFontDetail.
			mFontItem = JsonParser.parseFontDetail(getIntent().getStringExtra(IntentKeys.FontExtraKey.ONLINE_FONT_DATA.getKey()));
			requestUrl = FontRequestParams.getDetailUrl(this, mFontItem.getId());
			fontIdentifier = mFontItem.getIdentifier();
			applyFontInfo();
		}

	}

	/**
	 * Same binding sequence as the 200 path of onFontDetailLoaded, except that it does not handle
	 * the trial-purchase flag and does not call loadData afterwards.
	 */
	private void applyFontInfo() {

		onlineThemeDownloadView.setFontInfo(mFontItem);
		onlineThemeDownloadView.setmPromotionCounterOT(mPromotionCounterOT);
		showContent();
		bindFontInfo();
		onlineThemeDownloadView.runSelectedAction();
		loadComments();
		pageState = pageStateDetail;

	}

	/**
	 * 统计，字体广告页
	 */
	private void handleStatsIntent() {
		if (getIntent().getBooleanExtra("need_stats", false)) {
			// When the intent has no click id, the current time in milliseconds is used as the id.
			String clickId = TextUtils.isEmpty(getIntent().getStringExtra("advertise_stats_click_id")) ? String.valueOf(System.currentTimeMillis()) : getIntent().getStringExtra("advertise_stats_click_id");
			mStatsHelper = new AdvertiseStats(getApplicationContext());
			mStatsHelper.reportClick(SystemUtils.buildAdvertiseStatsParams(-1, -1, getIntent().getIntExtra("PACKAGE_ID", 0), clickId, 0, this));
		}
	}

	@Override
	protected View createContentView() {
		View contentView = getLayoutInflater().inflate(R.layout.activity_online_font, null);
		listView = (ListView)contentView.findViewById(R.id.online_font_listview);
		listView.setOnScrollListener(this);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		headerView = getLayoutInflater().inflate(R.layout.font_online_detail_header, null);

		logoLayout = (FrameLayout)headerView.findViewById(R.id.online_font_logo_layout);
		logoIcon = (SimpleDraweeView)headerView.findViewById(R.id.online_font_logo);
		fontName = (TextView)headerView.findViewById(R.id.online_detail_title);
		fontName.setSelected(true);
		fontPublisher = (TextView)headerView.findViewById(R.id.font_online_publisher);
		ratingBar = (MzRatingBar)headerView.findViewById(R.id.evaluate_rating);

		ratingScore = (TextView)headerView.findViewById(R.id.score_txt);
		fontSize = (TextView)headerView.findViewById(R.id.online_detail_size_txt);
		fontDownload = (TextView)headerView.findViewById(R.id.online_detail_download);
		collectBtn = (BlingBlingCollectView)headerView.findViewById(R.id.collect_btn);
		collectBtn.setOnClickListener(this);
		fontSummary = (TextView)headerView.findViewById(R.id.font_online_summary);

		descriptionName = (TextView)headerView.findViewById(R.id.online_detail_description_title);
		descriptionExpand = (FoldableTextView)headerView.findViewById(R.id.online_description_more);
		descriptionExpand.setOnClickListener(this);
		descriptionExpand.setForbidden(true);
		descriptionLayout = (HeightAnimationLayout)headerView.findViewById(R.id.online_description_layout);
		descriptionLayout.setOnClickListener(this);
		descriptionText = (TextView)headerView.findViewById(R.id.online_description_content);
		updateText = (TextView)headerView.findViewById(R.id.online_update_title);
		updateTimeText = (TextView)headerView.findViewById(R.id.online_update_content);
		versionText = (TextView)headerView.findViewById(R.id.online_description_version);
		dateText = (TextView)headerView.findViewById(R.id.online_description_date);
		availableCouponTxt = (TextView)headerView.findViewById(R.id.availableCouponTxt);
		availableCouponTxt.setOnClickListener(this);

		// The promotion badge is a stub. It is inflated only when download state 3 finds an active
		// promotion.
		promotionLayout = new ViewStub(this, R.layout.font_online_promotion_layout);
		FrameLayout.LayoutParams promotionParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// The promotion badge sits in the logo's lower right corner.
		promotionParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		promotionParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.online_theme_detail_promotion_margin_bottom);
		promotionParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.online_theme_detail_promotion_margin_right);
		logoLayout.addView(promotionLayout, promotionParams);

		listView.addHeaderView(headerView);
		listView.setHeaderDividersEnabled(false);
		View footerView = getLayoutInflater().inflate(R.layout.online_font_footer_view, null);
		goToAllCommentTv = ((TextView)footerView.findViewById(R.id.go_to_all_comment_tv));
		emptyView = footerView.findViewById(R.id.online_font_comment_empty);
		goToAllCommentTv.setOnClickListener(this);
		labelLayout = (LabelLayout)headerView.findViewById(R.id.category_label_wall_view);
		labelLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		labelLayout.setMaxLine(2);
		
		listView.setFooterDividersEnabled(false);
		listView.addFooterView(footerView);
		// The adapter is built here with the current font's version code and the list that
		// onCommentsLoaded later refills.
		commentAdapter = new CommentAdapter(this, this.commentList, mFontItem.getVersionCode(), R.color.white);
		listView.setAdapter(this.commentAdapter);

		onlineThemeDownloadView = ((OnlineFontDownloadView)contentView.findViewById(R.id.online_font_downloadview));
		onlineThemeDownloadView.setActivity(this);
		// The download view gets a snapshot of the stats fields taken at creation time. Later
		// changes to those fields do not reach it.
		onlineThemeDownloadView.setProperties(buildStatsParams(new String[]{"event_path","special_id", "category_id", "rank_position","search_id","activity_id","category_label_id","recom_ver"}));
		onlineThemeDownloadView.setOnDownloadListener(this.mDownloadListener);
		applyVisibility();
		return contentView;
	}

	private void reportLabelClick(long labelId) {
		HashMap<String, String> props = new HashMap();
		props.put("font_id", String.valueOf(mFontItem.getId()));
		props.put("category_label_id", String.valueOf(labelId));
		CustomizeCenterApplication.getCacheHelper().onEvent("event_click_font_detail_label", screenName, props);
	}

	/**
	 * Hides the rating and score when comments are turned off, and the collect button when
	 * collecting is turned off. bindFontInfo does not undo this.
	 */
	private void applyVisibility() {
		if (!AppConfig.getInstance().commentEnabled) {
			ratingBar.setVisibility(View.GONE);
			ratingScore.setVisibility(View.GONE);
		}
		if (!AppConfig.getInstance().collectEnabled) {
			collectBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.online_theme_detail_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if (menuItem.getItemId() == R.id.online_theme_share) {
			// Scrolls the list to the top, then shares after a 100 ms delay so the scroll can take
			// effect before the share runs.
			listView.setSelectionFromTop(0, 0);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					shareFont();
				}
			}, 100);

			reportClickEvent(menuItem.getItemId());
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	switch (requestCode) {
	  // 1000 belongs to the download view's own auth helper, and 300 to this activity's helper
	  // created in onCreate.
	  case 1000:
		  onlineThemeDownloadView.getAccountAuthHelper().onActivityResult(requestCode, resultCode, data);
		  break;
	  case 300:
		    if (mAccountAuthHelper != null) {
		      mAccountAuthHelper.onActivityResult(requestCode, resultCode, data);
		    }
		    else{
		      Log.e(logTag,"mAccountAuthHelper NullPointException");
		    }
		    break;
	  case 1001:
		    // Only a finished comment updates the rating, count and comment list.
		    if (resultCode == RESULT_OK) {
		      loadComments();
		      // Recomputes the average from the old average. For example, star 4 with 3 ratings
		      // gives a sum of 12; a new 5 makes the count 4, and round(17/4 = 4.25) gives 4. With
		      // no earlier ratings, the new star becomes the average.
		      int lastStars = data.getIntExtra("ONLINE_COMMENT_LAST_STARS", 0);
		      int sumScore = mFontItem.getStar() * mFontItem.getEvaluateCount();

		      mFontItem.setEvaluateCount(1 + mFontItem.getEvaluateCount());
		      int star = Math.round((float) (lastStars + sumScore) / mFontItem.getEvaluateCount());
		      mFontItem.setStar(star);
		      ratingBar.setProgress(star);
		      ratingScore.setText(String.format("%.1f", new Object[] { Float.valueOf(SystemUtils.toScore(star)) }));
		      updateCommentEntry();
		      emptyView.setVisibility(View.GONE);
		    }
		  break;
		}
	}

	/**
	 * 上报广告购买字体完成
	 */
	private void onPurchaseResult() {
		// Reports completion only when the page was opened by a campaign whose task type is the
		// buy-font type. It does nothing for any other launch.
		if (compaignTask != null && TextUtils.equals(compaignTask.getTaskType(), IntentKeys.CampaignType.BUY_FONT.getType())) {
			compaignHelper.reportComplete(compaignTask.getCompaignId(), compaignTask.getTaskId(), null);
		}
	}


	/**
	 * 上报广告分享完成
	 */
	private void reportShareResult() {
		if (compaignTask != null && TextUtils.equals(compaignTask.getTaskType(), IntentKeys.CampaignType.SHARE_FONT.getType())) {
			compaignHelper.reportComplete(compaignTask.getCompaignId(), compaignTask.getTaskId(), null);
		}
	}

	/**
	 * The chooser intent is built on the shared executor. Before starting it, the code checks that
	 * the activity is neither destroyed nor finishing, and only a started share reports campaign
	 * completion.
	 */
	private void shareFont() {
		CustomizeCenterApplication.executorService.execute(new Runnable() {
			@Override
			public void run() {
				Intent chooser = Intent.createChooser(createShareIntent(), getString(R.string.share_to));
				if ((!isDestroyed()) && (!isFinishing())) {
					startActivity(chooser);
					reportShareResult();
				}
			}
		});
	}

	private Intent createShareIntent() {
		// The PNG from the share image directory, named after the font id, is attached only if
		// SystemUtils reports that it exists. The text and SMS body always carry the name and the
		// web detail URL.
		boolean hasLocalFile = SystemUtils.hasShareImage(this, mFontItem.getId());
		Intent intent = new Intent("android.intent.action.SEND");
		intent.setType("image/*");
		intent.putExtra("android.intent.extra.SUBJECT", getString(R.string.share_font_action) + mFontItem.getName());
		intent.putExtra("subject", getString(R.string.share_font_action) + mFontItem.getName());
		intent.putExtra("sms_body", String.format(getString(R.string.shareMsg), mFontItem.getName(), mFontItem.getWebDetailUrl()));
		if (hasLocalFile) {
			intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(AppConstants.SHARE_IMAGE_DIR + mFontItem.getId() + ".png")));
		}
		intent.putExtra("android.intent.extra.TEXT", String.format(getResources().getString(R.string.shareMsg), mFontItem.getName(), mFontItem.getWebDetailUrl()));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	protected void loadData(boolean loadMore) {
		// The only place that starts the detail request. A redirect re-enters here while the state
		// is still none.
		switch (pageState) {
			case pageStateNone:
				loadFontDetail();
				break;
			case pageStateDetail:
				noopRefresh(loadMore);
				break;
		}
	}

	public void loadFontDetail() {
		// Builds the detail URL from requestUrl and mRequestParams. A failed transport shows the
		// load error, and anything other than a network error is also reported to onServiceError
		// with code 0.
		showLoading();
		BaseErrorListener errorListener = new BaseErrorListener();
		errorListener.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {
			@Override
			public void onCustomError(VolleyError error) {
				showLoadError();
				if (!ErrorMessages.isNetworkError(error)) {
					onServiceError(request.getUrl(), 0, ErrorMessages.getErrorMessage(error, OnlineFontActivity.this));
				}
			}
		});
		Response.Listener<Void> successListener = new Response.Listener<Void>() {

			@Override
			public void onResponse(Void response) {
				onFontDetailLoaded();
			}
		};
		request = new CustomizeRequest<Void>(UrlBuilder.buildUrl(true, requestUrl, mRequestParams), errorListener, successListener, new CustomizeRequest.OnParseListener<Void>() {

			@Override
			public Void parse(String json) {
				// Runs in the request's parse step, before onResponse. It fills the shared result
				// fields that onFontDetailLoaded then branches on.
				resultCode = JsonParser.getCode(json);
				errorMessage = JsonParser.getMessage(json);
				retryUrl = JsonParser.getRedirect(json);
				applyFontDetailJson(JsonParser.getValue(json));
				return null;
			}
		});
		CustomizeCenterApplication.getInstance().addRequest(request);
	}
	private void applyFontDetailJson(String jsonFont) {
		// Only a 200 result replaces the font. For example, a promotion counter of 3,600,000 ms
		// sets the end time one hour after this parse.
		if (resultCode == 200) {
			mFontItem = JsonParser.parseFontDetail(jsonFont);
			fontIdentifier = mFontItem.getIdentifier();
			mPromotionCounterOT = (SystemClock.elapsedRealtime() + mFontItem.getPromotionCounter());
		}
	}
	private void onFontDetailLoaded() {
		if (resultCode == 300) {
			// A 300 result carries a redirect. pageState is still none, so loadData loads the
			// detail again from the new URL.
			requestUrl = retryUrl;
			loadData(false);
		} else if (resultCode == 200) {
            onlineThemeDownloadView.setFontInfo(mFontItem);
            onlineThemeDownloadView.setmPromotionCounterOT(mPromotionCounterOT);
			showContent();
            bindFontInfo();
			onlineThemeDownloadView.setTrialPuarse(getIntent().getBooleanExtra("font_trial_purchase", false));
			getIntent().putExtra("font_trial_purchase", false);
            onlineThemeDownloadView.runSelectedAction();
			loadComments();
            pageState = pageStateDetail;
            // pageState is already detail here, so this call only reaches the empty noopRefresh.
            loadData(false);

		} else if (resultCode == 123011) {
			hideLoading();
			showMessage(errorMessage);
		} else {
			hideLoading();
			showRequestError(request.getUrl(), resultCode, errorMessage);
		}
	}

	private void bindFontInfo() {
		// Copies each font field into its header view. The comment entry, the description, the
		// optional update notes and the category labels are all refreshed from the same FontInfo.
		ImageLoader.getInstance().displayImage(logoIcon, mFontItem.getSmallImageUrl());
		fontName.setText(mFontItem.getName());
		fontPublisher.setText(mFontItem.getPublisherName());
		ratingBar.setProgress(mFontItem.getStar());
		ratingScore.setText(String.format("%.1f", new Object[] { Float.valueOf(SystemUtils.toScore(mFontItem.getStar())) }));
		fontSize.setText(SystemUtils.formatSize(this, mFontItem.getSize()));
		fontDownload.setText(getString(R.string.download_count, new Object[] { SystemUtils.formatCount(mFontItem.getDownloadCount()) }));
		fontSummary.setText(mFontItem.getSlogan());
		findViewById(R.id.font_online_summary_layout).setVisibility(View.VISIBLE);
		updateCommentEntry();
		getSupportActionBar().setTitle(mFontItem.getName());

		// The foldable preview gets two extra line breaks after the text, while the expanded
		// layout shows the bare description.
		descriptionExpand.setText(mFontItem.getDescription() + "\n\n");
		descriptionText.setText(mFontItem.getDescription());
		versionText.setText("  " + getResources().getString(R.string.version) + " " + mFontItem.getVersionName());
		dateText.setText(getResources().getString(R.string.date) + " " + SystemUtils.formatDate(this, mFontItem.getVersionTime()));

		if (TextUtils.isEmpty(mFontItem.getUpdateDescription())) {
			updateText.setVisibility(View.GONE);
			updateTimeText.setVisibility(View.GONE);
		} else {
			updateText.setVisibility(View.VISIBLE);
			updateTimeText.setVisibility(View.VISIBLE);
			updateTimeText.setText(mFontItem.getUpdateDescription());
		}

		bindCategoryLabels(mFontItem.getCategoryLabelInfoList());
	}

	/**
	 * With comments on, 0 ratings shows the empty prompt, 1 to 3 shows the add prompt, and more
	 * than 3 shows the see-all text with the count. For example, 7 ratings produces the see-all
	 * text with 7.
	 */
	private void updateCommentEntry() {
		if (!AppConfig.getInstance().commentEnabled) {
			goToAllCommentTv.setVisibility(View.GONE);
		} else if (mFontItem.getEvaluateCount() == 0) {
			goToAllCommentTv.setText(R.string.add_comment_empty_title);
		} else if (mFontItem.getEvaluateCount() <= 3) {
			goToAllCommentTv.setText(R.string.add_comment);
		} else {
			goToAllCommentTv.setText(getString(R.string.scan_comment_all, new Object[] { Integer.valueOf(mFontItem.getEvaluateCount()) }));
		}
	}
	/**
	 * A null or empty list hides the label wall and uses the smaller title margin. Otherwise each
	 * label's tag holds its index, which the shared click listener uses to look up the matching
	 * ResourceKey.
	 */
	private void bindCategoryLabels(final List<ResourceKey> labelInfoList) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) descriptionName.getLayoutParams();
		if (labelInfoList == null || labelInfoList.size() == 0) {
			labelLayout.setVisibility(View.GONE);
			layoutParams.topMargin = (int) getResources().getDimension(R.dimen.online_detail_description_title_top_1);
		} else {
			labelLayout.setVisibility(View.VISIBLE);
			layoutParams.topMargin = (int) getResources().getDimension(R.dimen.online_detail_description_title_top_2);
			int[] itemColors = getResources().getIntArray(R.array.label_item_color);
			View.OnClickListener click = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int position = (Integer)view.getTag();
					ResourceKey key = labelInfoList.get(position);
					Intent intent = new Intent(OnlineFontActivity.this, RankMoreActivity.class);
					intent.putExtra("rank_type", IntentKeys.BlockType.FONT_RANK.getBlockType());
					intent.putExtra("title", key.getCategory());
					intent.putExtra("url", key.getVersion());
					intent.putExtra("need_create_search_menu",false);
					intent.putExtra("event_path", screenName + "_" + IntentKeys.EventPathType.CATEGORY_LABEL.getPath());
					intent.putExtra("category_label_id", key.getResourceId());

					startActivity(intent);

					reportLabelClick(key.getResourceId());
				}
			};
			for (int i = 0; i < labelInfoList.size(); i++) {
				// Label colours cycle through the colour array. For example, with 5 colours, the
				// label at index 6 takes colour 1.
				TextView button = labelLayout.createLabel(labelInfoList.get(i).getCategory(), itemColors[i % itemColors.length]);
				button.setTag(i);
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.common_12sp));
				button.setOnClickListener(click);
				labelLayout.addLabel(button);
			}
			descriptionName.setLayoutParams(layoutParams);
		}
	}

	private void noopRefresh(boolean loadMore) {
	}

	private void onScrollIdle() {
	}

	private void loadComments() {
		BaseErrorListener errorListener = new BaseErrorListener();
		errorListener.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {
			@Override
			public void onCustomError(VolleyError error) {
				showNetworkError();
			}
		});
		Response.Listener listener = new Response.Listener() {

					@Override
					public void onResponse(Object o) {
						handleCommentsResponse((List<CommentInfo>)o);
					}

					private void handleCommentsResponse(List<CommentInfo> data) {
						onCommentsLoaded(data);
					}
				};
		// Requests comments for the current font id, passing 0 and 3 to getCommentParams. The URL
		// comes from preferences so that a redirect saved earlier is reused.
		commentRequest = new CustomizeRequest<List<CommentInfo>>(UrlBuilder.buildUrl(true, PrefUtil.getString(this, "FONT_COMMENT_LIST_URL_KEY"), FontRequestParams.getCommentParams(this, mFontItem.getId(), 0, 3)),
				errorListener, listener, new CustomizeRequest.OnParseListener<List<CommentInfo>>() {
					@Override
					public List<CommentInfo> parse(String json) {
						// Records redirect, code and message for onCommentsLoaded. parseComments
						// returns an empty list for any code other than 200.
						commentUrl = JsonParser.getRedirect(json);
						commentCode = JsonParser.getCode(json);
						commentMessage = JsonParser.getMessage(json);
						return parseComments(JsonParser.getValue(json));
					}
				});
		CustomizeCenterApplication.getInstance().addRequest(this.commentRequest);
	}

	private List<CommentInfo> parseComments(String json) {
		ArrayList<CommentInfo> comments = new ArrayList<>();
		if (commentCode == 200) {
			JsonParser.parseComments(this, json, comments);
		}
		return comments;
	}

	/**
	 * A 300 result saves the redirect as the new comment URL and asks again. A 200 result replaces
	 * the list contents in place. Any other code shows a request error.
	 */
	private void onCommentsLoaded(List<CommentInfo> comments) {
		if (commentCode == 300) {
			PrefUtil.putString(this, "FONT_COMMENT_LIST_URL_KEY", commentUrl);
			loadComments();
		} else if (commentCode == 200) {
			commentList.clear();
			commentList.addAll(comments);
			commentAdapter.notifyDataSetChanged();
		} else {
			showRequestError(commentRequest.getUrl(), commentCode, commentMessage);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (!hasFontName()) {
			return;
		}
		if (view == descriptionExpand) {
			// An invisible expander means the description is already expanded, so a repeated click
			// does nothing.
			if (descriptionExpand.getVisibility() == View.INVISIBLE) {
				return;
			}
			descriptionExpand.setVisibility(View.INVISIBLE);
			descriptionLayout.expand(descriptionExpand);
		} else if (view == descriptionLayout) {
			descriptionLayout.collapse(descriptionExpand);
		} else if (view == goToAllCommentTv) {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				showNetworkError();
				return;
			}
			Intent localIntent = new Intent(this, OnlineFontCommentActivity.class);
			localIntent.putExtra("DATA_INFO_KEY", mFontItem);
			// The comment screen counts the font as paid when it is free, or when it has a price
			// and a purchase was seen on this page.
			localIntent.putExtra("PAID_WITH_PRICE", (mFontItem.getPrice() == 0) || (mFontItem.getPrice() > 0.0D && purchased));
			if (compaignTask != null) {
				localIntent.putExtra("meizu_compaign_id", compaignTask.getCompaignId());
				localIntent.putExtra("meizu_compaign_task_id", compaignTask.getTaskId());
				localIntent.putExtra("meizu_compaign_task_type", compaignTask.getTaskType());
				localIntent.putExtra("meizu_compaign_task_data", compaignTask.getTaskData());
			}
			localIntent.putExtra("event_path", screenName);
			startActivityForResult(localIntent, this.loginRequestCode);
		} else if (view == collectBtn) {
			startAccountAuth();
		} else if (view == availableCouponTxt) {
			String localObject = PrefUtil.getString(this, "coupon_web_url_key");
			if (!TextUtils.isEmpty(localObject)) {
				Intent localIntent = new Intent(this, CampaignWebActivity.class);
				localIntent.putExtra("web_url", localObject);
				startActivity(localIntent);
			}
		}
		reportClickEvent(view.getId());
	}

	/**
	 * Resets the retry count so the next two auth successes may collect, then asks for a token
	 * without the true flag that cancelAccountAuth passes.
	 */
	private void startAccountAuth() {
		authRetryCount = 0;
		if (mAccountAuthHelper != null) {
			mAccountAuthHelper.requestToken(false);
		}
	}

	private void cancelAccountAuth() {
		if (mAccountAuthHelper != null) {
			mAccountAuthHelper.requestToken(true);
		}
	}

	/**
	 * Sends the add or remove request built by buildCollectUrl. The button animates to its new
	 * state at once, before the server replies.
	 */
	private void collectFont(String accessToken) {
		if (!AppConfig.getInstance().collectEnabled) {
			return;
		}
		CustomizeCenterApplication.getInstance().cancelRequest(collectRequest);
		collectRequest = new CustomizeRequest(buildCollectUrl(accessToken), createCollectErrorListener(), createCollectResponseListener(accessToken), createCollectParseListener());
		CustomizeCenterApplication.getInstance().addRequest(collectRequest);
		updateCollectState(true);
	}

	/**
	 * Flips mLiked before the request runs and records the direction in collectAction. Each
	 * direction uses its own URL from preferences.
	 */
	private String buildCollectUrl(String accessToken) {
		String url;
		if (mLiked) {
			collectAction = 2;
			mLiked = false;
			url = UrlBuilder.buildUrl(false, PrefUtil.getString(this, "FONT_COLLECTION_DEL_URL_KEY"), SystemUtils.getCollectDeleteParams(this, accessToken, mFontItem));
			Logger.debug("COLLECTION", "COLLECT_DELETE_url" + url);
		} else {
			collectAction = 1;
			mLiked = true;
			url = UrlBuilder.buildUrl(false, PrefUtil.getString(this, "FONT_COLLECTION_ADD_URL_KEY"), SystemUtils.getCollectAddParams(this, accessToken, mFontItem));
			Logger.debug("COLLECTION", "COLLECT_ADD_url" + url);
		}
		return url;
	}

	private BaseErrorListener createCollectErrorListener() {
		BaseErrorListener errorListener = new BaseErrorListener();
		errorListener.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {
			@Override
			public void onCustomError(VolleyError error) {
				// Restores the liked state that buildCollectUrl flipped. An unauthorized error
				// then calls cancelAccountAuth, and other non-network errors are reported to
				// onServiceError.
				if (collectAction == 2) {
					mLiked = true;
				} else if (collectAction == 1) {
					mLiked = false;
				}
				updateCollectState(false);
				if (ErrorMessages.isUnauthorized(error)) {
					cancelAccountAuth();
				} else if (!ErrorMessages.isNetworkError(error)) {
					onServiceError(collectRequest.getUrl(), 0, ErrorMessages.getErrorMessage(error, OnlineFontActivity.this));
				}
			}
		});
		return errorListener;
	}

	private CustomizeRequest.OnParseListener<String> createCollectParseListener() {
		return new CustomizeRequest.OnParseListener<String>() {
			@Override
			public String parse(String json) {
				collectUrl = JsonParser.getRedirect(json);
				collectCode = JsonParser.getCode(json);
				collectMessage = JsonParser.getMessage(json);
				Logger.debug("COLLECTION", "collectFont_jsonString" + json);
				return JsonParser.getValue(json);
			}
		};
	}

	private Response.Listener<String> createCollectResponseListener(final String accessToken) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// A 300 result restores the flip, stores the redirect under the matching
				// preference key, and calls collectFont again. That call flips the state once more
				// and does not go through the auth retry count.
				if (collectCode == 300) {
					if (collectAction == 2) {
						mLiked = true;
						PrefUtil.putString(OnlineFontActivity.this, "FONT_COLLECTION_DEL_URL_KEY", collectUrl);
					} else if (collectAction == 1) {
						mLiked = false;
						PrefUtil.putString(OnlineFontActivity.this, "FONT_COLLECTION_ADD_URL_KEY", collectUrl);
					}
					collectFont(accessToken);
					return;
				}
				if (collectCode == 198301) {
					cancelAccountAuth();
					return;
				}
				// On 200, the shared collectionChanged flag in FontRequestParams is set. Code
				// 113000 restores the flip and shows the error, and any other code only shows the
				// error.
				if (collectCode == 200) {
					FontRequestParams.collectionChanged = true;
				} else if(collectCode == 113000) {
					if (collectAction == 2) {
						mLiked = true;
					} else if (collectAction == 1) {
						mLiked = false;
					}
					updateCollectState(false);
					showRequestError(collectRequest.getUrl(), collectCode, collectMessage);					
				}else {
					showRequestError(collectRequest.getUrl(), collectCode, collectMessage);
				}
			}
		};
	}

	/**
	 * Maps the clicked view id to an event. The coupon text sends its own event and returns. The
	 * collect button reports click_collect and leaves eventName null, so the shared report at the
	 * end does not run for it.
	 */
	private void reportClickEvent(int id) {
		String eventName = null;
		String currentPage = "OnlineFontActivity";

		if (id == R.id.online_description_more) {
			eventName = "click_font_learn_more";
		} else if (id == R.id.go_to_all_comment_tv) {
			eventName = "click_font_see_comment";
		} else if (id == R.id.online_theme_share) {
			eventName = "click_font_share";
		} else if (id == R.id.availableCouponTxt) {
			HashMap<String, String> resProps = new HashMap<String, String>();
			resProps.put("event_path", IntentKeys.EventPathType.COUPON_FROM_LABEL.getPath());
			CustomizeCenterApplication.getCacheHelper().onEvent("click_my_coupon_page", currentPage, resProps);
			return;
		} else if (id == R.id.collect_btn) {
			//点击收藏
			reportEvent("click_collect", currentPage, new String[]{"event_path", "type","font_id","action", "recom_ver"});
		}
		if (eventName != null) {
			reportEvent(eventName, currentPage, new String[]{"event_path","font_id", "position", "special_id", "rank_position", "category_id","activity_id","search_id","category_label_id"});
		}
	}

	/**
	 * The named fields are gathered by buildStatsParams and passed to the cache helper as a raw
	 * map.
	 */
	private void reportEvent(String eventName, String currentPage, String... params) {
		CustomizeCenterApplication.getCacheHelper().onEvent(eventName, currentPage, (Map)buildStatsParams(params));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The count includes the header and footer, so the last position is the footer.
		if (scrollState == SCROLL_STATE_IDLE) {
			// The count includes the header and footer, so reaching the last position means the
			// footer is on screen.
			if (view.getLastVisiblePosition() == view.getCount() - 1 && mHasMore) {
				loadNextPage();
			}
			onScrollIdle();
		}
	}

	@Override
	public void hideLoading() {
		// Both the loading-finished and the load-error paths drop the three-band loading
		// background for a plain white window and the dark back icon.
		resetWindowStyle();
		super.hideLoading();
	}

	@Override
	public void showLoadError() {
		resetWindowStyle();
		super.showLoadError();
	}

	@SuppressWarnings("deprecation")
	private void resetWindowStyle() {
		getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white_bg)));
		getSupportActionBar().setBackgroundDrawable(null);
		getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.mz_titlebar_ic_back_dark));
	}

	private void onObservedChange() {
	}

	@Override
	public void onCouponCountChanged() {
		showCouponCount();
	}

	/**
	 * The flag is true for a user-started collect, so the button animates, and false when state is
	 * restored or set by the download view.
	 */
	private void updateCollectState(boolean animated) {
		collectBtn.setCollect(mLiked,animated);
	}

    /**
     * Builds a fresh map from the requested field names. Unknown names are skipped, empty or -1
     * values are left out, and search_id may add up to six search fields.
     */
    private HashMap<String,String> buildStatsParams(String...items) {
        HashMap<String,String> result = new HashMap<String, String>();
        for (String item : items) {
            switch (item) {
				case "font_id":
					putFontId(result);
					break;
                case "event_path":
                    putEventPath(result);
                    break;
                case "special_id":
                    putSpecialId(result);
                    break;
                case "position":
                    putPosition(result);
                    break;
                case "rank_position":
                    putRankPosition(result);
                    break;
                case "category_id":
                    putCategoryId(result);
                    break;
                case "activity_id":
                    putActivityId(result);
                    break;
                case "search_id":
                    putSearchParams(result);
                    break;
                case "category_label_id":
                    putCategoryLabelId(result);
                    break;
				case "action":
					putAction(result);
					break;
				case "type":
					putType(result);
					break;
				case "recom_ver":
					putRecomVer(result);
					break;
                default:
                    break;
            }
        }
        return result;
    }



    private void putEventPath(HashMap<String,String> result) {
        if (!TextUtils.isEmpty(eventPath)) {
            result.put("event_path", eventPath);
        }
    }

	private void putFontId(HashMap<String,String> result) {
		// Uses the intent's id extra when present. Otherwise it records the identifier for
		// identity launches or when requestUrl is empty, and the request URL for every other
		// launch.
		long fontId = getIntent().getLongExtra(IntentKeys.FontExtraKey.ID.getKey(),-1);
		if (fontId != -1) {
			result.put("font_id", String.valueOf(fontId));
		} else {
			if (!TextUtils.isEmpty(requestUrl)) {
				if (IntentKeys.FontExtraKey.WAY_IDENTITY.getKey().equalsIgnoreCase(getIntent().getStringExtra(IntentKeys.FontExtraKey.MODULE_NAME.getKey()))) {
					result.put("font_identifier", String.valueOf(fontIdentifier));
				} else {
					result.put("font_url", requestUrl);
				}
			} else {
				result.put("font_identifier", String.valueOf(fontIdentifier));
			}
		}
	}

    private void putSpecialId(HashMap<String,String> result) {
        if (specialId != -1) {
            result.put("special_id", String.valueOf(specialId));
        }
    }

    private void putPosition(HashMap<String,String> result) {
        if (listPosition != -1) {
            result.put("position", String.valueOf(listPosition));
        }
    }

    private void putRankPosition(HashMap<String,String> result) {
        if (rankPosition != -1) {
            result.put("rank_position", String.valueOf(rankPosition));
        }
    }

    private void putCategoryId(HashMap<String,String> result) {
        if (!TextUtils.isEmpty(categoryId)) {
            result.put("category_id", categoryId);
        }
    }

    private void putActivityId(HashMap<String,String> result) {
        if (!TextUtils.isEmpty(activityId)) {
            result.put("activity_id", activityId);
        }
    }

    private void putSearchParams(HashMap<String,String> result) {
        if (!TextUtils.isEmpty(searchId)) {
            result.put("search_id", searchId);
        }
        if (!TextUtils.isEmpty(searchType)) {
            result.put("search_type", searchType);
        }
        if (!TextUtils.isEmpty(searchAction)) {
            result.put("search_action", searchAction);
        }
        if (!TextUtils.isEmpty(searchContent)) {
            result.put("search_content", searchContent);
        }
        if (!TextUtils.isEmpty(searchContentType)) {
            result.put("search_content_type", searchContentType);
        }

        if (!TextUtils.isEmpty(searchLabelId)) {
            result.put("search_label_id", searchLabelId);
        }
    }

    private void putCategoryLabelId(HashMap<String,String> result) {
        if (categoryLabelId != -1) {
            result.put("category_label_id", String.valueOf(categoryLabelId));
        }
    }

	private void putType(HashMap<String,String> result) {
		result.put("type", "font");
	}

	private void putAction(HashMap<String,String> result) {
		// Records the negation of mLiked as it stands when the event is built.
		result.put("action", String.valueOf(!mLiked));
	}
	private void putRecomVer(HashMap<String,String> result) {
		if (!TextUtils.isEmpty(recom_ver)) {
			result.put("recom_ver", recom_ver);
		}
	}

    private void readIntentExtras() {
        // Reads every stats field from the launching intent. Absent strings stay null and absent
        // numbers become -1, which the put methods skip.
        eventPath = getIntent().getStringExtra("event_path");
        searchId = getIntent().getStringExtra("search_id");
        searchType = getIntent().getStringExtra("search_type");
        searchAction = getIntent().getStringExtra("search_action");
        searchContent = getIntent().getStringExtra("search_content");
        searchContentType = getIntent().getStringExtra("search_content_type");
        searchLabelId = getIntent().getStringExtra("search_label_id");
        categoryId = getIntent().getStringExtra("category_id");
        rankPosition = getIntent().getIntExtra("rank_position", -1);
        listPosition = getIntent().getIntExtra("position", -1);
        specialId = getIntent().getIntExtra("special_id", -1);
        activityId = getIntent().getStringExtra("activity_id");
        categoryLabelId = getIntent().getLongExtra("category_label_id", -1);
		recom_ver =  getIntent().getStringExtra("recom_ver");
    }

	private boolean hasFontName() {
		return !TextUtils.isEmpty(mFontItem.getName());
	}

	/**
	 * Shows the remaining time and posts message 0 again one second later. Once the end time has
	 * passed, it hides the badge and resets the download view's promotion and price buttons.
	 */
	private void updatePromotionCounter() {
		long localLong = mPromotionCounterOT - SystemClock.elapsedRealtime();
		if(localLong > 0L) {
			promotionTime.setVisibility(View.VISIBLE);
			promotionTime.setText(SystemUtils.formatCountdown(localLong));
			handler.sendEmptyMessageDelayed(0, 1000L);
		} else {
			if(promotionView != null) {
				promotionView.setVisibility(View.GONE);
			}
			onlineThemeDownloadView.setPromotionBtnStatus();
			onlineThemeDownloadView.setPaymentBtnStatus(getString(R.string.yuan_tag, new Object[]{Double.valueOf(mFontItem.getPrice())}));
		}

	}
	/**
	 * Registered in onStart and unregistered in onStop. Each change notification calls
	 * onObservedChange.
	 */
	private class ContentChangeObserver extends ContentObserver {
		public ContentChangeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			onObservedChange();
		}
	}
}
