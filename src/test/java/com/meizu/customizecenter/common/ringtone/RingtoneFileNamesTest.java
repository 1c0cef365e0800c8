package com.meizu.customizecenter.common.ringtone;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Downloaded ringtones are named "name-id", a second copy "name-id_n"; the name shown and the id
 * are read back from the file name.
 */
public class RingtoneFileNamesTest {

    @Test
    public void nameAndIdComeBackFromTheFileName() {
        String fileName = RingtoneFileNames.buildFileName("Morning-Bell", 42);
        assertEquals("Morning-Bell-42", fileName);
        assertEquals("Morning-Bell", RingtoneFileNames.getDisplayName(fileName + ".mp3"));
        assertEquals(42, RingtoneFileNames.getRingtoneId(fileName + ".mp3"));
        // A second download of the same ringtone gets a counter.
        assertEquals("Morning-Bell", RingtoneFileNames.getDisplayName(fileName + "_1.ogg"));
        assertEquals(42, RingtoneFileNames.getRingtoneId(fileName + "_1.ogg"));
        // Files not named by the app show their plain name and have no id.
        assertEquals("chime", RingtoneFileNames.getDisplayName("chime.ogg"));
        assertEquals(-1, RingtoneFileNames.getRingtoneId("chime.ogg"));
    }
}
