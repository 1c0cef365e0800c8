/*
 * Two search callbacks: one receives the clicked associated word, and the other receives a source
 * ID to apply.
 */
package com.meizu.customizecenter.interfaces;

public interface ISearchAssociatedWordClickListener {
	public void onAssociatedWordClick(final String clickedAssociatedWord);
    public void onAssociatedWordApply(final String sourceID);
}
