// Stand-in for the maker's ActiveView shader renderer (com.meizu.flyme.activeview.texture): keeps the shader and texture paths, renders nothing.
package com.meizu.flyme.activeview.texture;

import android.content.Context;

public class GLBaseRender {

    private final String vertexShaderPath;
    private final String fragmentShaderPath;
    private final String texturePath;

    public GLBaseRender(Context context, String vertexShaderPath, String fragmentShaderPath, String texturePath) {
        this.vertexShaderPath = vertexShaderPath;
        this.fragmentShaderPath = fragmentShaderPath;
        this.texturePath = texturePath;
    }
}
