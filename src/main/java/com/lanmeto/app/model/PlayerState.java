/*
 * Holds a fixed media uri together with a window index and a position. The window and position can
 * be changed in place as playback moves.
 */
package com.lanmeto.app.model;

public final class PlayerState {
    private long position;
    private final String uri;
    private int window;

    public PlayerState(String uri, int window, long position) {
        this.uri = uri;
        this.window = window;
        this.position = position;
    }

    public final long getPosition() {
        return this.position;
    }

    public final String getUri() {
        return this.uri;
    }

    public final int getWindow() {
        return this.window;
    }

    public final void setPosition(long position) {
        this.position = position;
    }

    public final void setWindow(int window) {
        this.window = window;
    }
}
