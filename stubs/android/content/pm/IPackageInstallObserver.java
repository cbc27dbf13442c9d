// Stand-in for the platform's hidden AIDL interface android.content.pm.IPackageInstallObserver
// (absent from the public SDK and from android-all 15): the callback that the package manager's
// hidden installPackage(Uri, IPackageInstallObserver, int, String) reports an install result to.
package android.content.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPackageInstallObserver extends IInterface {

    void packageInstalled(String packageName, int returnCode) throws RemoteException;

    abstract class Stub extends Binder implements IPackageInstallObserver {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
