/*
 * Turns patch.xml into a PatchInfo. The path attribute of every child of each <delete> element
 * directly under the root becomes a deleted path, and the date attribute of an <info> element
 * becomes the date. The input is decoded as UTF-8 without DTD validation, and the caller owns and
 * closes the stream.
 */
package com.meizu.archive;

import com.meizu.patch.PatchInfo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

public class PatchXmlParser {
    public static PatchInfo parse(FileInputStream fis) throws IOException, JDOMException {
        String date = "";
        List elements = null;
        SAXBuilder builder = new SAXBuilder(false);
        BufferedReader br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
        InputSource source = new InputSource(br);
        source.setEncoding("UTF-8");
        // With several <info> elements the last date wins, and without one the date stays empty. A
        // <delete> child with no path attribute adds null to the list.
        List<Element> jElementContent = builder.build(source).getRootElement().getChildren();
        List<String> paths = new ArrayList<String>();
        for (Element element : jElementContent) {
            if ("delete".equals(element.getName())) {
                elements = element.getChildren();
                for (Element e : (List<Element>) elements) {
                    paths.add(e.getAttributeValue("path"));
                }
            } else if ("info".equals(element.getName())) {
                date = element.getAttributeValue("date");
            }
        }
        PatchInfo patchInfo = new PatchInfo();
        patchInfo.setDeletedPaths(paths);
        patchInfo.setDate(date);
        return patchInfo;
    }

}
