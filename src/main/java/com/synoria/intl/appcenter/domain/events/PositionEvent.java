/*
 * Event carrying a row and column position to its subscribers.
 */
package com.synoria.intl.appcenter.domain.events;

public class PositionEvent {
    public int row;
    public int column;

    public PositionEvent(int row, int column) {
        this.row = row;
        this.column = column;
    }
}
