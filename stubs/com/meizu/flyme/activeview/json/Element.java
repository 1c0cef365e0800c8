// Stand-in for the maker's ActiveView package data (com.meizu.flyme.activeview.json), bound from data.json by LoadDataTask.
package com.meizu.flyme.activeview.json;

import android.content.Context;

import java.util.List;

/**
 * One element of a page. rect is x, y, width and height in design pixels; opacity runs 0-255.
 */
public class Element {

    private String type;
    private String id;
    private String url;
    private String jsonPath;
    private float[] rect;
    private Parallax parallax;
    private LayerAni layerAni;
    private Orientation orientation;
    private float radius;
    private String backgroundColor;
    private float[] scale2d;
    private float[] rotate3d;
    private float[] rotateCenter;
    private Float opacity;
    private List<Event> events;
    private List<Animation> animations;
    private List<Element> elements;
    private Object dataBinding;
    private TextAttrs textAttrs;
    private VideoAttr videoAttr;
    private Particle2DAttr particle2DAttr;
    private SeekBarAttrs seekBarAttrs;
    private StatesButtonAttrs statesButtonAttrs;
    private ApertureData aperture;
    private WaveData wave;

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getJsonPath() {
        return jsonPath;
    }

    public float[] getRectRegion(Context context) {
        float[] region = new float[4];
        if (rect != null) {
            System.arraycopy(rect, 0, region, 0, Math.min(4, rect.length));
        }
        return region;
    }

    public Parallax getParallax() {
        return parallax;
    }

    public LayerAni getLayerAni() {
        return layerAni;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public float getRadiusValue(Context context) {
        return radius;
    }

    public Integer getBackgroundColorValue() {
        return Colors.parse(backgroundColor);
    }

    public float[] getScale2d() {
        return scale2d != null && scale2d.length >= 2 ? scale2d : new float[]{1f, 1f};
    }

    public float[] getRotate3d() {
        return rotate3d != null && rotate3d.length >= 3 ? rotate3d : new float[]{0f, 0f, 0f};
    }

    /**
     * Defaults to the centre of the element.
     */
    public float[] getRotateCenterValue(Context context) {
        if (rotateCenter != null && rotateCenter.length >= 2) {
            return new float[]{rotateCenter[0], rotateCenter[1]};
        }
        float[] region = getRectRegion(context);
        return new float[]{region[2] / 2, region[3] / 2};
    }

    public float getOpacity() {
        return opacity == null ? 255f : opacity;
    }

    public List<Event> getEvents() {
        return events;
    }

    public List<Animation> getAnimations() {
        return animations;
    }

    public List<Element> getElements() {
        return elements;
    }

    public Object getDataBinding() {
        return dataBinding;
    }

    public TextAttrs getTextAttrs() {
        return textAttrs;
    }

    public VideoAttr getVideoAttr() {
        return videoAttr;
    }

    public Particle2DAttr getParticle2DAttr() {
        return particle2DAttr;
    }

    public SeekBarAttrs getSeekBarAttrs() {
        return seekBarAttrs;
    }

    public StatesButtonAttrs getStatesButtonAttrs() {
        return statesButtonAttrs;
    }

    public ApertureData getAperture() {
        return aperture;
    }

    public WaveData getWave() {
        return wave;
    }
}
