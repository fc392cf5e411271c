package com.hookedonplay.decoviewlib.animation;

/**
 * Kind of a series event: move the arc, move it from its start, show, hide, or run an effect.
 */
public enum EventType {
    EVENT_MOVE,
    EVENT_MOVE_START,
    EVENT_SHOW,
    EVENT_HIDE,
    EVENT_EFFECT
}
