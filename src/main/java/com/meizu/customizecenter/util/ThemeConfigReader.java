/*
 * Reads a fixed device config XML with a SAX parser and keeps, in a map, the text of each
 * default_theme element found inside a theme element, keyed by that element's name attribute. The
 * class is its own SAX handler: startElement and endElement track whether parsing is inside theme
 * and which element is current, and characters stores the value. A single instance is built lazily
 * and parses in its constructor; getValue retries loading only while the map is empty.
 * setCustomEnabled separately switches a flag file under the theme path.
 */
package com.meizu.customizecenter.util;

import com.meizu.customizecenter.common.theme.common.ThemePathConfig;
import com.meizu.customizecenter.common.theme.common.converter.ThemeFileUtils;
import com.meizu.customizecenter.common.theme.common.converter.ThemeUnzipper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ThemeConfigReader extends DefaultHandler {
    private static ThemeConfigReader instance = null;

    private HashMap<String, String> values;
    private String currentElement = null;
    private String defaultThemeName = null;
    private boolean inTheme;
    /**
     * Set after one pass over an existing file, so loadConfig parses at most once. While the file
     * is missing it stays false, and later calls try again.
     */
    private boolean loaded;

    private ThemeConfigReader() {
        values = new HashMap<String, String>();
        inTheme = false;
        loaded = false;
        loadConfig();
    }

    public static synchronized ThemeConfigReader getInstance() {
        if (instance == null) {
            instance = new ThemeConfigReader();
        }
        return instance;
    }

    public void loadConfig() {
        try {
            FileInputStream fis = null;
            File file = new File("/custom/meizu/config/theme.xml");
            // Example: if the file was absent when the instance was built and appears later, the
            // next getValue on the empty map parses it. If the file was parsed but produced no
            // entries, loaded is already true and the retry does nothing.
            if (file.exists() && !loaded) {
                fis = new FileInputStream(file);
                if (fis != null) {
                    parseStream(fis);
                }
                loaded = true;
            }
        } catch (IOException ie) {
            Logger.e("SystemCustomConfigUtils", ie.getMessage());
        } catch (Exception ie) {
            Logger.e("SystemCustomConfigUtils", ie.getMessage());
        }
    }

    private void parseStream(FileInputStream is) {
        if (is != null) {
            try {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp;

                sp = spf.newSAXParser();

                XMLReader xr = sp.getXMLReader();
                try {
                    // Turning off external general and parameter entities keeps the parser from
                    // fetching outside content named in the document. A parser that rejects these
                    // switches just parses with its defaults.
                    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException e) {
                    // The parser does not support switching these features
                }
                xr.setContentHandler(this);
                xr.parse(new InputSource(is));
            } catch (FileNotFoundException e) {
                Logger.e("SystemCustomConfigUtils", e.getMessage());
            } catch (IOException e) {
                Logger.e("SystemCustomConfigUtils", e.getMessage());
            } catch (Exception e) {
                Logger.e("SystemCustomConfigUtils", e.getMessage());
            } finally {
                // The stream is closed here whether parsing succeeded or failed, which is why
                // loadConfig never closes it itself.
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.e("SystemCustomConfigUtils", e.getMessage());
                }
            }
        }
    }

    private void putValue(String key, String value) {
        values.put(key, value);
    }

    public String getValue(String key) {
        if (values.isEmpty()) {
            loadConfig();
        }
        return (String) values.get(key);
    }

    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // A parser that is not namespace-aware reports an empty localName, so the qualified name
        // is used instead. Lowercasing makes tag matching case-insensitive.
        localName = localName.length() != 0 ? localName : qName;
        localName = localName.toLowerCase(Locale.getDefault());

        if (localName.equals("theme")) {
            inTheme = true;
        }

        if (inTheme) {
            if (localName.equals("default_theme")) {
                // The name attribute is held until the element's text arrives in characters, where
                // it becomes the map key. If the attribute is absent, the key is null.
                defaultThemeName = attributes.getValue("name");
            }
        }
        currentElement = localName;
    }

    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        String name = localName.length() != 0 ? localName : qName;
        name = name.toLowerCase(Locale.getDefault());

        if (name.equals("theme")) {
            inTheme = false;
        }
        super.endElement(uri, localName, qName);
    }

    public void characters(char ch[], int start, int length)
            throws SAXException {
        // currentElement is cleared after storing, so text that arrives later, such as whitespace
        // after the closing tag, is not written under the same key.
        if (currentElement != null) {
            if (currentElement.equals("default_theme")) {
                String value = new String(ch, start, length);
                putValue(defaultThemeName, value);
                currentElement = null;
            }
        }
    }

    public void setCustomEnabled(boolean enabled) {
        // Called before the flag file is touched. Enabling deletes the flag path; disabling
        // creates a no_custom file inside it, readable and executable by all users, only if that
        // file is not already there.
        ThemeUnzipper.ensureTempDirectory();
        if (enabled) {
            ThemeFileUtils.deleteFile(ThemePathConfig.customFlagPath);
        } else {
            File file = new File(ThemePathConfig.customFlagPath + File.separator + "no_custom");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    file.setExecutable(true, false);
                    file.setReadable(true, false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
