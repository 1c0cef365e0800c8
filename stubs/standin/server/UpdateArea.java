// Stand-in for the programs' servers: the update server the self-update SDK asks.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The update server (com.meizu.update's SERVER_URL, path prefix /update), answering from the
 * catalogue's "apps" list of latest releases:
 * <ul>
 * <li>/update/check (package_name, version_code): value {@code {"exists_update","package_name",
 * "version_code","version_name","size","url","description"}}, the release fields empty when the
 * catalogue has nothing newer;</li>
 * <li>/update/plugins (plugins=[{package_name,version_name,host_package}]): value = one
 * {@code {"package_name","exists_update","version_name","url","size"}} per plugin the catalogue
 * knows, newer meaning a higher dotted version name;</li>
 * <li>/files/apps/{package}.apk: the release's file ({@link #apk}), whose length the answers
 * above give as "size".</li>
 * </ul>
 */
final class UpdateArea implements Routes.Area {
    private final Catalogue cat;

    UpdateArea(Catalogue cat) {
        this.cat = cat;
    }

    @Override
    public void register(Routes routes) {
        routes.add("/update/check", this::check);
        routes.add("/update/plugins", this::plugins);
        routes.add("/files/apps/{file}", this::apk);
    }

    /** /files/apps/{package}.apk: the release of a package the catalogue's "apps" list knows. */
    private Answer apk(Request req) {
        String file = req.pathParam("file");
        JsonObject app = file.endsWith(".apk") ? cat.app(file.substring(0, file.length() - 4)) : null;
        return app == null ? Answer.error(404, "no such file: " + req.path)
                : Answer.bytes("application/vnd.android.package-archive", apk(app));
    }

    /**
     * The package file of a release: a zip naming the package and its version in
     * META-INF/release.txt, its size fixed by that text alone.
     */
    static byte[] apk(JsonObject app) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("META-INF/release.txt");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(("package=" + Catalogue.str(app, "package_name") + "\nversion_code="
                    + Catalogue.num(app, "version_code") + "\nversion_name="
                    + Catalogue.str(app, "version_name") + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private Answer check(Request req) {
        String pkg = req.param("package_name", "");
        JsonObject app = cat.app(pkg);
        boolean newer = app != null && Catalogue.num(app, "version_code") > req.longParam("version_code", 0);
        JsonObject value = new JsonObject();
        value.addProperty("exists_update", newer);
        value.addProperty("package_name", pkg);
        value.addProperty("version_code", newer ? Catalogue.num(app, "version_code") : 0);
        value.addProperty("version_name", newer ? Catalogue.str(app, "version_name") : "");
        value.addProperty("size", newer ? apk(app).length : 0);
        value.addProperty("url", newer ? req.link("/files/apps/" + pkg + ".apk") : "");
        value.addProperty("description", newer ? Catalogue.str(app, "description") : "");
        return Answer.ok(value);
    }

    private Answer plugins(Request req) {
        JsonArray result = new JsonArray();
        for (JsonElement e : ThemeArea.jsonArray(req.param("plugins"))) {
            JsonObject asked = e.getAsJsonObject();
            String pkg = Catalogue.str(asked, "package_name");
            JsonObject plugin = cat.app(pkg);
            if (plugin == null) {
                continue;
            }
            boolean newer = compareVersions(Catalogue.str(plugin, "version_name"),
                    Catalogue.str(asked, "version_name")) > 0;
            JsonObject o = new JsonObject();
            o.addProperty("package_name", pkg);
            o.addProperty("exists_update", newer);
            o.addProperty("version_name", newer ? Catalogue.str(plugin, "version_name") : "");
            o.addProperty("url", newer ? req.link("/files/apps/" + pkg + ".apk") : "");
            o.addProperty("size", newer ? apk(plugin).length : 0);
            result.add(o);
        }
        return Answer.ok(result);
    }

    /** Compares dotted version names part by part as numbers ("3.10" is above "3.9"). */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length ? parse(pa[i]) : 0;
            long y = i < pb.length ? parse(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long parse(String part) {
        try {
            return Long.parseLong(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
