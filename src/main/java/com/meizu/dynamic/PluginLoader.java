/*
 * Builds what is needed to run code and resources straight from an APK file: its package metadata,
 * a dex class loader, an asset manager and resources over the APK, a theme, and the APK's
 * Application object. load is the only way to get an instance, and it builds the parts in a fixed
 * order. The theme needs the resources and package info. The Application needs the class loader
 * and a context wrapper, and that wrapper is bound to the finished loader only after construction.
 * The getters then hand these parts to callers such as plugin context wrappers.
 */
package com.meizu.dynamic;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.text.TextUtils;

import com.meizu.dynamic.util.DynamicLog;
import com.meizu.dynamic.reflect.ReflectFactory;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;

public class PluginLoader {
	
    private ApplicationInfo appInfo;
    private String packageName;
    private String versionName;
    private int versionCode;
	private ClassLoader classLoader;
	private AssetManager assets;
	private Resources resources;
	private Theme theme;
	private Application application;
	private PackageInfo packageInfo;
	
	public static PluginLoader load(Context context, String apkPath, String optimizedDir) throws Exception{
        
		//get the plugin PackageInfo
        PackageManager pm = context.getPackageManager();
        // Flags 0 reads only the basic manifest data from the archive; later steps such as
        // createTheme and the constructor dereference the result without a null check.
        PackageInfo pi = pm.getPackageArchiveInfo(apkPath, 0);
        
        //get the plugin ClassLoader
        ClassLoader parent = getRootClassLoader(context);
        // The parent is the top of the host's loader chain, not the host's own loader, so plugin
        // classes resolve against system classes and never against the host app's classes; the
        // optimized directory doubles as the native library path, which is where
        // PluginWorkSpace.extractLibs writes .so files.
        DexClassLoader classLoader = new DexClassLoader(apkPath, 
                optimizedDir, optimizedDir, parent);
        
        //get the plugin AssetManager
		AssetManager assets = AssetManager.class.newInstance();
        // addAssetPath is reached by reflection; pointing the new AssetManager at the APK makes it
        // serve the plugin's assets and resource tables rather than the host's.
        Method addAssetPathMethod = AssetManager.class.getMethod("addAssetPath", String.class);
        addAssetPathMethod.setAccessible(true);
        addAssetPathMethod.invoke(assets, apkPath);
        
        //get the plugin Resources
        Resources resources = createResources(context, assets);
        
        //get the plugin Theme
        Theme theme = createTheme(resources, pi);
        
        //get the plugin Application
        Class<?> mainClass = classLoader.loadClass(getMainClassName(pi));
        // The wrapper exists before the loader does, so newApplication attaches it as the
        // Application's base context first and it only learns its loader through setPlugin after
        // construction.
        PluginContextWrapper appContext = new PluginContextWrapper(context);
        final Application application = Instrumentation.newApplication(mainClass, appContext);
        
        //get the PluginLoader
        PluginLoader loader = new PluginLoader(pi, classLoader, assets, resources, theme, application);
        appContext.setPlugin(loader);
        
        // When load runs on the main thread, onCreate runs inline before returning; from any other
        // thread it is queued and load may return before onCreate has run.
        PluginManager.runOnMain(new Runnable() {
			@Override
			public void run() {
				application.onCreate();
			}
		});
        
		return loader;
	}
	
	/**
	 * Builds Resources over the plugin assets with the host's display metrics and configuration,
	 * then tries to wrap them in the support library's TintResources; if that class or constructor
	 * is unavailable, the failure is only logged and the plain Resources are returned.
	 */
	private static Resources createResources(Context context, AssetManager assets){
		
		Resources baseResources = context.getResources();
		Resources resources = new Resources(assets, baseResources.getDisplayMetrics(), baseResources.getConfiguration());
		
		try{
			
			resources = (Resources)ReflectFactory.getReflectClassByName("android.support.v7.widget.TintResources")
						.getConstructor(Context.class, Resources.class)
						.newInstance(context, resources);
			
		}catch(Exception e){
			DynamicLog.warn("instance TintResources exception", e);
		}
		
		return resources;
	}
	
	/**
	 * Applies the manifest's application theme, or a default picked from the target SDK when none
	 * is declared; with no applicationInfo both values stay 0, which selects the oldest default
	 * theme.
	 */
	private static Theme createTheme(Resources resources, PackageInfo pi) throws Exception{
		
		Theme theme = resources.newTheme();
		
		int resId = 0;
		int targetSdkVersion = 0;
		if(pi.applicationInfo != null){
			resId = pi.applicationInfo.theme;
			targetSdkVersion = pi.applicationInfo.targetSdkVersion;
		}

		resId = resolveThemeId(resId, targetSdkVersion);
		theme.applyStyle(resId, true);
		return theme;
	}
	
	/*
	 *	根据当前版本选择一个主题资源
	 */
	public static int resolveThemeId(int selectedThemeId, int targetSdkVersion) throws Exception{ 
		
		int defaultThemeResId;
		int holoThemeResId;
		int deviceDefaultThemeResId;
		int deviceDefaultLightDarkActionBarThemeResId;
		
		// Each framework style id is read by reflection from the internal R$style class; a missing
		// field throws here and the exception propagates out of load.
		defaultThemeResId = ((Integer) ReflectFactory.getReflectClassByName("com.android.internal.R$style").getField("Theme").get(null)).intValue();
		holoThemeResId = ((Integer) ReflectFactory.getReflectClassByName("com.android.internal.R$style").getField("Theme_Holo").get(null)).intValue();
		deviceDefaultThemeResId = ((Integer) ReflectFactory.getReflectClassByName("com.android.internal.R$style").getField("Theme_DeviceDefault").get(null)).intValue();
		deviceDefaultLightDarkActionBarThemeResId = ((Integer) ReflectFactory.getReflectClassByName("com.android.internal.R$style").getField("Theme_DeviceDefault_Light_DarkActionBar").get(null)).intValue();
		
		return selectTheme(selectedThemeId, targetSdkVersion, 
				defaultThemeResId,
				holoThemeResId,
				deviceDefaultThemeResId,
				deviceDefaultLightDarkActionBarThemeResId);
	}
	
	/**
	 * Example: selectedThemeId 0 and targetSdkVersion 12 is at least HONEYCOMB (11) but below
	 * ICE_CREAM_SANDWICH (14), giving Holo; targetSdkVersion 21 is below CUR_DEVELOPMENT (10000),
	 * giving DeviceDefault; only 10000 or more reaches the last branch.
	 */
	public static int selectTheme(int selectedThemeId, int targetSdkVersion, 
				int defaultThemeResId, 
				int holoThemeResId, 
				int deviceDefaultThemeResId, 
				int deviceDefaultLightDarkActionBarThemeResId){
		
        // A theme declared in the manifest always wins, whatever the SDK level.
        if (selectedThemeId != 0) {
            return selectedThemeId;
        }
        else if (targetSdkVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {
            return defaultThemeResId;
        }
        else if (targetSdkVersion < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return holoThemeResId;
        }
        else if (targetSdkVersion < android.os.Build.VERSION_CODES.CUR_DEVELOPMENT) {
            return deviceDefaultThemeResId;
        }
        else {
            return deviceDefaultLightDarkActionBarThemeResId;
        }
	}
	
	/**
	 * Follows getParent until it returns null and returns that last loader in the chain.
	 */
	public static ClassLoader getRootClassLoader(Context context){
		ClassLoader rootClassLoader = context.getClassLoader();
        while (rootClassLoader.getParent() != null) {
        	rootClassLoader = rootClassLoader.getParent();
        }
        return rootClassLoader;
	}
	
	/**
	 * Falls back to the framework Application class when package info is missing or declares no
	 * custom application class.
	 */
	private static String getMainClassName(PackageInfo pi){
		if(pi != null && pi.applicationInfo != null){
			String className = pi.applicationInfo.className;
			if(TextUtils.isEmpty(className) == false){
				return className;
			}
		}
		return "android.app.Application";
	}
	
	/**
	 * The version and package fields are copied out of packageInfo once, so packageInfo must be
	 * non-null here.
	 */
	private PluginLoader(PackageInfo packageInfo, ClassLoader classLoader, AssetManager assets, 
			Resources resources, Theme theme, Application application){
		
		this.packageInfo = packageInfo;
        appInfo = this.packageInfo.applicationInfo;
        packageName = this.packageInfo.packageName;
        versionName = this.packageInfo.versionName;
        versionCode = this.packageInfo.versionCode;
		this.classLoader = classLoader;
		this.assets = assets;
		this.resources = resources;
		this.theme = theme;
		this.application = application;
	}
	
	public ApplicationInfo getApplicationInfo() {
		return appInfo;
	}
	
	public ClassLoader getClassLoader(){
		return classLoader;
	}
	
	public AssetManager getAssets() {
		return assets;
	}
	
	public Resources getResources(){
		return resources;
	}
	
	public Theme getTheme(){
		return theme;
	}
	
	public Application getApplication(){
		return application;
	}
}
