/*
 * Sends an app's usage-stats calls to an SDK class that is loaded at run time from a plugin class
 * loader. It also turns activity lifecycle callbacks into foreground, background and single-use
 * sessions. init creates one process-wide instance under a lock, and getInstance throws until that
 * has happened. Most public calls become tasks on one single-thread executor, so they run in
 * submission order after a queued realInit. If loading failed, each task logs a warning and drops
 * the call. Getters read the reflector directly and return null or 0 until it exists.
 */
package com.meizu.statsapp.v3;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.meizu.statsapp.v3.plugin.PluginMgr;
import com.meizu.statsapp.v3.utils.log.EncryptLogger;
import com.meizu.statsapp.v3.utils.log.Logger;
import com.meizu.statsapp.v3.utils.reflect.ReflectionCache;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class UsageStatsProxy3 {
    private static String TAG = UsageStatsProxy3.class.getSimpleName();
    /**
     * Guards creation in both init overloads so only one constructor call can win.
     */
    private static final Object lock = new Object();
    /**
     * Volatile so the unsynchronized null check in init and getInstance sees a fully constructed
     * instance.
     */
    private static volatile UsageStatsProxy3 usageStatsProxy;

    private Context context;
    private PluginMgr pluginMgr;
    private Application mApplication;
    private InitConfig initConfig;
    private int pkgType;
    private String pkgKey;
    private ApplicationLifecycleManager lifecycleManager;

    /**
     * Stays null until realInit succeeds, and stays null for good if reflective construction
     * throws; every forwarded call checks it when it runs.
     */
    private SDKInstanceReflector sdkInstanceReflector;
    /**
     * Runs one task at a time in FIFO order, so a realInit queued first finishes before any event
     * queued after it.
     */
    private ScheduledExecutorService executorService;

    /**
     * Detects sessions: a resume opens one, and a pause closes it only if no resume follows within
     * one second.
     */
    private class ApplicationLifecycleManager implements Application.ActivityLifecycleCallbacks {
        /**
         * Message code for the delayed session end posted on each pause.
         */
        private final int ONCE_USE = 1;

        /**
         * 0 means no session is open; set on the first resume of a session and reset after the
         * session-end message is handled.
         */
        private long startTime = 0;
        private long endTime = 0;
        /**
         * Time this manager was created (during the constructor), used as the start when a pause
         * arrives before any resume was seen.
         */
        private long initTime = System.currentTimeMillis();

        /**
         * Bound to the main looper; lifecycle callbacks also arrive on the main thread, so
         * startTime and endTime are only touched from that thread.
         */
        private Handler mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ONCE_USE) {
                    Logger.d(TAG, "msg.what: ONCE_USE");
                    // A pause without a recorded resume (for example, an activity resumed before
                    // these callbacks were registered) still gets a foreground report, timed from
                    // initTime.
                    if (startTime == 0) {
                        onForeground();
                        startTime = initTime;
                    }
                    // onBackground is queued before onceUse queues its event, so the executor
                    // delivers background first and then "_onceuse_".
                    onBackground();
                    onceUse();
                    // Clearing both times lets the next resume open a fresh session.
                    startTime = 0;
                    endTime = 0;
                }
            }
        };

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Logger.d(TAG, "onActivityResumed, process:" + android.os.Process.myPid());
            // Only the first resume of a session reports foreground; later resumes within the same
            // session just cancel the pending end.
            if (startTime == 0) {
                onForeground();
                startTime = System.currentTimeMillis();
            }
            // Cancels a pending session end, so going from activity A to B (pause A, then resume B
            // within one second) stays one session.
            mainHandler.removeMessages(ONCE_USE);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Logger.d(TAG, "onActivityPaused, process:" + android.os.Process.myPid());
            // Overwritten on every pause, so the last pause before the delay expires marks the
            // session end.
            endTime = System.currentTimeMillis();
            mainHandler.removeMessages(ONCE_USE);
            // Restarts the one-second wait: a pause at t=5000 with no resume by t=6000 ends the
            // session with endTime 5000.
            mainHandler.sendEmptyMessageDelayed(ONCE_USE, 1000);
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        private void onceUse() {
            // Example: startTime 10000 and endTime 70000 give duration 60000, which is sent as the
            // string "60000".
            long duration = endTime - startTime;
            Logger.d(TAG, "onceUse, startTime:" + startTime + ", endTime:" + endTime + ", duration:"
                    + duration);
            // Skips the event if either time was never set or the clock gave a non-positive span.
            if (startTime > 0 && endTime > 0 && duration > 0) {
                Map<String, String> map = new HashMap<>();
                map.put("startTime", String.valueOf(startTime));
                map.put("endTime", String.valueOf(endTime));
                map.put("duration", String.valueOf(duration));
                onEvent("_onceuse_", null, map);
            }
        }

    }

    /**
     * Loads the plugin, builds the SDK implementation by reflection and wraps it in
     * sdkInstanceReflector; it runs on the caller thread or as the first executor task.
     */
    private void realInit() {
        long start = System.currentTimeMillis();
        Logger.d(TAG, "##### UsageStatsProxy3 inner init 1, " + (System.currentTimeMillis() - start));
        pluginMgr = new PluginMgr(context);
        pluginMgr.loadPlugin();

        try {
            // The class is looked up only in the plugin's dex class loader, so it must exist in
            // the loaded plugin.
            Class<?> cls = pluginMgr.getDexClassLoader().loadClass(
                    "com.meizu.statsapp.v3.lib.plugin.sdk.SDKInstanceImpl");
            Constructor<?> construct = cls.getDeclaredConstructor(Context.class, int.class,
                    String.class, String.class, String.class);
            construct.setAccessible(true);

            // Arguments must match the constructor signature above in order; the config travels as
            // its toString text, and the plugin version comes from the manager.
            Object obj = construct.newInstance(context, pkgType, pkgKey, initConfig.toString(),
                    pluginMgr.getUsedVersion());
            // Registers the loaded class with ReflectionCache before the reflector wraps the
            // instance.
            ReflectionCache.build().addExtra(obj.getClass());
            sdkInstanceReflector = new SDKInstanceReflector(obj);
            Logger.d(TAG,
                    "##### UsageStatsProxy3 inner init 2, " + (System.currentTimeMillis() - start));
        } catch (ClassNotFoundException e) {
            // Each reflective failure is only logged, so sdkInstanceReflector stays null and the
            // code below still runs.
            Logger.e(TAG, e.getMessage());
        } catch (NoSuchMethodException e) {
            Logger.e(TAG, e.getMessage());
        } catch (InstantiationException e) {
            Logger.e(TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.e(TAG, e.getMessage());
        } catch (InvocationTargetException e) {
            Logger.e(TAG, e.getMessage());
        }

        // Runs whether or not the SDK instance was created.
        pluginMgr.update();
        Logger.d(TAG,
                "##### UsageStatsProxy3 inner init 3, " + (System.currentTimeMillis() - start));
    }

    /**
     * Checks arguments in order and throws IllegalArgumentException on the first failure, before
     * any field or executor is set up.
     */
    private UsageStatsProxy3(Application application, int pkgType, String pkgKey,
            InitConfig initConfig) {
        if (null == application) {
            throw new IllegalArgumentException("The context is null!");
        }
        if (TextUtils.isEmpty(pkgKey)) {
            throw new IllegalArgumentException("pkgKey is null!");
        }
        if (null == initConfig) {
            throw new IllegalArgumentException("initConfig is null!");
        }
        // Requires API level 16 or higher.
        if (Build.VERSION.SDK_INT <= 15) {
            throw new IllegalArgumentException("android OS version too low!");
        }
        mApplication = application;
        // Keeps the application context rather than any activity, because the instance lives for
        // the whole process.
        this.context = mApplication.getApplicationContext();
        this.pkgKey = pkgKey;
        this.pkgType = pkgType;
        this.initConfig = initConfig;
        // In debug builds, log output also goes to the app's external files directory; this is
        // skipped when that directory is unavailable and getExternalFilesDir returns null.
        if (Logger.sDebug) {
            File logDir = context.getExternalFilesDir(null);
            if (logDir != null) {
                Logger.setHook(new EncryptLogger(logDir.getAbsolutePath()));
            }
        }
        long start = System.currentTimeMillis();
        Logger.d(TAG, "##### UsageStatsProxy3 init");
        // Created before realInit is chosen, so both the async init and all later tasks share this
        // one ordered queue.
        executorService = Executors.newSingleThreadScheduledExecutor();
        // With mainThreadInit, the caller blocks through plugin loading; otherwise realInit
        // becomes the first executor task.
        if (initConfig.mainThreadInit) {
            realInit();
        } else {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    realInit();
                }
            });
        }

        // Callbacks may fire before an async realInit ends, but the tasks they queue wait behind
        // it on the executor.
        registerApplicationLifeCycle();
        // The boot event is queued after realInit; the task calls onEvent, which queues the real
        // send as a further task.
        if (!initConfig.noBootUp) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    onEvent("_bootup_", null, null);
                }
            });
        }
        Logger.d(TAG,
                "##### UsageStatsProxy3 init complete, " + (System.currentTimeMillis() - start));
    }

    /**
     * The first successful call fixes the configuration; later calls are ignored even if their
     * arguments differ.
     */
    public static void init(Application application, PkgType pkgType, String pkgKey,
            InitConfig initConfig) {
        if (null == usageStatsProxy) {
            synchronized (lock) {
                if (null == usageStatsProxy) {
                    usageStatsProxy =
                            new UsageStatsProxy3(application, pkgType.value(), pkgKey, initConfig);
                }
            }
        }
    }

    /**
     * 使用默认配置进行初始化
     */
    public static void init(Application application, PkgType pkgType, String pkgKey) {
        if (null == usageStatsProxy) {
            synchronized (lock) {
                if (null == usageStatsProxy) {
                    // Default InitConfig, built only when this call actually creates the instance.
                    InitConfig initConfig = new InitConfig();
                    usageStatsProxy =
                            new UsageStatsProxy3(application, pkgType.value(), pkgKey, initConfig);
                }
            }
        }
    }

    /**
     * Fails fast with IllegalStateException instead of returning null when neither init overload
     * has run.
     */
    public static UsageStatsProxy3 getInstance() {
        if (usageStatsProxy == null) {
            throw new IllegalStateException(
                    "UsageStatsProxy3 is not initialised - invoke at least once with parameterised init");
        } else {
            return usageStatsProxy;
        }
    }

    /**
     * Kept for compatibility; does nothing.
     */
    @Deprecated
    public void setCtaOk() {
    }

    /**
     * Pattern shared by the forwarding methods below: a null key is dropped silently, and the call
     * runs later on the executor, where a missing reflector only logs a warning.
     */
    public void onEvent(final String eventId, final String label, final Map<String, String> map) {
        if (null != eventId) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    if (sdkInstanceReflector == null) {
                        Logger.w(TAG, "onEvent, sdkInstanceReflector is NULL!");
                    } else {
                        sdkInstanceReflector.onEvent(eventId, label, map);
                    }
                }
            });
        }
    }

    /**
     * Same queuing as onEvent, but forwards to the reflector's onEventRealtime; what that changes
     * is decided by the loaded implementation.
     */
    public void onEventRealtime(final String eventId, final String label,
            final Map<String, String> map) {
        if (null != eventId) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    if (sdkInstanceReflector == null) {
                        Logger.w(TAG, "onEventRealtime, sdkInstanceReflector is NULL!");
                    } else {
                        sdkInstanceReflector.onEventRealtime(eventId, label, map);
                    }
                }
            });
        }
    }

    /**
     * Like onEvent, with a package name passed through to the reflector unchanged.
     */
    public void onEventLib(final String eventId, final String label, final Map<String, String> map,
            final String pkgName) {
        if (null != eventId) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    if (sdkInstanceReflector == null) {
                        Logger.w(TAG, "onEventLib, sdkInstanceReflector is NULL!");
                    } else {
                        sdkInstanceReflector.onEventLib(eventId, label, map, pkgName);
                    }
                }
            });
        }
    }

    /**
     * Realtime counterpart of onEventLib with the same queuing and null handling.
     */
    public void onEventRealtimeLib(final String eventId, final String label,
            final Map<String, String> map, final String pkgName) {
        if (null != eventId) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    if (sdkInstanceReflector == null) {
                        Logger.w(TAG, "onEventRealtimeLib, sdkInstanceReflector is NULL!");
                    } else {
                        sdkInstanceReflector.onEventRealtimeLib(eventId, label, map, pkgName);
                    }
                }
            });
        }
    }

    /**
     * Forwards to the reflector's onEventFramework with the given package name.
     */
    public void onEventFramework(final String eventId, final String label,
            final Map<String, String> map, final String pkgName) {
        if (null != eventId) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    if (sdkInstanceReflector == null) {
                        Logger.w(TAG, "onEventLib, sdkInstanceReflector is NULL!");
                    } else {
                        sdkInstanceReflector.onEventFramework(eventId, label, map, pkgName);
                    }
                }
            });
        }
    }

    /**
     * Realtime counterpart of onEventFramework.
     */
    public void onEventRealtimeFramework(final String eventId, final String label,
            final Map<String, String> map, final String pkgName) {
        if (null != eventId) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    if (sdkInstanceReflector == null) {
                        Logger.w(TAG, "onEventRealtimeLib, sdkInstanceReflector is NULL!");
                    } else {
                        sdkInstanceReflector.onEventRealtimeFramework(eventId, label, map, pkgName);
                    }
                }
            });
        }
    }

    /**
     * Keyed by logType rather than an event id; a null logType is dropped, but a null map is
     * forwarded as is.
     */
    public void onLog(final String logType, final Map<String, String> map) {
        if (null != logType) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    if (sdkInstanceReflector == null) {
                        Logger.w(TAG, "onLog, sdkInstanceReflector is NULL!");
                    } else {
                        sdkInstanceReflector.onLog(logType, map);
                    }
                }
            });
        }
    }

    /**
     * Realtime counterpart of onLog.
     */
    public void onLogRealtime(final String logType, final Map<String, String> map) {
        if (null != logType) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    if (sdkInstanceReflector == null) {
                        Logger.w(TAG, "onLogRealtime, sdkInstanceReflector is NULL!");
                    } else {
                        sdkInstanceReflector.onLogRealtime(logType, map);
                    }
                }
            });
        }
    }

    /**
     * 记录某个时间段内的后台使用时长
     * 
     * @param startTime 开始时间点(ms)
     * @param endTime 结束时间点(ms)
     * @param duration 时间时长(ms)
     */
    public void onBackgroundUse(final long startTime, final long endTime, final long duration) {
        // No argument check, because the three values are primitives; they are forwarded
        // unchanged, even if they do not agree with each other.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (sdkInstanceReflector == null) {
                    Logger.w(TAG, "onBackgroundUse, sdkInstanceReflector is NULL!");
                } else {
                    sdkInstanceReflector.onBackgroundUse(startTime, endTime, duration);
                }
            }
        });
    }

    /**
     * A null page name is dropped; the name is what the reflector gets for this page.
     */
    public void onPageStart(final String pageName) {
        if (null != pageName) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    if (sdkInstanceReflector == null) {
                        Logger.w(TAG, "onPageStart, sdkInstanceReflector is NULL!");
                    } else {
                        sdkInstanceReflector.onPageStart(pageName);
                    }
                }
            });
        }
    }

    /**
     * Queued after any earlier onPageStart on the same executor, so a start and stop from one
     * thread reach the reflector in that order.
     */
    public void onPageStop(final String pageName) {
        if (null != pageName) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    if (sdkInstanceReflector == null) {
                        Logger.w(TAG, "onPageStop, sdkInstanceReflector is NULL!");
                    } else {
                        sdkInstanceReflector.onPageStop(pageName);
                    }
                }
            });
        }
    }

    /**
     * Unlike the event methods, a null source is not filtered and is forwarded as is.
     */
    public void setSource(final String source) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (sdkInstanceReflector == null) {
                    Logger.w(TAG, "setSource, sdkInstanceReflector is NULL!");
                } else {
                    sdkInstanceReflector.setSource(source);
                }
            }
        });
    }

    /**
     * Synchronous read; returns null until realInit has set the reflector, even if setSource was
     * already queued.
     */
    public String getSource() {
        if (sdkInstanceReflector == null) {
            Logger.w(TAG, "getSource, sdkInstanceReflector is NULL!");
            return null;
        } else {
            return sdkInstanceReflector.getSource();
        }
    }

    /**
     * A null map is ignored rather than forwarded.
     */
    public void setAttributes(final Map<String, String> map) {
        if (null != map) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    if (sdkInstanceReflector == null) {
                        Logger.w(TAG, "setAttributes, sdkInstanceReflector is NULL!");
                    } else {
                        sdkInstanceReflector.setAttributes(map);
                    }
                }
            });
        }
    }

    /**
     * Kept for compatibility; does nothing.
     */
    @Deprecated
    public void setActive(final boolean isActive) {
    }

    /**
     * Always false.
     */
    @Deprecated
    public boolean isActive() {
        return false;
    }

    @Deprecated
    public void setDebug(boolean isDebug) {
    }

    /**
     * Always false.
     */
    @Deprecated
    public boolean isDebug() {
        return false;
    }

    /**
     * Queued like the public calls, and forwards numLimit unchanged.
     */
    private void setBulkLimit(final int numLimit) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (sdkInstanceReflector == null) {
                    Logger.w(TAG, "setBulkLimit, sdkInstanceReflector is NULL!");
                } else {
                    sdkInstanceReflector.setBulkLimit(numLimit);
                }
            }
        });
    }

    /**
     * Reads the reflector directly on the calling thread, without the executor; returns null
     * before realInit succeeds.
     */
    public String getSessionId() {
        if (sdkInstanceReflector == null) {
            Logger.w(TAG, "getSessionId, sdkInstanceReflector is NULL!");
            return null;
        } else {
            return sdkInstanceReflector.getSessionId();
        }
    }

    /**
     * Same direct read as getSessionId; null before the SDK instance exists.
     */
    public String getUMID() {
        if (sdkInstanceReflector == null) {
            Logger.w(TAG, "getUMID, sdkInstanceReflector is NULL!");
            return null;
        } else {
            return sdkInstanceReflector.getUMID();
        }
    }

    public String getFlymeUID() {
        if (sdkInstanceReflector == null) {
            Logger.w(TAG, "getFlymeUID, sdkInstanceReflector is NULL!");
            return null;
        } else {
            return sdkInstanceReflector.getFlymeUID();
        }
    }

    /**
     * Returns 0 instead of null when the reflector is missing, which callers cannot tell apart
     * from a real zero duration.
     */
    public long getPageDuration(String pageName) {
        if (sdkInstanceReflector == null) {
            Logger.w(TAG, "getPageDuration, sdkInstanceReflector is NULL!");
            return 0;
        } else {
            return sdkInstanceReflector.getPageDuration(pageName);
        }
    }

    /**
     * pluginMgr is set at the start of realInit, so this can work even when building the SDK
     * instance failed.
     */
    public String getSdkVersion() {
        if (pluginMgr == null) {
            Logger.w(TAG, "getSdkVersion, pluginMgr is NULL!");
            return null;
        } else {
            return pluginMgr.getUsedVersion();
        }
    }

    /**
     * May return null while an async realInit has not reached its first step.
     */
    public PluginMgr getPluginMgr() {
        return pluginMgr;
    }

    /**
     * Queued so the foreground report runs after realInit and in order with the events around it.
     */
    private void onForeground() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (sdkInstanceReflector == null) {
                    Logger.w(TAG, "onForeground, sdkInstanceReflector is NULL!");
                } else {
                    sdkInstanceReflector.onForeground();
                }
            }
        });
    }

    private void onBackground() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (sdkInstanceReflector == null) {
                    Logger.w(TAG, "onBackground, sdkInstanceReflector is NULL!");
                } else {
                    sdkInstanceReflector.onBackground();
                }
            }
        });
    }

    /**
     * Unregisters any earlier manager before adding a new one, so only one set of callbacks is
     * active and session state starts fresh.
     */
    private void registerApplicationLifeCycle() {
        if (null != mApplication) {
            if (lifecycleManager != null) {
                mApplication.unregisterActivityLifecycleCallbacks(lifecycleManager);
                lifecycleManager = null;
            }
            lifecycleManager = new ApplicationLifecycleManager();
            mApplication.registerActivityLifecycleCallbacks(lifecycleManager);
        }
    }
    
}
