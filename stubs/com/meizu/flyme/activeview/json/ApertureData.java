// Stand-in for the maker's ActiveView package data (com.meizu.flyme.activeview.json), bound from data.json by LoadDataTask.
package com.meizu.flyme.activeview.json;

/**
 * Shader effect settings of a GL image; the stand-in GLImageView draws no effect.
 */
public class ApertureData {
}
