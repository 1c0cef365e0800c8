package com.meizu.customizecenter.common.ringtone;

import com.meizu.customizecenter.common.AppConstants;

import java.io.File;

/**
 * Where downloaded ringtones live.
 */
public class RingtonePathConfig {
    public static final String ringtoneDir = AppConstants.sdcardDir + File.separator + "Ringtones";
    /** Downloads in progress for ringtoneDir. */
    public static final String ringtoneTmpDir = ringtoneDir + File.separator + ".download";
}
