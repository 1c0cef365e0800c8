/*
 * Parses a theme manifest with SAX and gathers it into one ThemeData. The MEIZU_THEME start tag
 * creates the object and fills its package and version fields, later info tags fill its display
 * text, and the matching end tag marks parsing finished. The handler is given to a SAX parser and
 * read afterwards through getTheme, which returns null until that end tag has been seen. The
 * locale passed at construction decides which localized info tags are used.
 */
package com.meizu.customizecenter.common.theme.common;

import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.util.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ThemeManifestHandler extends DefaultHandler {
    private ThemeData themeData;
    /**
     * Set only by the closing MEIZU_THEME tag; until then getTheme returns null even when
     * themeData has already been built.
     */
    private boolean parsed;// flag used to mark it parse finished
    private String locale; //current locale

    public ThemeManifestHandler(String currLocale){
        super();
        this.locale = currLocale;
    }

    public ThemeData getTheme(){
        if(parsed){
            return themeData;
        }
        return null;
    }

    @Override
    public void startDocument () throws SAXException {
        super.startDocument();
        //Called when parse document start.
    }

    @Override
    public void endDocument () throws SAXException {
        //Called when parse document end.
        super.endDocument();
    }

    @Override
    public void startElement (String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Parsers that are not namespace-aware report an empty localName, so the qualified name is
        // used instead.
        String localTag = (localName.length() != 0) ? localName : qName;

        if(localTag.equals("MEIZU_THEME")){
            themeData = new ThemeData();
            themeData.setPackageName(attributes.getValue("package"));
            // Integer.valueOf throws NumberFormatException on a missing or non-numeric versionCode
            // or mtpkVersion, and that exception leaves startElement; only mzos is caught, which
            // leaves its value unset.
            themeData.setVersion(Integer.valueOf(attributes.getValue("versionCode")));
            themeData.setVersionName(attributes.getValue("versionName"));
            themeData.setKey(attributes.getValue("key"));
            themeData.setMatchVersion(attributes.getValue("matchVersion"));
            themeData.setMtpkVersion(Integer.valueOf(attributes.getValue("mtpkVersion")));
            try {
                themeData.setMzos(Integer.valueOf(attributes.getValue("mzos")));
            } catch (NumberFormatException e) {
                Logger.d("ThemeManifestHandler", "mzos is none");
            }
        }else if(themeData != null){
            if(localTag.equals("info")){
                String tmpLocale =  attributes.getValue("locale");
                // An info tag with no locale and one whose locale equals the current locale both
                // overwrite the same fields, so the later tag in the document wins; a default info
                // after a matching localized one replaces the localized text.
                if(tmpLocale == null || tmpLocale.isEmpty()){
                    themeData.setName(attributes.getValue("name"));
                    themeData.setAuthor(attributes.getValue("author"));
                    themeData.setDescription(attributes.getValue("description"));
                    themeData.setDate(attributes.getValue("date"));
                }else if(tmpLocale != null && tmpLocale.equals(locale)){
                    themeData.setName(attributes.getValue("name"));
                    themeData.setAuthor(attributes.getValue("author"));
                    themeData.setDescription(attributes.getValue("description"));
                    themeData.setDate(attributes.getValue("date"));
                }
            }
        }

        super.startElement(uri, localName, qName, attributes);
    }

    @Override
    public void endElement (String uri, String localName, String qName) throws SAXException {
        if(themeData != null){
            String localTag = (localName.length() != 0) ? localName : qName;
            if(localTag.equals("MEIZU_THEME")){
                parsed = true;
            }

            super.endElement(uri, localName, qName);
        }
    }
}
