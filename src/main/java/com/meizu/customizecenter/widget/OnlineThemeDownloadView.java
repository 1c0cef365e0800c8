/*
 * Drives the download, trial, purchase and apply buttons for one online theme inside a
 * FrameLayout. The host sets a ThemeInfo and options, then calls startDownload, which asks the
 * server whether the theme is paid; the reply decides whether the single install button or the
 * trial-plus-pay pair is inflated from its ViewStub. Clicks become actions in handleStateAction
 * according to downloadState, which download callbacks, database loads and apply results keep
 * rewriting. Off-main-thread work reports back only through Messages to a UiHandler: codes 1000 to
 * 1007 are internal (1003 carries incremental-update progress), and any other code is a download
 * state. Tokens come from AccountAuthHelper, and authStep decides whether a fresh token starts a
 * download or a payment, whose callback then stores the license and downloads or applies.
 */
package com.meizu.customizecenter.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meizu.common.widget.InstallProgressBarLayout;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.BaseFragmentActivity;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.OnlineOldSysVerThemeActivity;
import com.meizu.customizecenter.common.AppConfig;
import com.meizu.customizecenter.common.UpdateIncrementalManager;
import com.meizu.customizecenter.common.download.DownloadTask;
import com.meizu.customizecenter.common.download.DownloadTaskListener;
import com.meizu.customizecenter.common.download.Downloader;
import com.meizu.customizecenter.common.download.ThemeLicenseManager;
import com.meizu.customizecenter.common.helper.AccountAuthHelper;
import com.meizu.customizecenter.common.helper.PaymentHelper;
import com.meizu.customizecenter.common.theme.ThemeManagerWrapper;
import com.meizu.customizecenter.common.theme.common.ThemeApplyManager;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;
import com.meizu.customizecenter.common.theme.common.ThemeRequestBuilder;
import com.meizu.customizecenter.common.theme.common.converter.DaoConverter;
import com.meizu.customizecenter.common.theme.common.converter.ThemeFileUtils;
import com.meizu.customizecenter.common.theme.common.converter.ThemeUnzipper;
import com.meizu.customizecenter.common.theme.common.theme.ApplyThemesInfo;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.interfaces.IApplyThemeListener;
import com.meizu.customizecenter.interfaces.IAuthListener;
import com.meizu.customizecenter.interfaces.IDoPaymentCallBackListener;
import com.meizu.customizecenter.model.theme.ThemeDetail;
import com.meizu.customizecenter.model.theme.ThemeInfo;
import com.meizu.customizecenter.model.theme.ThemeMeta;
import com.meizu.customizecenter.modules.onlineThemePage.view.OnlineThemeActivity;
import com.meizu.customizecenter.request.BaseErrorListener;
import com.meizu.customizecenter.request.CustomizeRequest;
import com.meizu.customizecenter.request.ErrorMessages;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.LoadingHelper;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.NetworkUtils;
import com.meizu.customizecenter.util.PaymentResult;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.util.SystemUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * The view is its own click listener; it is registered on whichever progress-bar buttons get
 * inflated, and onClick dispatches by their view id.
 */
public class OnlineThemeDownloadView extends FrameLayout implements
		View.OnClickListener {

	/**
	 * Button tint, seeded from a resource colour in initView and reapplied to each button layout
	 * as it is inflated, so a colour set earlier still reaches buttons created later.
	 */
	private int btnColor;
	private ThemeInfo themeInfo;
	/**
	 * Promotion end time on the SystemClock.elapsedRealtime() clock; refreshButtons treats a value
	 * already in the past as an expired promotion, and PaymentHelper receives it unchanged.
	 */
	private long promotionCounter;
	/**
	 * Shared results of the last parsed response: both parse listeners write errorMessage,
	 * resultCode and urlValue during parsing, and the matching response callback reads them
	 * afterwards; a resultCode of 300 means urlValue is a new endpoint to store and retry.
	 */
	protected String errorMessage;
	protected int resultCode;
	protected String urlValue;
	/**
	 * Most recent request; its URL is quoted in error reports and release cancels it.
	 */
	private CustomizeRequest request;
	/**
	 * Stub and views for the single install button; installLayout stays null until the stub is
	 * inflated, so it doubles as the marker that inflation already happened.
	 */
	private ViewStub installStub;
	private LinearLayout installLayout;
	private InstallProgressBarLayout installProgressBar;
	/**
	 * Stub and views for the trial-plus-pay pair, likewise null until first inflated.
	 */
	private ViewStub paymentStub;
	private RelativeLayout paymentLayout;
	private CCInstallProgressBarLayout trialProgressBar;
	private CCInstallProgressBarLayout payProgressBar;
	private boolean oldSysVerTheme = false;
	private IOptDownloadListener optDownloadListener;

	/**
	 * modeIdle makes startDownload check paid status first; modeDownload makes it request the
	 * download URL. It switches to modeDownload on a WAIT click, an apply-step token or a license
	 * refetch, and never goes back to idle.
	 */
	private final int modeIdle = 0;
	private final int modeDownload = 1;
	private int downloadMode = modeIdle;

	/**
	 * What the next click does in handleStateAction; DOWNLOAD falls into the default branch, which
	 * pauses the running task.
	 */
	private IntentKeys.ThemeState downloadState = IntentKeys.ThemeState.WAIT;
	/**
	 * Passed along with every download call and consulted when apply reports code 0.
	 */
	private meizu.sdk.compaign.a campaignTask = null;
	/**
	 * Created in initView with the looper of the constructing thread; every worker and listener
	 * callback funnels through it.
	 */
	private Handler messageHandler = null;
	/**
	 * Only the most recently started worker thread is kept; release interrupts and waits for this
	 * one.
	 */
	private Thread workerThread;
	private ThemeManagerWrapper themeManager;
	private AccountAuthHelper accountAuthHelper;
	/**
	 * upgrading marks an older installed version; it is set by setInstallLayoutStatusByTheme,
	 * cleared when a full download or incremental update completes, and makes install-layout tasks
	 * carry 2 instead of 0.
	 */
	private boolean upgrading = false;
	/**
	 * paid is true for bought or free themes; it picks the install layout over the trial pair and
	 * the paid over the trial download endpoint.
	 */
	private boolean paid = false;
	/**
	 * When false the install layout is used even for unpaid themes.
	 */
	private boolean trialEnabled = true;
	/**
	 * trialNow means the installed trial copy matches the online version, so a trial click applies
	 * it instead of downloading.
	 */
	private boolean trialNow = false;
	/**
	 * Only changes the trial button label to update.
	 */
	private boolean updatable = false;
	/**
	 * One-shot: when set by the host, the next paid-status reply starts the payment flow and
	 * clears it.
	 */
	private boolean trialPurchase = false;
	/**
	 * Favourite flag from the paid-status reply, reported to the host as 5 or 6.
	 */
	private boolean collected = false;
	/**
	 * patch marks the current download as incremental; set from the URL reply or a type-4
	 * callback, cleared when a download ends or fails, or when a full-package temp file exists.
	 */
	private boolean patch = false;
	/**
	 * A WAIT click came from an update-labelled button; the click_theme_update event is sent once
	 * the task is built, with type 1 for a patch or 0 for full.
	 */
	private boolean pendingUpdate = false;
	/**
	 * Installed version sent with the patch-parameter request; stays 0 until an older installed
	 * version is seen.
	 */
	private int currentVersion;
	private LoadingDialog applyDialog;
	/**
	 * Analytics properties sent with every event: theme_id, whatever setProperties merges
	 * (event_path is read from here for download tasks), and briefly a type entry that is removed
	 * right after each update event.
	 */
	private HashMap<String, String> properties = new HashMap<String, String>();
	private final String keyPackage = "PKG";
	private final String keySpeed = "SPEED";
	private final String keyProgress = "PROGRESS";
	private final String keyState = "STATE";
	private final String keyDownloadType = "DOWNLOADTYPE";
	/**
	 * Download callbacks, possibly arriving on a download thread, are copied into a Bundle and
	 * posted with what equal to the download state, so handleDownloadMessage runs on the handler's
	 * thread.
	 */
	private DownloadTaskListener taskListener = new DownloadTaskListener() {

		@Override
		public void onStateChanged(int downloadType, String packgename,
				int state, double speed, int progress) {

			// A type-4 callback means a patch download is running, so later handling treats this
			// download as incremental.
			if (downloadType == 4 && !patch)
				patch = true;
			Message msg = Message.obtain();
			msg.what = state;
			Bundle bundle = new Bundle();
			bundle.putString(keyPackage, packgename);
			bundle.putDouble(keySpeed, speed);
			bundle.putInt(keyProgress, progress);
			bundle.putInt(keyDownloadType, downloadType);
			msg.setData(bundle);
			messageHandler.sendMessage(msg);
		}
	};

	/**
	 * Created lazily by getUpdateIncrementalListener; the same instance is registered, tracked and
	 * unregistered.
	 */
	private UpdateIncrementalManager.OnUpdateIncrementalListener updateIncrementalListener;

	/**
	 * Percent text and colours were already set up for the current download; cleared by the
	 * terminal download and incremental states so the next download sets them again.
	 */
	private boolean progressStarted = false;
	/**
	 * An apply attempt failed with code 2, so the next license fetch re-applies instead of
	 * downloading; only a trial click clears it.
	 */
	private boolean applyPending = false;

	/**
	 * Host callback with action codes: 1 after a full download completes, 2 paid (also after a
	 * purchase) and 3 unpaid from the paid check, 4 when apply reports code 0, 5 favourited and 6
	 * not.
	 */
	public interface IOptDownloadListener {
		void onDownloadAction(int type);
	}

	/**
	 * Every constructor ends in initView, so stubs, handler and auth helper exist before any
	 * setter runs.
	 */
	public OnlineThemeDownloadView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public OnlineThemeDownloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public OnlineThemeDownloadView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * These message helpers act only when the context is a BaseFragmentActivity; in any other host
	 * they do nothing.
	 */
	private void handleNetworkError() {
		if (getContext() instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) getContext()).showNetworkError();
		}
	}

	private void showMessage(String message) {
		if (getContext() instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) getContext()).showToast(message);
		}
	}

	private void showCodedError(String url, int errorState,
			String errorMessage) {
		if (getContext() instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) getContext()).onServiceError(url, errorState,
					errorMessage);
		}
	}

	private void showServerError(String url, int errorState, String errorMessage) {
		if (getContext() instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) getContext()).showServerError(url, errorState,
					errorMessage);
		}
	}

	/**
	 * Inflates the layout into this view, finds both stubs and creates shared helpers; the buttons
	 * themselves appear only later, from updatePaymentLayout.
	 */
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(
				AppResources.LayoutIds.online_download_layout, this, true);
		// Every touch event is consumed and turned into performClick on this view.
		this.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.performClick();
				return true;
			}
		});

		installStub = (ViewStub) findViewById(AppResources.ViewIds.online_theme_download_install_stub);
		paymentStub = (ViewStub) findViewById(AppResources.ViewIds.online_theme_download_pay_stub);
		themeManager = CustomizeCenterApplication.getThemeInstaller();
		// Config is reloaded first so trialEnabled reflects its value at construction; later
		// changes are not picked up.
		AppConfig.getInstance().reload();
		trialEnabled = AppConfig.getInstance().trialEnabled;
		// The context must be an Activity or the cast throws; authListener receives token results
		// for both the apply and pay steps.
		accountAuthHelper = new AccountAuthHelper((Activity) getContext(), 1000, authListener);
		btnColor = getResources().getColor(
				AppResources.ColorIds.mz_theme_color_seagreen);
		messageHandler = new UiHandler(this);
	}

	/**
	 * Must be set before startDownload or any click, since nearly every path dereferences
	 * themeInfo; null only skips the theme_id property.
	 */
	public void setThemeInfo(ThemeInfo themeInfo) {
		this.themeInfo = themeInfo;
		if(themeInfo != null) {
			properties.put("theme_id", String.valueOf(themeInfo.getId()));
		}
	}

	public void setOnDownloadListener(IOptDownloadListener listener) {
		optDownloadListener = listener;
	}

	public void setPromotionCounterOT(long counterOT) {
		promotionCounter = counterOT;
	}

	public void setTrialPuarse(boolean purchase) {
		trialPurchase = purchase;
	}

	public void setCompaignTask(meizu.sdk.compaign.a compaign) {
		campaignTask = compaign;
	}

	public void setOldSysVerTheme(boolean oldVersionTheme) {
		oldSysVerTheme = oldVersionTheme;
	}

	/**
	 * Gives the pay and install buttons the same colour and text; buttons not yet inflated are
	 * skipped.
	 */
	public void setPaymentBtnStatus(int color, String msg){
		if(payProgressBar != null){
			payProgressBar.setUniformColor(color);
			payProgressBar.setTextProgress(msg);
		}
		if(installProgressBar != null){
			installProgressBar.setUniformColor(color);
			installProgressBar.setTextProgress(msg);
		}
	}

	/**
	 * The condition holds for the trial-plus-pay layout, where trial and pay buttons are tinted;
	 * otherwise the install button is. Text colour follows only while a download shows progress,
	 * matching the coloured percent text set when it started.
	 */
	public void setOperationBtnBackgroundColor(int color) {
		btnColor = color;
		if (!(paid || !trialEnabled)) {
			if (trialProgressBar != null) {
				trialProgressBar.setUniformColor(btnColor);
			}
			if (progressStarted) {
				trialProgressBar.setTextColor(btnColor);
			}
			if (payProgressBar != null) {
				payProgressBar.setUniformColor(btnColor);
			}
		} else {
			if (installProgressBar != null) {
				installProgressBar.setUniformColor(btnColor);
			}
			if (progressStarted) {
				installProgressBar.setTextColor(btnColor);
			}
		}
	}

	public AccountAuthHelper getAccountAuthHelper(){
		return accountAuthHelper;
	}

	/**
	 * Restores buttons after a download ends or a URL request fails. In the trial layout the trial
	 * button resizes back to the payment width while payAnimListener fades the pay button in; the
	 * pay label shows the regular price once the promotion has passed: counter 5000 at elapsed
	 * time 6000 gives -1000, so regular price. In the install layout the theme state is reloaded
	 * unless a patch is pending.
	 */
	private void refreshButtons(){
		if(!paid && trialEnabled){
			trialProgressBar.d();
			trialProgressBar.startResizeAnimation(1, getResources()
					.getDimensionPixelSize(AppResources.DimenIds.online_theme_download_btn_x),
					getResources().getDimensionPixelSize(
							AppResources.DimenIds.online_theme_download_payment_width),
					payAnimListener);
			if(promotionCounter - SystemClock.elapsedRealtime() < 0){
				payProgressBar.setTextProgress(getContext().getString(
						AppResources.StringIds.yuan_tag, themeInfo.getPrice()));
				setPromotionBtnStatus();
			} else {
				payProgressBar.a(true);
				payProgressBar.setTextProgress(getContext().getString(
						AppResources.StringIds.yuan_number, themeInfo.getPromotionPrice()));
				payProgressBar.setTextColor(Color.WHITE);
			}
		}else {
			if(!patch)
				requestThemeState();
		}
	}

	/**
	 * A trial click applies an installed matching trial copy (TRIAL_NOW, dropping any pending
	 * re-apply), otherwise starts a trial download, except during a download, where DOWNLOAD stays
	 * so the click pauses it.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == AppResources.ViewIds.online_theme_download_install_txt) {
			handleStateAction();
		} else if (id == AppResources.ViewIds.online_theme_download_trial_txt) {
			if (trialNow) {
				downloadState = IntentKeys.ThemeState.TRIAL_NOW;
				applyPending = false;
			} else if (downloadState != IntentKeys.ThemeState.DOWNLOAD) {
				downloadState = IntentKeys.ThemeState.TRIAL;
			}
			handleStateAction();
		} else if (id == AppResources.ViewIds.online_theme_download_pay_txt) {
			startPayment();
		}
	}

	/**
	 * Public entry for the pay action; PAY requests a token for the pay step, whose success runs
	 * the payment.
	 */
	public void startPayment() {
		downloadState = IntentKeys.ThemeState.PAY;
		handleStateAction();
	}

	/**
	 * In modeIdle a free theme is marked paid and the install layout built at once, then the paid
	 * check still runs for the favourite flag; a priced theme waits for that check to pick its
	 * layout. In modeDownload the download URL is fetched.
	 */
	public void startDownload() {
		switch (downloadMode) {
		case 0:
			if (themeInfo.getPrice() == 0) {
				paid = true;
				updatePaymentLayout();
				registerListeners();
				requestPaidStatus();
				break;
			}
			requestPaidStatus();
			break;
		case 1:
			getDownloadUrl();
			break;
		default:
			break;
		}
	}

	/**
	 * Requests download details behind a wait dialog. Old-system-version themes send
	 * signed-version params with their package OS, others patch params with currentVersion; the
	 * endpoint comes from the paid or trial preference key, which a 300 reply overwrites. parse
	 * fills resultCode and downloadParams before onResponse calls onDownloadUrlReceived.
	 */
	private void getDownloadUrl() {
		final ProgressDialog waitDialog = LoadingHelper
				.createWaitDialog(getContext());
		BaseErrorListener baseErrorListener = new BaseErrorListener();
		baseErrorListener
				.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {
					@Override
					public void onCustomError(VolleyError error) {
						waitDialog.cancel();
						if (ErrorMessages.isNetworkError(error)) {
							handleNetworkError();
						} else {
							showServerError(request.getUrl(), resultCode,
									ErrorMessages.getErrorMessage(error,
											getContext()));
						}
						// While a trial copy is being applied the buttons are left as they are;
						// otherwise they are reset.
						if (!trialNow) {
							refreshButtons();
						}
					}
				});
		LinkedList params = oldSysVerTheme
				? ThemeRequestBuilder.buildSignedVersionParams(getContext(),
						themeInfo.getId(), themeInfo.getPackageOs())
				: ThemeRequestBuilder.buildPatchParams(getContext(), themeInfo.getId(), currentVersion);
		request = new CustomizeRequest<Void>(
				UrlBuilder.buildUrl(
						true,
						PrefUtil.getString(
								getContext(),
								paid ? "THEME_DOWMLOAD_URL_KEY"
										: "THEME_TRIAL_DOWNLOAD_URL_KEY"),
						params), baseErrorListener,
				new Response.Listener<Void>() {
					@Override
					public void onResponse(Void response) {
						waitDialog.cancel();

						onDownloadUrlReceived();
					}
				}, new CustomizeRequest.OnParseListener<Void>() {
					@Override
					public Void parse(String response) {
						resultCode = JsonParser.getCode(response);
						errorMessage = JsonParser.getMessage(response);
						urlValue = JsonParser.getRedirect(response);
						parseDownloadInfo(JsonParser.getValue(response));
						return null;
					}
				});
		waitDialog.show();
		CustomizeCenterApplication.getInstance().addRequest(request);
	}

	private void dismissApplyDialog() {
		if (applyDialog != null) {
			applyDialog.hideLoading();
		}
	}

	private void destroyApplyDialog() {
		if (applyDialog != null) {
			applyDialog.release();
		}
	}

	/**
	 * 300 stores the redirect under the same key and calls startDownload, which in modeDownload
	 * requests again. 200 stores the license (and the patch license for patches), then re-applies
	 * when applyPending, resizes the trial button so its animation end starts the download, or
	 * builds and starts the install-layout task. Any other code shows the server message or a
	 * default text.
	 */
	private void onDownloadUrlReceived() {
		if (resultCode == 300) {
			PrefUtil.putString(getContext(),
					paid ? "THEME_DOWMLOAD_URL_KEY" : "THEME_TRIAL_DOWNLOAD_URL_KEY",
					urlValue);
			startDownload();
		} else if (resultCode == 200) {
			ThemeLicenseManager.getInstance(getContext()).saveLicense(
					themeInfo.getPackageName(), themeInfo.getVersionCode(),
					downloadParams.getLicense());
			if(patch)
				ThemeLicenseManager.getInstance(getContext()).savePatchLicense(themeInfo.getPackageName(), themeInfo.getVersionCode(),
						downloadParams.getPatchLicense());
			if (applyPending) {
				// Re-applies now that the license is stored: the installed trial copy if trialNow,
				// otherwise the installed theme.
				downloadState = trialNow ? IntentKeys.ThemeState.TRIAL_NOW: IntentKeys.ThemeState.OPEN;
				handleStateAction();
			} else {
				if (!paid && trialEnabled) {
					trialProgressBar.startResizeAnimation(0,
							getResources()
									.getDimensionPixelSize(
											AppResources.DimenIds.online_theme_download_btn_x),
							getResources()
									.getDimensionPixelSize(
											AppResources.DimenIds.online_theme_download_btn_width),
							trialAnimListener);
				} else {
					// The incremental manager already reports this version installed, so nothing
					// is downloaded.
					if(patch && CustomizeCenterApplication.getUpdateIncrementalManager().checkInstalled(themeInfo.getPackageName(), themeInfo.getVersionCode()))
						return;
					// A leftover temp file for the package means a full download can resume, so
					// the full package is fetched instead of the patch.
					if(isDownloadFileExists())
						patch = false;
					// Patch tasks use type 4 with the patch URL and MD5, full tasks type 0; size
					// and signature always come from the full package, and the flag slot is 2 when
					// upgrading, else 0.
					final DownloadTask task = new DownloadTask(
							themeInfo.getId(), themeInfo.getPackageName(),
							themeInfo.getName(), patch ? downloadParams.getPatchUrl() : downloadParams.getUrl(),
							themeInfo.getVersionCode(), oldSysVerTheme ? themeInfo.getPackageOs() : SystemUtils.getOsVersion(),
									patch ? 4 : 0,
									patch ? downloadParams.getPatchMd5() : downloadParams.getMd5(),
									downloadParams.getSize(),
							downloadParams.getSignature(),
							NetworkUtils.getNetworkType(getContext()),
							(!upgrading ? 0 : 2),
							themeInfo.getThumbnail(),
							properties.get("event_path"));
					// The spare record uses the package name plus _spare, the full URL and MD5
					// with 4 in the flag slot, and is only saved to the database here, not
					// started.
					if(patch){
						// full package kept as fallback for the patch download
						DownloadTask spare = new DownloadTask(themeInfo.getId(), themeInfo.getPackageName() + "_spare",
								themeInfo.getName(), downloadParams.getUrl(),
								themeInfo.getVersionCode(), oldSysVerTheme ? themeInfo.getPackageOs() : SystemUtils.getOsVersion(),
										0,
										downloadParams.getMd5(),
										downloadParams.getSize(),
										downloadParams.getSignature(), NetworkUtils.getNetworkType(getContext()),
										4,
										themeInfo.getThumbnail(), properties.get("event_path"));
						CustomizeCenterApplication.getDatabaseHelper().saveDownloadInfo(spare);
					}

					// Tracking lets the incremental manager report this task through the shared
					// listener as 1003 messages.
					CustomizeCenterApplication.getUpdateIncrementalManager().trackDownload(task, getUpdateIncrementalListener());

					// Starts the download on the shared executor, with taskListener receiving its
					// states.
					CustomizeCenterApplication.executorService.execute(new Runnable() {
						@Override
						public void run() {
							CustomizeCenterApplication.getDownloadStatusManager().download(
									task, campaignTask, taskListener);
						}
					});

					// The update event is sent once per update click, after the task type is
					// known.
					if(pendingUpdate) {
						properties.put("type", patch ? "1" : "0");
						CustomizeCenterApplication.getCacheHelper().onEvent(
								"click_theme_update", "OnlineThemeActivity",
								properties);
						properties.remove("type");
						pendingUpdate = false;
					}
				}
			}
		} else {
			showCodedError(request.getUrl(),
					resultCode,
					TextUtils.isEmpty(errorMessage) ? getContext().getString(
							AppResources.StringIds.get_download_url_error)
							: errorMessage);
			if (!trialNow) {
				refreshButtons();
			}
		}
	}

	/**
	 * True when Downloader's temp path for the package exists.
	 */
	private boolean isDownloadFileExists(){
		String path = Downloader.getTempPath(themeInfo.getPackageName());
		File temp = new File(path);
		if (temp.exists())
			return true;
		return false;
	}
	/**
	 * Download details filled by parseDownloadInfo or from a purchase's ThemeDetail and read when
	 * tasks are built; patch fields keep earlier values when a reply has none.
	 */
	private ThemeMeta downloadParams = new ThemeMeta();

	/**
	 * Only a 200 reply is parsed. patch is reset on each reply and set again only for a non-empty
	 * patch URL, so a reply without one means a full download even if an earlier reply offered a
	 * patch.
	 */
	private void parseDownloadInfo(String value) {
		if (resultCode == 200) {
			downloadParams.setUrl(JsonParser.getDownloadUrl(value));
			downloadParams.setSize(JsonParser.getSize(value));
			downloadParams.setMd5(JsonParser.getFileMd5(value));
			downloadParams.setSignature(JsonParser.getVerifyMode(value));
			downloadParams.setLicense(JsonParser.getLicense(value));
			patch = false;
			String name = JsonParser.getPatchUrl(value);
			if(!TextUtils.isEmpty(name)){
				patch = true;
				downloadParams.setPatchUrl(name);
				downloadParams.setPatchMd5(JsonParser.getPatchMd5(value));
				downloadParams.setPatchLicense(JsonParser.getPatchLicense(value));
			}
		}
	}

	/**
	 * When AppConfig disables the check nothing is sent, so onPaidStatusReceived and the layout
	 * build it triggers never run from here.
	 */
	private void requestPaidStatus() {
		if (AppConfig.getInstance().checkPaidEnabled) {
			request = new CustomizeRequest<Void>(getRequestIsPaidUrl(), getRequestIsPaidErrorListener(),
					getRequestIsPaidResponseListener(), getRequestIsPaidParseLiatener());
			CustomizeCenterApplication.getInstance().addRequest(request);
		}
	}

	/**
	 * Old-system-version themes send request params for their package OS, others the common
	 * params.
	 */
	private String getRequestIsPaidUrl() {
		return UrlBuilder.buildUrl(
				true,
				ThemeRequestBuilder.getCheckPaidUrl(getContext(),
						themeInfo.getId()),
				oldSysVerTheme ?
						SystemUtils.getRequestParams(getContext(), themeInfo.getPackageOs()) :
						SystemUtils.getCommonParams(getContext()));
	}

	@NonNull
	private BaseErrorListener getRequestIsPaidErrorListener() {
		BaseErrorListener baseErrorListener = new BaseErrorListener();
		baseErrorListener
				.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {
					@Override
					public void onCustomError(VolleyError error) {
						handleNetworkError();
					}
				});
		return baseErrorListener;
	}

	@NonNull
	private Response.Listener<Void> getRequestIsPaidResponseListener() {
		return new Response.Listener<Void>() {
			@Override
			public void onResponse(Void response) {
				onPaidStatusReceived();
			}
		};
	}

	@NonNull
	private CustomizeRequest.OnParseListener getRequestIsPaidParseLiatener() {
		return new CustomizeRequest.OnParseListener<Void>() {
			@Override
			public Void parse(String response) {
				resultCode = JsonParser.getCode(response);
				errorMessage = JsonParser.getMessage(response);
				urlValue = JsonParser.getRedirect(response);

				// A price of 0 counts as paid whatever the server reports.
				paid = isPaidOrFree(response);
				collected = JsonParser.isFavorited(JsonParser
						.getValue(response));
				return null;
			}
		};
	}

	private boolean isPaidOrFree(String response) {
		return JsonParser.isPaid(JsonParser.getValue(response)) || themeInfo.getPrice() == 0;
	}

	/**
	 * 300 stores urlValue under the check-paid preference key and checks again; 200 reports paid
	 * state for priced themes and favourite state to the host listener, which must be set or these
	 * calls throw; other codes are only logged. The layout is rebuilt and listeners registered on
	 * every path, the redirect included, so the retried reply runs this again.
	 */
	private void onPaidStatusReceived() {

		if (resultCode == 300) {
			PrefUtil.putString(getContext(),
					"THEME_CHECK_PAID_URL_KEY", urlValue);

			requestPaidStatus();
		} else if (resultCode == 200) {
			if(themeInfo.getPrice() > 0)
				optDownloadListener
						.onDownloadAction(paid ? 2 : 3);
			optDownloadListener.onDownloadAction(collected ? 5 : 6);
		} else {
			Logger.logError("isPaidAndCollected", errorMessage);
		}

		updatePaymentLayout();
		registerListeners();

		// A purchase asked for before the layout existed continues here: retries reset and a token
		// requested for the pay step.
		if (trialPurchase) {
			trialPurchase = false;
			authRetries = 0;
			authStep = stepPay;
			accountAuthHelper.requestToken(false);
		}
	}

	/**
	 * Turns downloadState into an action. OPEN and TRIAL_NOW load the installed theme off the main
	 * thread and apply it via 1006 or 1007; WAIT and TRIAL start a download, TRIAL only after a
	 * token; PAY asks for a token for payment; any other state, such as DOWNLOAD, pauses the
	 * running task.
	 */
	private void handleStateAction() {
		boolean loggedin;
		switch (downloadState) {
		case OPEN:
			ThemeLoader load = new ThemeLoader(themeInfo.getPackageName(),
					messageHandler, 1006);
			CustomizeCenterApplication.executorService.execute(load);
			break;
		case WAIT:
			// The install button's content description tells an update from a first download: an
			// update is logged later with its patch type, a download is logged now.
			if (TextUtils.equals(installProgressBar.getContentDescription(),
					getResources().getString(AppResources.StringIds.update)))
				pendingUpdate = true;
			else {
				CustomizeCenterApplication.getCacheHelper().onEvent(
						"click_theme_download", "OnlineThemeActivity",
						properties);
			}
			// Percent text is prepared before the request so progress shows as soon as callbacks
			// arrive.
			installProgressBar.setAutoTextChange(true);
			installProgressBar.setTextUnit("%");
			// Without network the error shows and nothing starts.
			if (checkLogin()) {
				downloadMode = modeDownload;
				startDownload();
			}
			break;
		case TRIAL:
			loggedin = checkLogin();
			if (loggedin) {
				authStep = stepApply;
				accountAuthHelper.requestToken(false);
			}
			// The trial event is logged even when there is no network.
			CustomizeCenterApplication.getCacheHelper().onEvent(
					"click_theme_trial", "OnlineThemeActivity", properties);
			break;
		case TRIAL_NOW:
			ThemeInstalledLoader installedLoad = new ThemeInstalledLoader(
					themeInfo.getPackageName(), messageHandler, 1007);
			CustomizeCenterApplication.executorService.execute(installedLoad);
			CustomizeCenterApplication.getCacheHelper().onEvent(
					"click_theme_trial", "OnlineThemeActivity", properties);
			break;
		case PAY:
			loggedin = checkLogin();
			if(loggedin){
				// A previous payment helper is released before a new one is built on token
				// success.
				if(paymentHelper != null)
					paymentHelper.release();
				authRetries = 0;
				authStep = stepPay;
				accountAuthHelper.requestToken(false);
			}
			// Logging only: old-system-version themes count as downloads, paid ones as updates
			// when either button reads update, else downloads, unpaid ones as buys.
			if (oldSysVerTheme) {
				CustomizeCenterApplication.getCacheHelper().onEvent(
						"click_theme_download", "OnlineThemeActivity", properties);
			} else if (paid) {
				if(payProgressBar != null
						&& TextUtils.equals(payProgressBar.getContentDescription(), getResources().getString(AppResources.StringIds.update))){
					properties.put("type", patch ? "1" : "0");
					CustomizeCenterApplication.getCacheHelper().onEvent(
							"click_theme_update", "OnlineThemeActivity", properties);
					properties.remove("type");
				}else if(installProgressBar != null
						&& TextUtils.equals(installProgressBar.getContentDescription(), getResources().getString(AppResources.StringIds.update))){
					properties.put("type", patch ? "1" : "0");
					CustomizeCenterApplication.getCacheHelper().onEvent(
							"click_theme_update", "OnlineThemeActivity", properties);
					properties.remove("type");
				}else {
					CustomizeCenterApplication.getCacheHelper().onEvent(
							"click_theme_download", "OnlineThemeActivity", properties);
				}
			} else {
				CustomizeCenterApplication.getCacheHelper().onEvent("click_theme_buy",
						"OnlineThemeActivity", properties);
			}
			break;
		default:
			// Reached for DOWNLOAD; the pause runs on the executor.
			CustomizeCenterApplication.executorService.execute(new Runnable() {
				@Override
				public void run() {
					CustomizeCenterApplication.getDownloadStatusManager().pause(
							themeInfo.getPackageName());
				}
			});
			break;
		}
	}

	/**
	 * Null means no installed entry and nothing happens; otherwise the button stays unclickable
	 * until applyListener reports failure.
	 */
	private void setStateOpen(ThemeData themeData){
		if (themeData != null) {
			installProgressBar.setClickable(false);
			themeManager.applyTheme(getContext(), new ApplyThemesInfo(themeData,null), applyListener);
			trackEvent("click_apply_theme", "OnlineThemeActivity");
		}
	}

	/**
	 * Tests only network availability, showing the network error when there is none.
	 */
	private boolean checkLogin(){
		boolean loggedin = NetworkUtils.isNetworkAvailable(getContext());
		if(!loggedin){
			handleNetworkError();
		}
		return loggedin;
	}

	/**
	 * Applies the installed trial entry loaded by ThemeInstalledLoader; null does nothing.
	 */
	private void applyTrialTheme(ThemeData themeData){
		if (themeData != null) {
			trialProgressBar.setClickable(false);
			themeManager.applyTheme(getContext(), new ApplyThemesInfo(themeData,null), applyListener);
		}
	}
	/**
	 * Sends a theme event tagged with the theme's package, id and version code.
	 */
	private void trackEvent(String event, String page) {
		CustomizeCenterApplication.getCacheHelper().onThemeEvent(event, "OnlineThemeActivity",
				themeInfo.getPackageName(),
				String.valueOf(themeInfo.getId()), themeInfo.getVersionCode());
	}

	/**
	 * Registers the incremental listener, creating it if needed, and taskListener under the
	 * package, so downloads started elsewhere still update these buttons; unregisterListeners
	 * undoes both.
	 */
	public void registerListeners() {

		if(themeInfo != null) {
			CustomizeCenterApplication.getUpdateIncrementalManager().addListener(themeInfo.getPackageName(),
					getUpdateIncrementalListener());
			CustomizeCenterApplication.getDownloadStatusManager().addTaskListener(
					themeInfo.getPackageName(), taskListener);
		}
	}

	public void unregisterListeners() {

		if(themeInfo != null) {
			CustomizeCenterApplication.getDownloadStatusManager().removeTaskListener(
					themeInfo.getPackageName(), taskListener);
			CustomizeCenterApplication.getUpdateIncrementalManager().removeListener(themeInfo.getPackageName(),
					updateIncrementalListener);
		}
	}

	/**
	 * Install button for old-system-version, paid or trial-disabled themes, else the
	 * trial-plus-pay pair. Each stub is inflated once, guarded by its layout field. The install
	 * path then loads the installed state (1005) and, for paid themes, re-exports the installed
	 * copy.
	 */
	private void updatePaymentLayout() {
		if (oldSysVerTheme || paid || !trialEnabled) {
			if (installLayout == null) {
				installStub.inflate();
				installLayout = (LinearLayout) findViewById(AppResources.ViewIds.theme_online_download_install_layout);
				installProgressBar = (InstallProgressBarLayout) findViewById(AppResources.ViewIds.online_theme_download_install_txt);
				installProgressBar.setUniformColor(btnColor);
				installProgressBar.setOnClickListener(this);
			}
			if (paymentLayout != null) {
				paymentLayout.setVisibility(View.GONE);
			}
			requestThemeState();
			syncThemeInstall();
		} else {
			if (paymentLayout == null) {
				paymentStub.inflate();
				paymentLayout = (RelativeLayout) findViewById(AppResources.ViewIds.theme_online_download_payment_layout);
				trialProgressBar = (CCInstallProgressBarLayout) findViewById(AppResources.ViewIds.online_theme_download_trial_txt);
				payProgressBar = (CCInstallProgressBarLayout) findViewById(AppResources.ViewIds.online_theme_download_pay_txt);
				trialProgressBar.setUniformColor(btnColor);
				payProgressBar.setUniformColor(btnColor);
				trialProgressBar.setOnClickListener(this);
				payProgressBar.setOnClickListener(this);
			}
			updateTrialLayout();
		}
	}

	/**
	 * For download statuses 0, 1, 2 and 4 the pay button is hidden and the trial button gets full
	 * width, with no database work. Otherwise the pay button shows and a worker drops the stored
	 * entry, re-inserts a valid trial file and posts 1004; the handler shows the plain trial label
	 * first, then, via loadThemeData and 1000, the label for the installed entry.
	 */
	private void updateTrialLayout() {
		int state = CustomizeCenterApplication.getDownloadStatusManager().getStatus(
				themeInfo.getPackageName());
		if (state == 0
				|| state == 1
				|| state == 4
				|| state == 2) {
			payProgressBar.setVisibility(View.GONE);
			trialProgressBar.getLayoutParams().width = getResources()
					.getDimensionPixelSize(
							AppResources.DimenIds.online_theme_download_btn_width);
			return;
		}
		payProgressBar.setVisibility(View.VISIBLE);
		trialProgressBar.getLayoutParams().width = getResources()
				.getDimensionPixelSize(
						AppResources.DimenIds.online_theme_download_payment_width);
		workerThread = new Thread(new Runnable() {
			@Override
			public void run() {
				ThemeData theme = CustomizeCenterApplication.getDatabaseHelper()
						.getThemeByPackage(themeInfo.getPackageName());
				if (theme != null) {
					saveThemeFile(theme);
					moveThemeFile(themeInfo);
				}
				messageHandler.sendEmptyMessage(1004);
			}

			// Removes the stored theme through ThemeApplyManager.
			private void saveThemeFile(ThemeData theme) {
				ThemeApplyManager.getInstance(getContext()).deleteTheme(
						theme);
			}

			// Re-registers <trialThemesDir>/<package>.mtpk only if it parses with the current
			// language tag and its package name matches the file.
			private void moveThemeFile(ThemeInfo themeInfo) {
				if (themeInfo != null) {
					String trialFilePath = ThemePathConfig.trialThemesDir
							+ File.separator + themeInfo.getPackageName()
							+ ".mtpk";
					if (ThemeFileUtils.fileExists(trialFilePath)) {
						File trialFile = new File(trialFilePath);
						ThemeData theme = ThemeUnzipper.parseTheme(
								trialFile, DaoConverter.getLanguageTag(getContext()));
						if (theme != null && ThemeUnzipper.matchesPackageName(theme, trialFile)) {
							CustomizeCenterApplication.getDatabaseHelper().insertTheme(theme);
						}
					}
				}
			}
		});
		workerThread.start();
	}

	/**
	 * Resets the click action to WAIT for free themes or PAY for priced ones, then loads the
	 * installed entry; 1005 relabels the install button and may change the action to OPEN.
	 */
	private void requestThemeState() {
		if (themeInfo.getPrice() == 0)
			downloadState = IntentKeys.ThemeState.WAIT;
		else {
			downloadState = IntentKeys.ThemeState.PAY;
		}
		ThemeLoader load = new ThemeLoader(themeInfo.getPackageName(),
				messageHandler, 1005);
		CustomizeCenterApplication.executorService.execute(load);
	}

	/**
	 * Labels the install button from the installed entry while themes reload in the background.
	 * Current trial: applied, disabled. Older: update, with upgrading set and the version kept, so
	 * installed 3 against online 5 sends currentVersion 3 for a patch. Equal: apply, OPEN. Newer:
	 * old, disabled. Not installed: unsupported for unpaid old-system-version themes, install when
	 * paid or old, else the price.
	 */
	private void setInstallLayoutStatusByTheme(ThemeData themeData) {
		CustomizeCenterApplication.executorService.execute(new Runnable() {
			@Override
			public void run() {
				themeManager.reloadThemes();
			}
		});
		if (themeData != null) {
			if(themeManager.isCurrentTrialTheme(themeData)) {
				installProgressBar.setTextProgress(getContext().getString(
						AppResources.StringIds.online_theme_applied));
				installProgressBar.setContentDescription(getContext().getString(
						AppResources.StringIds.online_theme_applied));
				installProgressBar.setEnabled(false);
				installProgressBar.setClickable(false);
			}else{
				if (themeData.getVersion() < themeInfo.getVersionCode()) {
					currentVersion = themeData.getVersion();
					upgrading = true;
					installProgressBar.setTextProgress(getContext().getString(
							AppResources.StringIds.update));
					installProgressBar.setContentDescription(getContext().getString(
							AppResources.StringIds.update));
				} else if (themeData.getVersion() == themeInfo.getVersionCode()) {
					downloadState = IntentKeys.ThemeState.OPEN;
					installProgressBar.setTextProgress(getContext().getString(
							AppResources.StringIds.online_theme_apply));
					installProgressBar.setContentDescription(getContext().getString(
							AppResources.StringIds.online_theme_apply));
				} else {
					installProgressBar.setTextProgress(getContext().getString(
							AppResources.StringIds.online_theme_old));
					installProgressBar.setEnabled(false);
					installProgressBar.setClickable(false);
				}
				installProgressBar.setUniformColor(btnColor);
			}
		} else {
			if (oldSysVerTheme && !paid) {
				installProgressBar.setTextProgress(getContext().getString(
						AppResources.StringIds.unsupport_current_version));
				installProgressBar.setClickable(false);
			} else if(oldSysVerTheme || paid){
				installProgressBar.setTextProgress(getContext().getString(
						AppResources.StringIds.install));
			}else if(!oldSysVerTheme && !paid) {
				// A promotion shows its price as main text and the regular price struck through
				// beside it.
				if(themeInfo.getPromotionPrice() > 0 && themeInfo.getPromotionCounter() > 0) {
					installProgressBar.a(true);
					installProgressBar.setTextProgress(getContext().getString(
							AppResources.StringIds.yuan_tag,
							themeInfo.getPromotionPrice()));
					installProgressBar.setTextColor(getResources().getColor(
							AppResources.ColorIds.white));

                    String oringinPrice = "  " + getContext().getString(
                            AppResources.StringIds.yuan_tag, themeInfo.getPrice());
                    SpannableStringBuilder builder = new SpannableStringBuilder(oringinPrice);
                    StrikethroughSpan span = new StrikethroughSpan();
                    // The two leading spaces are indices 0 and 1; the strike runs from index 3 to
                    // the end and the white colour covers index 0 only.
                    builder.setSpan(span, 3, oringinPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan foreColor = new ForegroundColorSpan(Color.WHITE);

                    builder.setSpan(foreColor, 0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    installProgressBar.setPromotionTextViewValue(builder);
				} else {
					installProgressBar.setTextProgress(getContext().getString(
							AppResources.StringIds.yuan_tag,
							themeInfo.getPrice()));
					setPromotionBtnStatus();
				}
			}
			installProgressBar.setUniformColor(btnColor);
		}
	}

	/**
	 * For paid themes a worker deletes and then exports the entry found by package and type; for
	 * unpaid ones the thread does nothing.
	 */
	private void syncThemeInstall() {
		workerThread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (paid) {
					ThemeData theme = CustomizeCenterApplication.getDatabaseHelper()
							.getThemeByPackageAndType(themeInfo.getPackageName());
					if (theme != null) {
						ThemeApplyManager.getInstance(getContext()).deleteTheme(theme);
						ThemeApplyManager.getInstance(getContext()).exportTheme(theme);
					}
				}
			}
		});
		workerThread.start();
	}

	/**
	 * Teardown for the host: unregisters listeners, releases the dialog, bars and helpers, and
	 * cancels the last request. Joining the worker blocks the calling thread until it ends, and
	 * the auth helper is set to null.
	 */
	public void release() {
		Logger.log("OnlineTheme", "onDestory");
		unregisterListeners();
		destroyApplyDialog();
		if (workerThread != null) {
			workerThread.interrupt();
			try {
				workerThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (payProgressBar != null) {
			payProgressBar.release();
		}
		if (trialProgressBar != null) {
			trialProgressBar.release();
		}
		if(accountAuthHelper != null){
			accountAuthHelper.release();
			accountAuthHelper = null;
		}
		if(paymentHelper != null){
			paymentHelper.release();
		}
		CustomizeCenterApplication.getInstance().cancelRequest(request);
	}

	/**
	 * Fades a button to alpha type (0 or 1) over 333 ms while scaling its width between 80% and
	 * 100% of the payment width: animated value 0.5 gives 0.9 times that width. Fading in makes it
	 * visible at the start; fading out sets it GONE at the end.
	 */
	private void animateButton(final CCInstallProgressBarLayout progressBar,
							   final int type) {
		ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(progressBar,
				"Alpha", type);
		if (type == 0) {
			rotationAnimator.setInterpolator(new PathInterpolator(0, (float) 0.67, (float) 0.33, 1));
		} else {
			rotationAnimator.setInterpolator(new PathInterpolator(0, (float) 0.33, (float) 0.67, 1));
		}
		rotationAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				if (type == 1) {
					progressBar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (type == 0) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				progressBar
						.getLayoutParams().width = (int) (getResources()
						.getDimensionPixelSize(
								AppResources.DimenIds.online_theme_download_payment_width) * (0.8 + value * 0.2));
				progressBar.refreshText();
				progressBar.refreshBackground();
				progressBar.requestLayout();
			}
		});
		rotationAnimator.setDuration(333).start();
	}

	/**
	 * Static so it holds no reference to the view; loads the stored entry by package and posts it,
	 * possibly null, under the caller's code.
	 */
	private static class ThemeLoader implements Runnable {
		private Handler handler;
		private String packgename;
		private int what;

		public ThemeLoader(String name, Handler messageHandler, int t) {
			handler = messageHandler;
			packgename = name;
			what = t;
		}

		@Override
		public void run() {
			ThemeData themeData = CustomizeCenterApplication.getDatabaseHelper().getThemeByPackage(
					packgename);
			Message msg = Message.obtain();
			msg.obj = themeData;
			msg.what = what;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Like ThemeLoader but looks up by package and type; used by TRIAL_NOW and loadThemeData.
	 */
	private static class ThemeInstalledLoader implements Runnable {
		private Handler handler;
		private String packgename;
		private int what;

		public ThemeInstalledLoader(String name, Handler messageHandler, int t) {
			handler = messageHandler;
			packgename = name;
			what = t;
		}

		@Override
		public void run() {
			ThemeData theme = CustomizeCenterApplication.getDatabaseHelper()
					.getThemeByPackageAndType(packgename);
			Message msg = Message.obtain();
			msg.obj = theme;
			msg.what = what;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Merges into the existing properties, overwriting equal keys; null or empty maps are ignored.
	 */
	public void setProperties(HashMap<String, String> properties) {
		if (properties == null || properties.size() <= 0) {
			return;
		}

		this.properties.putAll(properties);
	}

	/**
	 * Handles download states for this package only, compared case-insensitively. Each branch
	 * writes downloadState so the next click pauses (DOWNLOAD) or restarts (WAIT), and updates the
	 * layout shown: install when paid or trial disabled, trial otherwise.
	 */
	private void handleDownloadMessage(Message msg) {
		if (msg.getData().getString(keyPackage).equalsIgnoreCase(themeInfo.getPackageName())) {
			switch (msg.what) {
			case 0:
				downloadState = IntentKeys.ThemeState.DOWNLOAD;
				if (paid || !trialEnabled) {
					installProgressBar.setTextProgress(getContext().getString(
							AppResources.StringIds.download_state_waiting));
					installProgressBar.setUniformColor(btnColor);
					installProgressBar.setTextColor(getResources().getColor(AppResources.ColorIds.white));
				} else {
					trialProgressBar.setTextProgress(getContext().getString(
							AppResources.StringIds.download_state_waiting));
				}
				break;
			case 1:
				downloadState = IntentKeys.ThemeState.DOWNLOAD;
				if (paid || !trialEnabled) {
					if (installProgressBar != null) {
						if (!progressStarted) {
							installProgressBar.setAutoTextChange(true);
							installProgressBar.setTextUnit("%");
							installProgressBar.setTextColor(btnColor);
							installProgressBar.setUniformColor(btnColor);
							progressStarted = true;
						}
						// Type-4 progress goes to the patch progress display.
						if(msg.getData().getInt(keyDownloadType) == 4)
							installProgressBar.setDownloadPatchProgress(
									msg.getData().getInt(keyProgress), true);
						else
							installProgressBar.setProgress(
									msg.getData().getInt(keyProgress), true);
					}
				} else {
					if (trialProgressBar != null) {
						if (!progressStarted) {
							trialProgressBar.setAutoTextChange(true);
							trialProgressBar.setTextUnit("%");
							trialProgressBar.setTextColor(btnColor);
							trialProgressBar.setUniformColor(btnColor);
							progressStarted = true;
						}
						trialProgressBar.setProgress(
								msg.getData().getInt(keyProgress), true);
					}
				}
				break;
			// Paused: WAIT makes the next click start again, labelled continue.
			case 2:
				downloadState = IntentKeys.ThemeState.WAIT;
				if (paid || !trialEnabled) {
					installProgressBar.d();
					installProgressBar.setTextProgress(getContext().getString(
							AppResources.StringIds.continue_download));
				} else {
					trialProgressBar.d();
					trialProgressBar.setTextProgress(getContext().getString(
							AppResources.StringIds.continue_download));
				}
				break;
			// Download ended: the install bar is filled to 100, patch cleared and buttons
			// refreshed.
			case 3:
				if (paid|| !trialEnabled) {
					installProgressBar.d();
					if(msg.getData().getInt(keyDownloadType) == 4)
						installProgressBar.setDownloadPatchProgress(
								100, true);
					else
						installProgressBar.setProgress(
								100, true);
					installProgressBar.setTextColor(btnColor);
				} else {
					trialProgressBar.d();
				}
				downloadState = IntentKeys.ThemeState.WAIT;
				patch = false;
				refreshButtons();
				progressStarted = false;
				break;
			case 4:
				downloadState = IntentKeys.ThemeState.WAIT;
				break;
			// Completed. In the trial layout the trial copy becomes applicable. A patch keeps the
			// install button blocked in WAIT while the incremental manager continues; a full
			// download turns to OPEN.
			case 5:
				if (!paid && trialEnabled) {
					updatable = false;
					trialNow = true;
					trialProgressBar.setProgress(100, true);
				} else {
					if(patch) {
						installProgressBar.setClickable(false);
						downloadState = IntentKeys.ThemeState.WAIT;
						installProgressBar.setDownloadPatchProgress(100, true);
					}else {
						downloadState = IntentKeys.ThemeState.OPEN;
						upgrading = false;
						installProgressBar.setProgress(100, true);
					}

				}
				// After 500 ms the buttons refresh and, for a full download, the host gets action
				// 1; the new Handler uses this thread's looper.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshButtons();
						if(!patch)
							optDownloadListener
								.onDownloadAction(1);
					}
				}, 500);
				progressStarted = false;
				break;
			// Same reset as the ended state, without touching the bars.
			case 6:
				downloadState = IntentKeys.ThemeState.WAIT;
				patch = false;
				refreshButtons();
				progressStarted = false;
				break;
			// Like the previous state but patch is kept, so refreshButtons skips the state reload
			// while a patch is pending.
			case 7:
				downloadState = IntentKeys.ThemeState.WAIT;
				refreshButtons();
				progressStarted = false;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Loads the installed entry by package and type; 1000 then relabels the trial and pay buttons.
	 */
	private void loadThemeData() {
		ThemeInstalledLoader load = new ThemeInstalledLoader(
				themeInfo.getPackageName(), messageHandler, 1000);
		CustomizeCenterApplication.executorService.execute(load);
	}

	/**
	 * Labels the trial button: trying now and unclickable when it is the current trial, update
	 * when older, trial now when equal, plain trial when nothing is installed; a newer installed
	 * version leaves the label unchanged. The pay button gets the price, in promotion form when
	 * both promotion price and counter are positive.
	 */
	private void applyThemeTrialOrUpdate(ThemeData themeData) {
		if (themeData != null) {

			if(themeManager.isCurrentTrialTheme(themeData)) {
				trialProgressBar.setClickable(false);
				trialProgressBar.setTextProgress(getContext().getString(
						AppResources.StringIds.online_theme_trying_now));
				trialProgressBar.setContentDescription(getContext().getString(
						AppResources.StringIds.online_theme_trying_now));

			}else {

				if (themeData.getVersion() < themeInfo.getVersionCode()) {
					updatable = true;
					trialProgressBar.setTextProgress(getContext().getString(
							AppResources.StringIds.update));
				} else if (themeData.getVersion() == themeInfo.getVersionCode()) {
					trialNow = true;
					trialProgressBar.setTextProgress(getContext().getString(
							AppResources.StringIds.online_theme_trial_now));
					trialProgressBar.setContentDescription(getContext().getString(
							AppResources.StringIds.online_theme_trial_now));
				}
			}
		} else {
			trialProgressBar.setTextProgress(getContext().getString(
					AppResources.StringIds.online_theme_trial));
		}
		if(themeInfo.getPromotionPrice() > 0 && themeInfo.getPromotionCounter() > 0) {
			payProgressBar.a(true);
			payProgressBar.setTextProgress(getContext().getString(
					AppResources.StringIds.yuan_tag,
					themeInfo.getPromotionPrice()));
			payProgressBar.setTextColor(getResources().getColor(
					AppResources.ColorIds.white));

            String oringinPrice = "  " + getContext().getString(
                    AppResources.StringIds.yuan_tag, themeInfo.getPrice());
            SpannableStringBuilder builder = new SpannableStringBuilder(oringinPrice);
            StrikethroughSpan span = new StrikethroughSpan();
            builder.setSpan(span, 3, oringinPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan foreColor = new ForegroundColorSpan(Color.WHITE);

            builder.setSpan(foreColor, 0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            payProgressBar.setPromotionTextViewValue(builder);
		} else {
			payProgressBar.setTextProgress(getContext().getString(
					AppResources.StringIds.yuan_tag,
					themeInfo.getPrice()));
			setPromotionBtnStatus();
		}
	}

	/**
	 * Switches both buttons to non-promotion display with white text; missing buttons are skipped.
	 */
	public void setPromotionBtnStatus() {
		if(payProgressBar != null) {
			payProgressBar.a(false);
			payProgressBar.setPromotionTextViewVisibility();
			payProgressBar.setTextColor(getResources().getColor(
					AppResources.ColorIds.white));
		}
		if(installProgressBar != null) {
			installProgressBar.a(false);
			installProgressBar.setPromotionTextViewVisibility();
			installProgressBar.setTextColor(getResources().getColor(
					AppResources.ColorIds.white));
		}
	}

	/**
	 * Runs after a purchased trial copy was moved into place. Swaps to the install layout; when a
	 * trial theme is in use and the normal theme's base package is this one, the trial service
	 * stops and the state is saved as applied, otherwise the button offers apply.
	 */
	private void onThemePaidApply() {
		if (paymentLayout != null) {
			paymentLayout.setVisibility(View.GONE);
		}
		if (installLayout == null) {
			installStub.inflate();
			installLayout = (LinearLayout) findViewById(AppResources.ViewIds.theme_online_download_install_layout);
			installProgressBar = (InstallProgressBarLayout) findViewById(AppResources.ViewIds.online_theme_download_install_txt);
		    installProgressBar.setUniformColor(btnColor);
			installProgressBar.setOnClickListener(this);
		}
		if (themeManager.isUsingTrialTheme2()
				&& TextUtils.equals(themeManager
				.getNormalTheme().getBaseTheme().getPackageName(), themeInfo
				.getPackageName())) {
			Logger.log("OnlineThemeDownloadView", "paid using trial theme");
			themeManager.stopTrialService(false);
			themeManager.reloadThemes();
			ThemeApplyManager.getInstance(getContext()).backupThemeState(false);
			ThemeApplyManager.getInstance(getContext()).saveAppliedIdent();
			installProgressBar
					.setTextProgress(getResources()
							.getString(
									AppResources.StringIds.online_theme_applied));
			installProgressBar.setClickable(false);
		} else {
			Logger.log("OnlineThemeDownloadView", "paid non using trial theme");
			downloadState = IntentKeys.ThemeState.OPEN;
			installProgressBar
					.setTextProgress(getResources()
							.getString(
									AppResources.StringIds.online_theme_apply));
			installProgressBar.setUniformColor(btnColor);
		}
	}

	/**
	 * Runs after a mismatched trial copy is deleted; trialAnimListener, seeing paid already set,
	 * then switches to the install layout and starts a full download.
	 */
	private void restorePayButton() {
		payProgressBar.startResizeAnimation(
				0,
				getResources().getDimensionPixelSize(
						AppResources.DimenIds.online_theme_download_btn_x),
				getResources().getDimensionPixelSize(

						AppResources.DimenIds.online_theme_download_btn_width),
				trialAnimListener);
	}


	/**
	 * Double-checked creation under the class lock; status and progress are posted as 1003 with
	 * the package so handleIncrementalMessage can filter.
	 */
	private UpdateIncrementalManager.OnUpdateIncrementalListener getUpdateIncrementalListener() {
		if (updateIncrementalListener == null)
			synchronized (OnlineThemeDownloadView.class) {
				if (updateIncrementalListener == null) {
					updateIncrementalListener = new UpdateIncrementalManager.OnUpdateIncrementalListener() {
						@Override
						public void onStatusChanged(String pkgName, int status, int progress) {
							Message msg = Message.obtain();
							msg.what = 1003;
							Bundle bundle = new Bundle();
							bundle.putString(keyPackage, pkgName);
							bundle.putInt(keyProgress, progress);
							bundle.putInt(keyState, status);
							msg.setData(bundle);
							messageHandler.sendMessage(msg);
						}
					};
				}
			}
		return updateIncrementalListener;
	}

	/**
	 * Incremental-update statuses for this package, only once the install button exists. The
	 * button is made unclickable first and only statuses 1, 6 and 0 re-enable it: 5 shows
	 * progress, 2 and 3 a waiting text, 1 and 6 revert to update with patch cleared, 0 offers
	 * apply.
	 */
	private void handleIncrementalMessage(Message msg) {
		String pkg = msg.getData().getString(keyPackage);
		if (themeInfo.getPackageName().equalsIgnoreCase(pkg) && installProgressBar != null) {
			installProgressBar.setClickable(false);
			switch (msg.getData().getInt(keyState)) {
				case 5:
					if (!progressStarted) {
						installProgressBar.setAutoTextChange(true);
						installProgressBar.setTextUnit("%");
						installProgressBar.setTextColor(btnColor);
						installProgressBar.setUniformColor(btnColor);
						progressStarted = true;
					}
					installProgressBar
							.setUpdateIncrementalProgress(
									msg.getData().getInt(keyProgress), true);
					downloadState = IntentKeys.ThemeState.DOWNLOAD;
					break;
				case 2:
				case 3:
                    downloadState = IntentKeys.ThemeState.WAIT;
                    installProgressBar.d();
                    installProgressBar.setTextProgress(getContext().getString(
                            AppResources.StringIds.download_state_waiting_update));
					break;
				case 1:
				case 6:
					patch = false;
					installProgressBar.setClickable(true);
					downloadState = IntentKeys.ThemeState.WAIT;
					installProgressBar.setTextProgress(getContext().getString(
							AppResources.StringIds.update));
					installProgressBar.setContentDescription(getContext().getString(
							AppResources.StringIds.update));
					progressStarted = false;
					break;
				case 0:
					upgrading = false;
					installProgressBar.setClickable(true);
					downloadState = IntentKeys.ThemeState.OPEN;
					installProgressBar.setTextProgress(getContext().getString(
							AppResources.StringIds.online_theme_apply));
					installProgressBar.setContentDescription(getContext().getString(
							AppResources.StringIds.online_theme_apply));
					installProgressBar.setUniformColor(btnColor);
					progressStarted = false;
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Holds the view weakly so queued messages do not keep it alive; messages arriving after it is
	 * collected are dropped.
	 */
	private static class UiHandler extends Handler {
		private WeakReference<OnlineThemeDownloadView> viewRef;

		public UiHandler(OnlineThemeDownloadView view) {
			viewRef = new WeakReference<OnlineThemeDownloadView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			OnlineThemeDownloadView view = viewRef.get();
			if (view != null) {
				switch (msg.what) {
				case 1000:
					break;
				case 1001:
					view.onThemePaidApply();
					return;
				case 1002:
					view.restorePayButton();
					return;
				case 1003:
					view.handleIncrementalMessage(msg);
					return;
				// An empty 1004 carries no theme, so the trial label first reads plain trial until
				// the loaded 1000 reply arrives.
				case 1004:
					view.loadThemeData();
					break;
				case 1005:
					ThemeData themeData = (ThemeData) msg.obj;
					view.setInstallLayoutStatusByTheme(themeData);
					return;
				case 1006:
					view.setStateOpen((ThemeData)msg.obj);
					return;
				case 1007:
					view.applyTrialTheme((ThemeData)msg.obj);
					return;
				default:
					view.handleDownloadMessage(msg);
					return;
				}
				// 1000 and 1004 update the trial buttons from the loaded theme
				view.applyThemeTrialOrUpdate((ThemeData) msg.obj);
			}
		}
	}

	/**
	 * Paired with the trial button resizing back to the payment width: the pay button fades in at
	 * start and out again on cancel; at the end the trial button is refilled and labelled trial
	 * now, else update, else trial.
	 */
	private Animator.AnimatorListener payAnimListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {
			animateButton(payProgressBar, 1);
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			String trialString = trialNow ? getContext().getString(
				AppResources.StringIds.online_theme_trial_now) : updatable ?
				getContext().getString(AppResources.StringIds.update) : getContext().getString(
                AppResources.StringIds.online_theme_trial);
			trialProgressBar.resetProgress();
			trialProgressBar.setProgress(100, false);
			trialProgressBar.setTextProgress(trialString);
			trialProgressBar.refreshText();
		}

		@Override
		public void onAnimationCancel(Animator animation) {
			animateButton(payProgressBar, 0);
		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}
	};

	/**
	 * Paired with a button resizing to full width before a download. Start fades out the other
	 * button (trial when paid, pay otherwise); cancel fades it back. End starts a full download:
	 * when paid it first switches to the install layout and flags 2 if upgrading else 0; an unpaid
	 * trial download flags 3.
	 */
	private Animator.AnimatorListener trialAnimListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {
			if (paid) {
				animateButton(trialProgressBar, 0);
			} else {
				animateButton(payProgressBar, 0);
			}
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			if (paid) {
				paymentLayout.setVisibility(View.GONE);
				if(installLayout == null) {
					installStub.inflate();
					installLayout = (LinearLayout) findViewById(AppResources.ViewIds.theme_online_download_install_layout);
					installProgressBar = (InstallProgressBarLayout) findViewById(AppResources.ViewIds.online_theme_download_install_txt);
					installProgressBar.setOnClickListener(OnlineThemeDownloadView.this);
				}
				installProgressBar.setUniformColor(btnColor);
				installProgressBar.setAutoTextChange(true);
				installProgressBar.setTextUnit("%");
				installProgressBar.setTextColor(btnColor);
			} else {
				trialProgressBar.setAutoTextChange(true);
				trialProgressBar.setTextUnit("%");
				trialProgressBar.refreshText();
			}
            final DownloadTask task = new DownloadTask(themeInfo.getId(),
                    themeInfo.getPackageName(), themeInfo.getName(),
                    downloadParams.getUrl(), themeInfo.getVersionCode(),
                    oldSysVerTheme ? themeInfo.getPackageOs() : SystemUtils.getOsVersion(),
					0,
					downloadParams.getMd5(),
					downloadParams.getSize(),
					downloadParams.getSignature(),
                    NetworkUtils.getNetworkType(getContext()),
                    paid ? (!upgrading ? 0 : 2)
                            : 3,
                    themeInfo.getThumbnail(),
                    properties.get("event_path"));
            CustomizeCenterApplication.executorService.execute(new Runnable() {
                @Override
                public void run() {
                    CustomizeCenterApplication.getDownloadStatusManager().download(
                            task, campaignTask, taskListener);
                }
            });
		}

		@Override
		public void onAnimationCancel(Animator animation) {
			if (paid) {
				animateButton(trialProgressBar, 1);
			} else {
				animateButton(payProgressBar, 1);
			}
		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}
	};

	/**
	 * Handles the payment outcome after releasing the helper. ORDER_PAID with applyPending only
	 * stores the license and applies. Otherwise it reports action 2, takes the download details
	 * from ThemeDetail, stores the license and acts on the installed copy; paid is set last so the
	 * analytics check still sees the earlier value.
	 */
	private IDoPaymentCallBackListener paymentCallback = new IDoPaymentCallBackListener(){
		@Override
		public void onPaymentResult(PaymentResult result, ThemeDetail themeDetail, String message) {
			paymentHelper.release();
			switch(result){
				case ORDER_PAID:
					if(applyPending){
						ThemeLicenseManager
								.getInstance(getContext()).saveLicense(
								themeInfo.getPackageName(), themeInfo.getVersionCode(),
								themeDetail.getLicense());
						downloadState = IntentKeys.ThemeState.OPEN;
						handleStateAction();
					}else {
						optDownloadListener.onDownloadAction(2);

						downloadParams.setUrl(themeDetail.getUrl());
						downloadParams.setLicense(themeDetail.getLicense());
						downloadParams.setSize(themeDetail.getSize());
						downloadParams.setMd5(themeDetail.getMd5());
						downloadParams.setSignature(themeDetail.getSignature());

						ThemeLicenseManager
								.getInstance(getContext()).saveLicense(
								themeInfo.getPackageName(), themeInfo.getVersionCode(),
								downloadParams.getLicense());
						final ThemeData themeData = CustomizeCenterApplication
								.getDatabaseHelper().getThemeByPackageAndType(themeInfo.getPackageName());
						// Same version installed: a worker exports the copy, deletes it, points
						// the entry at <themeDir>/<package>.mtpk, updates the database and posts
						// 1001 before adding history. A different version is deleted and 1002
						// restores the pay button.
						if (themeData != null) {
							if (themeData.getVersion() == themeInfo.getVersionCode()) {
								downloadState = IntentKeys.ThemeState.OPEN;
								workerThread = new Thread(new Runnable() {
									@Override
									public void run() {
										Logger.log("OnlineThemeDownloadView",
												"paid trial theme delete and move(match)");
										ThemeApplyManager.getInstance(getContext())
												.exportTheme(themeData);
										themeData.setLastModifiedTime(System.currentTimeMillis());
										ThemeApplyManager.getInstance(getContext())
												.deleteTheme(themeData);
										themeData.setPath(ThemePathConfig.themeDir
												+ "/" + themeData.getPackageName()
												+ ".mtpk");
										CustomizeCenterApplication.getDatabaseHelper()
												.updateTheme(themeData);
										messageHandler
												.sendEmptyMessage(1001);
										CustomizeCenterApplication.getThemeManager()
												.addHistory(themeData.getPackageName(),
														themeData.getVersion());
									}
								});
								workerThread.start();
							} else {
								workerThread = new Thread(new Runnable() {
									@Override
									public void run() {
										Logger.log("OnlineThemeDownloadView",
												"paid trial version code not match");
										ThemeApplyManager.getInstance(getContext())
												.deleteTheme(themeData);
										messageHandler.sendEmptyMessage(1002);
									}
								});
								workerThread.start();
							}
						} else {
							// Nothing installed: the install layout downloads at once (flag 2 if
							// upgrading); the trial layout resizes the pay button, whose animation
							// end starts the download.
							if (oldSysVerTheme || paid || !trialEnabled) {
								installProgressBar.setAutoTextChange(true);
								installProgressBar.setTextUnit("%");
								final DownloadTask task = new DownloadTask(themeInfo.getId(),
										themeInfo.getPackageName(), themeInfo.getName(),
										downloadParams.getUrl(), themeInfo.getVersionCode(),
										oldSysVerTheme ? themeInfo.getPackageOs() : SystemUtils.getOsVersion(),
										0,
										downloadParams.getMd5(),
										downloadParams.getSize(),
										downloadParams.getSignature(),
										NetworkUtils.getNetworkType(getContext()), upgrading ?
										2 : 0,
										themeInfo.getThumbnail(),
										properties.get("event_path"));
								CustomizeCenterApplication.getDownloadStatusManager().download(
										task, campaignTask, taskListener);
							} else {
								payProgressBar.startResizeAnimation(
										0,
										getResources()
												.getDimensionPixelSize(
														AppResources.DimenIds.online_theme_download_btn_x),
										getResources()
												.getDimensionPixelSize(
														AppResources.DimenIds.online_theme_download_btn_width),
										trialAnimListener);
							}
						}
						if(!paid && !oldSysVerTheme){
							CustomizeCenterApplication.getCacheHelper().onEvent(
									"click_theme_pay", "OnlineThemeActivity", properties);
						}
						paid = true;
					}
					break;
				case ORDER_UNPAID:
					showMessage(getContext().getString(AppResources.StringIds.payment_unpaid));
					break;
				case PAYMENT_CANCEL:
					CustomizeCenterApplication.getCacheHelper().onEvent(
							"click_theme_uppay", "OnlineThemeActivity", properties);
					break;
				case PAYMENT_FAIL:
					showMessage(message);
					if(getContext() instanceof OnlineThemeActivity){
						((OnlineThemeActivity)getContext()).onPaymentFailed();
					} else if (getContext() instanceof OnlineOldSysVerThemeActivity){
						((OnlineOldSysVerThemeActivity) getContext()).onPaymentFailed();
					}
					break;
				case PAYMENT_PRICE_NOT_MATCH:
					showMessage(message);
					if(getContext() instanceof OnlineThemeActivity){
						((OnlineThemeActivity)getContext()).onPaymentFailed();
					} else if (getContext() instanceof OnlineOldSysVerThemeActivity){
						((OnlineOldSysVerThemeActivity) getContext()).onPaymentFailed();
					}
					break;
				case CHECK_FAIL:
					showMessage(getContext().getString(AppResources.StringIds.check_order_fail));
					break;
				// Each invalid token counts a retry and requests a token again; onAuthSuccess
				// stops paying once authRetries reaches 2, so two invalid replies end in a timeout
				// error.
				case ACCESS_TOKEN_INVALID:
					authStep = stepPay;
					authRetries ++;
					accountAuthHelper.requestToken(true);
					break;
				case OLD_SYS_VER_THEME_UN_PAID:
					showMessage(getContext().getString(AppResources.StringIds.theme_history_max_free_download));
					break;
				default:
					break;
			}
		}
	};

	/**
	 * authStep tells authListener what a token is for: stepApply starts a download, stepPay a
	 * payment. Each path that starts a payment resets authRetries to 0 first.
	 */
	private int stepApply = 1;
	private int stepPay = 2;
	private int authStep = stepApply;
	private PaymentHelper paymentHelper;
	private int authRetries = 0;
	private IAuthListener authListener = new IAuthListener(){
		@Override
		public void onAuthSuccess(String accessToken) {
			if(authStep == stepApply){
				downloadMode = modeDownload;
				startDownload();
			} else if(authStep == stepPay){
				// Below two retries a new PaymentHelper is built with price, version, promotion
				// and callback, and pay is called with the token.
				if(authRetries < 2){
					paymentHelper = new PaymentHelper(0, (Activity)getContext(), themeInfo.getId(),
							themeInfo.getPrice(), themeInfo.getVersionCode());
					paymentHelper.setPromotion(themeInfo.getPackageName(), themeInfo.getPromotionPrice(),
							promotionCounter);
					paymentHelper.setCallback(paymentCallback);
					paymentHelper.pay(accessToken, oldSysVerTheme, themeInfo.getPackageOs());
				}else {
					showCodedError("ERROR_GET_TOKEN_TIME_OUT", 0,
							getContext().getString(AppResources.StringIds.error_code_remote_exception));
					CustomizeCenterApplication.getCacheHelper().onEvent(
							"click_theme_uppay", "OnlineThemeActivity", properties);
				}
			}
		}

		@Override
		public void onAuthError(int errorCode) {
			// The trial button is re-enabled, only error code 1 is shown, and pay-step failures
			// are logged as click_theme_uppay.
			if(trialProgressBar!=null)
				trialProgressBar.setClickable(true);
			if(errorCode == 1){
				showCodedError("ERROR_GET_TOKEN_ERROR", errorCode,
						getContext().getString(AppResources.StringIds.error_code_remote_exception));
			}
			if(authStep == stepPay){
				CustomizeCenterApplication.getCacheHelper().onEvent(
						"click_theme_uppay", "OnlineThemeActivity", properties);
			}
		}
	};

	/**
	 * Shared by every applyTheme call; onApplyFailed clears the manager's listener, hides the
	 * dialog and re-enables the button of the shown layout before acting on errorCode.
	 */
	private IApplyThemeListener applyListener = new IApplyThemeListener(){

		@Override
		public void onApplyStarted() {
			if (applyDialog == null) {
				applyDialog = new LoadingDialog(getContext());
			}
			applyDialog.showLoading();
			applyDialog.setTitle(AppResources.StringIds.setting_theme);
		}

		@Override
		public void onApplyProgress(int cur, int total) {

		}

		@Override
		public void onApplyFailed(int errorCode) {
			Logger.log("OnlineTheme", "apply code: " + errorCode);
			themeManager.clearListener();
			dismissApplyDialog();
			if (!paid && trialEnabled) {
				trialProgressBar.setClickable(true);
			} else {
				installProgressBar.setClickable(true);
			}
			switch(errorCode){
				// Code 0 reports to the campaign helper b when an unpaid theme has a campaignTask
				// whose c() equals the TRIAL_THEME value, sends action 4 and opens the home
				// screen.
				case 0:
					if (!paid
							&& campaignTask != null
							&& TextUtils.equals(
							campaignTask.c(),
							IntentKeys.CampaignType.TRIAL_THEME.getValue())) {
						meizu.sdk.compaign.b compaignAPi = new meizu.sdk.compaign.b(
								getContext());
						compaignAPi.a(
								campaignTask.a(),
								campaignTask.b(), null);
					}
					optDownloadListener
							.onDownloadAction(4);
					Intent intent = new Intent(Intent.ACTION_MAIN, null)
							.addCategory(Intent.CATEGORY_HOME);
					getContext().startActivity(intent);
					break;
				// The first code 2 sets applyPending and refetches a license: a paid, priced theme
				// through payment, whose ORDER_PAID stores it and re-applies; others through the
				// download URL, whose 200 reply does the same. A second code 2 shows a license
				// failure.
				case 2:
					if(!applyPending) {
						applyPending = true;
						if (paid && themeInfo.getPrice() > 0) {
							authRetries = 0;
							authStep = stepPay;
							accountAuthHelper.requestToken(false);

						}else {
							downloadMode = modeDownload;
							startDownload();
						}
					}else {
						showMessage(getContext().getString(
								AppResources.StringIds.online_theme_trial_check_license_fail));
						trackEvent("click_apply_theme_fail", "OnlineThemeActivity");
					}
					break;
				default:
					showMessage(getContext().getString(
							AppResources.StringIds.set_theme_error));
					trackEvent("click_apply_theme_fail", "OnlineThemeActivity");
					break;
			}
		}
	};
}
