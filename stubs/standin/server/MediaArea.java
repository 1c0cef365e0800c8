// Stand-in for the programs' servers: the images (and later the files) its answers link to.
package standin.server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * /img/{kind}/{id}/{W}x{H}.png: a W x H PNG in one colour, the item's (category's, topic's) "color"
 * from the catalogue, else one computed from the path. Sizes are capped at 2048.
 */
final class MediaArea implements Routes.Area {
    private static final int MAX_SIDE = 2048;

    private final Catalogue cat;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    MediaArea(Catalogue cat) {
        this.cat = cat;
    }

    @Override
    public void register(Routes routes) {
        routes.add("/img/{kind}/{id}/{size}", this::image);
    }

    private Answer image(Request req) {
        String size = req.pathParam("size");
        if (!size.matches("\\d{1,4}x\\d{1,4}\\.png")) {
            return Answer.error(404, "no such image");
        }
        String[] wh = size.substring(0, size.length() - 4).split("x");
        final int width = Math.max(1, Math.min(MAX_SIDE, Integer.parseInt(wh[0])));
        final int height = Math.max(1, Math.min(MAX_SIDE, Integer.parseInt(wh[1])));
        final int rgb = colour(req.pathParam("kind"), req.pathParam("id"));
        byte[] png = images.computeIfAbsent(req.path, p -> Png.solid(width, height, rgb));
        return Answer.bytes("image/png", png);
    }

    private int colour(String kind, String id) {
        JsonObject owner = null;
        try {
            long n = Long.parseLong(id);
            if ("categories".equals(kind)) {
                for (String k : Home.kinds()) {
                    if (owner == null) {
                        owner = cat.category(k, n);
                    }
                }
            } else if (Home.kinds().contains(kind) || "specials".equals(kind)) {
                owner = cat.item(kind, n);
            }
        } catch (NumberFormatException e) {
            owner = null;
        }
        String colour = owner == null ? "" : Catalogue.str(owner, "color");
        if (colour.matches("#[0-9a-fA-F]{6}")) {
            return Integer.parseInt(colour.substring(1), 16);
        }
        // Computed: a hue from the path, at fixed saturation and brightness.
        return hueToRgb(((kind + "/" + id).hashCode() & 0xffff) / 65536.0);
    }

    /** RGB of the given hue (0..1) at saturation 0.45 and brightness 0.85. */
    static int hueToRgb(double hue) {
        double v = 0.85;
        double s = 0.45;
        double h = hue * 6;
        int sector = (int) h % 6;
        double f = h - Math.floor(h);
        double p = v * (1 - s);
        double q = v * (1 - s * f);
        double t = v * (1 - s * (1 - f));
        double[][] rgb = {{v, t, p}, {q, v, p}, {p, v, t}, {p, q, v}, {t, p, v}, {v, p, q}};
        double[] c = rgb[sector];
        return ((int) Math.round(c[0] * 255) << 16) | ((int) Math.round(c[1] * 255) << 8)
                | (int) Math.round(c[2] * 255);
    }
}
