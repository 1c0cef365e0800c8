/*
 * Decides whether a theme may be used by finding its licence and checking it with a public-key
 * signature. checkThemeLicense looks first in a local licence file, then in the cache for the
 * theme's version, and last asks the server and saves the answer. verifyLicense then checks the
 * fixed header, the validity window and a signature that ties the licence to the package name, the
 * device id and the MD5 of the theme file. A failed check can delete the theme. The save methods
 * store licences that arrive with downloads, and verifyLocalLicense checks a downloaded file
 * against the licence for its version.
 */
package com.meizu.customizecenter.common.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;
import com.meizu.customizecenter.common.theme.common.converter.DaoConverter;
import com.meizu.customizecenter.common.theme.common.converter.ThemeFileUtils;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.service.ApiHost;
import com.meizu.customizecenter.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeLicenseManager extends LicenseManagerBase {

    private ThemeLicenseManager(Context context) {
        this.context = context;
    }

    protected static ThemeLicenseManager instance = null;

    /**
     * The first call creates the instance; later calls return it whatever context they pass.
     */
    public static ThemeLicenseManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeLicenseManager(context);
        }
        return instance;
    }

    /**
     * Verifies the license's header, validity period and signature for the theme.
     */
    protected boolean verifyLicense(ThemeData theme, byte[] licenseBytes, boolean isFromLocal) {
        // Every failed step logs or returns with isOk still false; only a passing signature check
        // sets it true.
        boolean isOk = false;
        // Layout read below: bytes 0 to 3 are a header in which byte 2 must be 1 or 2, bytes 4 to
        // 131 are the 128-byte signature, bytes 132 to 259 are signed data, and bytes 260 to 267
        // hold the start and end values. A licence therefore needs at least 268 bytes.
        if (268 > licenseBytes.length) {
            Logger.e("LicenseManager", "checkThemeLicense, license's length is error. length="
                    + licenseBytes.length);
        } else if (77 != licenseBytes[0] || 66 != licenseBytes[1]
                || (1 != licenseBytes[2] && 2 != licenseBytes[2])) {
            Logger.e("LicenseManager", "checkThemeLicense, license's beginning bits are not right.");
        } else {
            // The file's MD5 is part of the signed data, so any change to the theme file makes the
            // signature fail.
            byte[] md5 = ThemeFileUtils.getMd5(theme.getPath());
            if (null == md5) {
                Logger.e("LicenseManager", "checkThemeLicense, fail to get md5.");
            } else {
                byte[] verifyBytes = null;

                try {
                    // The 4-byte values at offsets 260 and 264 bound the validity window; the same
                    // 8 bytes end verifyBytes, so altering them breaks the signature.
                    Calendar startTime = toCalendar(readInt(licenseBytes, 260));
                    Calendar endTime = toCalendar(readInt(licenseBytes, 264));

                    // For themes under the theme directory, a licence from the cache or the server
                    // with byte 3 equal to 0 is rejected before the time and signature checks; a
                    // local licence file is exempt.
                    if (theme.getPath().startsWith(ThemePathConfig.themeDir)) {
                        if (!isFromLocal && 0 == licenseBytes[3]) {
                            return isOk;
                        }
                    }

                    Calendar calendar = Calendar.getInstance();
                    // The current time must lie inside the window; a time equal to either bound
                    // passes, because only before and after reject it.
                    if (calendar.before(startTime) || calendar.after(endTime)) {
                        return isOk;
                    }

                    // A licence verifies only if it was signed over exactly this sequence: byte 3,
                    // the 128 bytes at 132, the package name, the device id, the MD5, then the 8
                    // window bytes. Changing the order or any part makes every licence fail.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream(licenseBytes.length);
                    baos.write(licenseBytes[3]);
                    baos.write(licenseBytes, 132, 128);
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    baos.write(theme.getPackageName().getBytes());
                    baos.write(getDeviceId().getBytes());
                    baos.write(md5);
                    baos.write(licenseBytes, 260, 8);

                    verifyBytes = baos.toByteArray();

                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();  // never happen
                }

                if (null == verifyBytes) {
                    Logger.e("LicenseManager", "checkThemeLicense, fail to generate verifyBytes.");
                } else {
                    // A missing signature instance or public key, an invalid key or a signature
                    // error is logged and leaves the result false.
                    Signature signature = createSignature();
                    if (null == signature) {
                        Logger.e("LicenseManager", "checkThemeLicense, fail to generate signature instance.");
                    } else {
                        PublicKey publicKey = null;
                        try {
                            publicKey = loadPublicKey();
                        } catch (CertificateException e1) {
                            e1.printStackTrace();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            if (null == publicKey) {
                                Logger.e("LicenseManager", "checkThemeLicense, fail to get PublicKey.");
                            } else {
                                signature.initVerify(publicKey);
                                signature.update(verifyBytes);
                                // The signature checked is the 128 bytes starting at offset 4 of
                                // the licence.
                                isOk = signature.verify(licenseBytes, 4, 128);
                            }
                        } catch (InvalidKeyException e) {
                            e.printStackTrace();
                        } catch (SignatureException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }
        return isOk;
    }

    /**
     * Asks the server for licence version 2 of this package and version code, using the theme's
     * mzos. Returns the "license" string under "value", or null for an empty response or a JSON
     * error.
     */
    private String requestLicense(String packageName, int version, int mzos) {
        String license = null;

        List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
        nvps.add(new BasicNameValuePair("package_name", packageName));
        nvps.add(new BasicNameValuePair("version_code", String.valueOf(version)));
        nvps.add(new BasicNameValuePair("license_version", "2"));

        String result = DaoConverter.requestString(context,
                licenseUrl, null, nvps, mzos);
        if (!TextUtils.isEmpty(result)) {
            JSONObject resObj = null;
            try {
                resObj = new JSONObject(result);
                resObj = resObj.getJSONObject("value");
                if (resObj != null) {
                    Logger.d("OnlineThemeFragments", "RES_LICENSE received");
                    license = resObj.getString("license");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return license;
    }


    /**
     * Reports only whether a cached licence exists for this package and version; it neither
     * verifies it nor reads the local licence file.
     */
    public boolean hasLicense(ThemeData theme) {
        if (null == theme) {
            return false;
        }

        byte[] bs = getCachedLicense(theme.getPackageName(), theme.getVersion());
        return null != bs;
    }

    private static final String licenseUrl = "http://" + ApiHost.API_HOST + "/themes/public/license/load";

    /**
     * Runs checkThemeLicense with deletion on failure enabled.
     */
    public boolean isAuthorized(ThemeData theme) {
        return checkThemeLicense(theme, true);
    }

    public boolean checkThemeLicense(ThemeData theme, boolean isDeleteTheme) {

        // Themes being installed, extracted or queued pass without any licence check, so a theme
        // in the middle of installation is never deleted here.
        boolean isOk = true;
        if (null == theme) {
            isOk = false;
        } else if (CustomizeCenterApplication.getThemeInstaller().isInstalling(theme) || CustomizeCenterApplication.getThemeInstaller().isExtracting(theme)
                || CustomizeCenterApplication.getThemeInstaller().isQueued(theme)
                ) {
            isOk = true;
        } else {
            // isFromLocal stays true only when readLocalLicense supplied the licence; it controls
            // the byte 3 rule in verifyLicense and is passed to deleteTheme.
            byte[] licenseBytes = readLocalLicense(theme.getPackageName());
            boolean isFromLocal = true;
            if (null == licenseBytes) {
                licenseBytes = getCachedLicense(theme.getPackageName(), theme.getVersion());
                isFromLocal = false;
            }

            if (null == licenseBytes) {
                // The server is asked only when neither store holds a licence; an empty answer
                // fails the check without deleting the theme.
                String license = requestLicense(theme.getPackageName(), theme.getVersion(), theme.getMzos());
                if (TextUtils.isEmpty(license)) {
                    return false;
                }
                licenseBytes = Base64.decode(license, Base64.DEFAULT);

                if (null == licenseBytes) {
                    Logger.e("LicenseManager", "checkThemeLicense, fail to read license.");
                    return false;
                }

                // The decoded licence is saved under the theme's version before it is verified,
                // whether or not it then passes.
                saveLicense(theme.getPackageName(), new LicenseEntry(theme.getVersion(), licenseBytes));
            }

            if (verifyLicense(theme, licenseBytes, isFromLocal)) {
                isOk = true;
            } else {
                isOk = false;
                // The theme is deleted only when verification fails and the caller asked for
                // deletion.
                if (isDeleteTheme) {
                    deleteTheme(theme.getPackageName(), isFromLocal);
                }
            }
        }

        return isOk;
    }

    /**
     * Verifies a theme file against the licence read for its exact version, passing it as not
     * local so the byte 3 rule applies under the theme directory. A failing file is deleted, while
     * a missing licence only returns false.
     */
    public boolean verifyLocalLicense(ThemeData theme) {
        if (null == theme) {
            return false;
        }
        byte[] licenseBytes = readLicense(theme.getPackageName(), theme.getVersion());
        if (null == licenseBytes) {
            return false;
        }
        if (verifyLicense(theme, licenseBytes, false)) {
            return true;
        }
        ThemeFileUtils.deleteFile(theme.getPath());
        return false;
    }

    /**
     * Keeps the licence that came with a theme's download info as its local licence. An empty
     * licence (a free theme) keeps nothing. The licence is base64 as the server sends it.
     */
    public void saveLicense(String packageName, int version, String license) {
        byte[] bytes = decodeLicense(license);
        if (bytes != null) {
            // Stored by package name alone, which is also the only key checkThemeLicense passes
            // when it reads the local licence first.
            saveLocalLicense(packageName, bytes);
        }
    }

    /**
     * Keeps the licence of a theme's patch to the given version, which verifyLocalLicense checks
     * the downloaded patch against.
     */
    public void savePatchLicense(String packageName, int version, String license) {
        byte[] bytes = decodeLicense(license);
        // When decodeLicense returns null nothing is stored, and the caller is not told.
        if (bytes != null) {
            savePatchLicense(packageName, new LicenseEntry(version, bytes));
        }
    }

    /**
     * Returns whether ThemeFileUtils removed the file that getThemeFile gives for the package.
     */
    public boolean deleteThemeFile(String packageName) {
        return ThemeFileUtils.deleteFile(getThemeFile(packageName));
    }
}
