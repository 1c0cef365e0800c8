package com.meizu.archive;

import com.meizu.patch.PatchInfo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.jdom.a.d;
import org.jdom.j;
import org.jdom.p;
import org.xml.sax.InputSource;

public class PatchXmlParser {
    public static PatchInfo parse(FileInputStream fis) throws IOException, p {
        String date = "";
        List elements = null;
        d builder = new d(false);
        BufferedReader br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
        InputSource source = new InputSource(br);
        source.setEncoding("UTF-8");
        List<j> jElementContent = builder.a(source).c().h();
        List<String> paths = new ArrayList<String>();
        for (j element : jElementContent) {
            if ("delete".equals(element.a())) {
                elements = element.h();
                for (j e : (List<j>) elements) {
                    paths.add(e.b("path"));
                }
            } else if ("info".equals(element.a())) {
                date = element.b("date");
            }
        }
        PatchInfo patchInfo = new PatchInfo();
        patchInfo.setDeletedPaths(paths);
        patchInfo.setDate(date);
        return patchInfo;
    }

}
