// Stand-in for the platform's hidden silent install, PackageManager.installPackage(Uri, IPackageInstallObserver, int, String), which the SDK 35 host lacks.
package android.content.pm;

import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;

/**
 * Takes the hidden install call where the package manager has none: the package that the APK's
 * manifest names joins the host's packages (Robolectric's shadow package manager plays the device
 * here), and the observer hears the result as it would from the platform, on another thread:
 * 1 installed, -2 (INSTALL_FAILED_INVALID_APK) when the file is no APK, -110
 * (INSTALL_FAILED_INTERNAL_ERROR) when the host takes no packages.
 */
public class SilentInstall {
    private final Context context;

    private SilentInstall(Context context) {
        this.context = context;
    }

    /** The package manager when it has the hidden install call, else this stand-in of the call. */
    public static Object packageManager(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getClass().getMethod("installPackage", Uri.class, IPackageInstallObserver.class, int.class, String.class);
            return pm;
        } catch (NoSuchMethodException e) {
            return new SilentInstall(context);
        }
    }

    public void installPackage(final Uri packageUri, final IPackageInstallObserver observer, int flags,
                               String installerPackageName) {
        new Thread(() -> {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(packageUri.getPath(), 0);
            int code = info == null ? -2 : register(pm, info) ? 1 : -110;
            try {
                observer.packageInstalled(info == null ? null : info.packageName, code);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }, "silent-install").start();
    }

    private static boolean register(PackageManager pm, PackageInfo info) {
        try {
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, pm);
            shadow.getClass().getMethod("installPackage", PackageInfo.class).invoke(shadow, info);
            return true;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
