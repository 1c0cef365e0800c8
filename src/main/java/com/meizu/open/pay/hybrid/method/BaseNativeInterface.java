/*
 * Holds the native-side handler objects that a host page installs through setters, a main-thread
 * Handler, and a JS caller that pushes a verification code back to a WebView. The handler slots
 * are plain fields filled by setters, and release clears them. createCallback passes this instance
 * to a new NativeCallback.
 */
package com.meizu.open.pay.hybrid.method;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.meizu.open.pay.hybrid.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseNativeInterface implements INativeInterface
{

	private static final String TAG = BaseNativeInterface.class.getSimpleName();

	/**
	 * Bound to the main looper in the constructor, so anything posted through it runs on the UI
	 * thread; release sets it to null.
	 */
	protected Handler mainHandler;

	private ToastHandler toastHandler;
	private LoadingHandler loadingHandler;
	private IntentHandler intentHandler;
	private PageHandler pageHandler;
	private SystemBarHandler systemBarHandler;
	private VCodeHandler vCodeHandler;

	private JsCallback jsCallback;
	private JsCallback jsCaller;
	private EventHandler eventHandler = null;

	private DialogHandler dialogHandler;
	private NetworkHandler networkHandler;
	private ImHandler imHandler;

	public BaseNativeInterface()
	{
		super();
		mainHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Nulls the toast, loading, page, system bar, vCode, event, dialog, network and IM handlers,
	 * both JsCallback fields and mainHandler.
	 */
	public void release()
	{
		mainHandler = null;
		toastHandler = null;
		loadingHandler = null;
		pageHandler = null;
		systemBarHandler = null;
		vCodeHandler = null;
		jsCallback = null;
		jsCaller = null;
		eventHandler = null;
		dialogHandler = null;
		networkHandler = null;
		imHandler = null;
	}

	public void setToastHandler(ToastHandler toastHandler)
	{
		this.toastHandler = toastHandler;
	}

	public void setLoadingHandler(LoadingHandler loadingHandler)
	{
		this.loadingHandler = loadingHandler;
	}

	public void setSystemBarHandler(SystemBarHandler systemBarHandler)
	{
		this.systemBarHandler = systemBarHandler;
	}

	public void setIntentHandler(IntentHandler intentHandler)
	{
		this.intentHandler = intentHandler;
	}

	public void setPageHandler(PageHandler pageHandler)
	{
		this.pageHandler = pageHandler;
	}

	public void setVCodeHandler(VCodeHandler vCodeHandler)
	{
		this.vCodeHandler = vCodeHandler;
	}

	public void setJsCaller(JsCallback jsCaller)
	{
		this.jsCaller = jsCaller;
	}

	/**
	 * Wraps data under the key vCode, so 1234 becomes {"vCode":"1234"}, and sends that JSON string
	 * through the builder from jsCaller to the given WebView. setJsCaller must have been called
	 * first and release must not have run. A JSONException is only logged, and nothing is sent.
	 */
	public void sendVCodeToWeb(WebView webView, String data)
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("vCode", data);
			jsCaller.create().withData(jsonObject.toString()).sendTo(webView);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			Log.e(TAG, "vCode change to Json error!!!");
		}
	}

	public void setDialogHandler(DialogHandler dialogHandler)
	{
		this.dialogHandler = dialogHandler;
	}

	public void setNetworkHandler(NetworkHandler networkHandler)
	{
		this.networkHandler = networkHandler;
	}

	public void setImHandler(ImHandler imHandler)
	{
		this.imHandler = imHandler;
	}

	/********** HANDLERS **********/

	public static interface ToastHandler
	{
	}

	public static interface LoadingHandler
	{
	}

	public static interface SystemBarHandler
	{
	}

	public static interface IntentHandler
	{
	}

	public static interface EventHandler
	{
	}

	public static interface PageHandler
	{
	}

	public static interface VCodeHandler
	{
	}

	public static interface DialogHandler
	{
	}

	public static interface NetworkHandler
	{
	}

	public static interface ImHandler
	{
	}

	/**
	 * Each call builds a new NativeCallback bound to this instance.
	 */
	public NativeCallback createCallback()
	{
		return new NativeCallback(this);
	}
}
