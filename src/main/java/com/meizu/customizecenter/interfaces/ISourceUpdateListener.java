/*
 * Single callback, onSourceUpdate, that receives a string id.
 */
package com.meizu.customizecenter.interfaces;

public interface ISourceUpdateListener {
    public void onSourceUpdate(String id);
}
