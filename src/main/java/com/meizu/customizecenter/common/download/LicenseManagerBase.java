package com.meizu.customizecenter.common.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;
import com.meizu.customizecenter.common.theme.common.converter.ThemeFileUtils;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Calendar;

/**
 * Where licences are kept and how they are read.
 * <ul>
 * <li>Local licence: the licence that came with a download, a file
 * "&lt;themeDir&gt;/.license/&lt;package&gt;" holding the licence bytes.</li>
 * <li>Cached licence: a licence fetched from the server, kept in the preferences named by
 * {@link #licenseStore} under the package, as "&lt;version&gt;:&lt;base64&gt;".</li>
 * <li>Patch licence: the licence of a downloaded patch, a file
 * "&lt;patchDir&gt;/&lt;package&gt;.license" holding the 4-byte version and the licence bytes.</li>
 * </ul>
 * Licences are signed by the server with SHA1withRSA; the public key is the certificate in the
 * app's assets at {@link #CERTIFICATE_ASSET}. Without that certificate no licence verifies.
 */
public class LicenseManagerBase {
    private static final String TAG = "LicenseManager";
    public static final String CERTIFICATE_ASSET = "license/theme_license.cer";

    protected Context context;
    /** Name of the preferences holding cached licences. */
    protected String licenseStore = "theme_license";

    /**
     * Seconds since the epoch, as licences store their validity bounds.
     */
    protected Calendar toCalendar(int seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis((seconds & 0xFFFFFFFFL) * 1000L);
        return calendar;
    }

    /**
     * Big-endian int at offset.
     */
    protected int readInt(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xFF) << 24) | ((bytes[offset + 1] & 0xFF) << 16)
                | ((bytes[offset + 2] & 0xFF) << 8) | (bytes[offset + 3] & 0xFF);
    }

    /**
     * The device identity licences are bound to. Never null.
     */
    protected String getDeviceId() {
        String imei = SystemUtils.getImei();
        return imei == null ? "" : imei;
    }

    protected Signature createSignature() {
        try {
            return Signature.getInstance("SHA1withRSA");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    protected PublicKey loadPublicKey() throws CertificateException, IOException {
        InputStream in = context.getAssets().open(CERTIFICATE_ASSET);
        try {
            return CertificateFactory.getInstance("X.509").generateCertificate(in).getPublicKey();
        } finally {
            in.close();
        }
    }

    /**
     * The cached licence of the package, only when it was issued for this version.
     */
    protected byte[] getCachedLicense(String packageName, int version) {
        String stored = getStore().getString(packageName, null);
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        int colon = stored.indexOf(':');
        try {
            if (colon < 0 || Integer.parseInt(stored.substring(0, colon)) != version) {
                return null;
            }
            return Base64.decode(stored.substring(colon + 1), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "bad cached license of " + packageName);
            return null;
        }
    }

    /**
     * A licence as the server sends it, base64; null for an empty licence (a free item) or one
     * that is not base64.
     */
    protected static byte[] decodeLicense(String license) {
        if (TextUtils.isEmpty(license)) {
            return null;
        }
        try {
            return Base64.decode(license, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "license is not base64");
            return null;
        }
    }

    protected void saveLicense(String packageName, LicenseEntry entry) {
        if (TextUtils.isEmpty(packageName) || entry == null || entry.getLicense() == null) {
            return;
        }
        getStore().edit().putString(packageName,
                entry.getVersion() + ":" + Base64.encodeToString(entry.getLicense(), Base64.NO_WRAP)).apply();
    }

    protected byte[] readLocalLicense(String packageName) {
        return ThemeFileUtils.readFileBytes(getLocalLicenseFile(packageName).getPath());
    }

    protected boolean saveLocalLicense(String packageName, byte[] license) {
        return writeFile(getLocalLicenseFile(packageName), license);
    }

    /**
     * The patch licence of the package, only when it was issued for this version.
     */
    protected byte[] readLicense(String packageName, int version) {
        byte[] bytes = ThemeFileUtils.readFileBytes(getThemeFile(packageName));
        if (bytes == null || bytes.length <= 4 || readInt(bytes, 0) != version) {
            return null;
        }
        byte[] license = new byte[bytes.length - 4];
        System.arraycopy(bytes, 4, license, 0, license.length);
        return license;
    }

    protected boolean savePatchLicense(String packageName, LicenseEntry entry) {
        byte[] license = entry.getLicense();
        byte[] bytes = new byte[license.length + 4];
        int version = entry.getVersion();
        bytes[0] = (byte) (version >>> 24);
        bytes[1] = (byte) (version >>> 16);
        bytes[2] = (byte) (version >>> 8);
        bytes[3] = (byte) version;
        System.arraycopy(license, 0, bytes, 4, license.length);
        return writeFile(new File(getThemeFile(packageName)), bytes);
    }

    /**
     * The path of the package's patch licence file.
     */
    protected String getThemeFile(String packageName) {
        return ThemePathConfig.patchDir + File.separator + packageName + ".license";
    }

    /**
     * A theme whose licence failed: its file and database rows go, and so does the licence that
     * failed (the local one when isFromLocal, else the cached one).
     */
    protected void deleteTheme(String packageName, boolean isFromLocal) {
        if (isFromLocal) {
            ThemeFileUtils.deleteFile(getLocalLicenseFile(packageName));
        } else {
            getStore().edit().remove(packageName).apply();
        }
        ThemeData theme = CustomizeCenterApplication.getDatabaseHelper().getThemeByPackage(packageName);
        if (theme != null && theme.getPath() != null) {
            ThemeFileUtils.deleteFile(theme.getPath());
            CustomizeCenterApplication.getDatabaseHelper().deleteThemeByPackage(theme.getPath());
        }
        Logger.e(TAG, "license of " + packageName + " failed, theme deleted");
    }

    private SharedPreferences getStore() {
        return context.getSharedPreferences(licenseStore, Context.MODE_PRIVATE);
    }

    private File getLocalLicenseFile(String packageName) {
        return new File(ThemePathConfig.themeDir + File.separator + ".license", packageName);
    }

    private static boolean writeFile(File file, byte[] bytes) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(bytes);
                return true;
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
