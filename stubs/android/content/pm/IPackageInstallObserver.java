// Stand-in for the platform's hidden install observer (android.content.pm.IPackageInstallObserver), which the SDK 35 host no longer has.
package android.content.pm;

import android.os.RemoteException;

/**
 * Hears how an install ended: the package and the platform's result code (1 installed).
 */
public interface IPackageInstallObserver {

    void packageInstalled(String packageName, int returnCode) throws RemoteException;

    /** What an observer of the app extends. */
    abstract class Stub implements IPackageInstallObserver {
    }
}
