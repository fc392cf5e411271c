/*
 * Empty interface with no methods; SeriesItemBuilder and SeriesItem only carry a reference of this
 * type.
 */
package com.hookedonplay.decoviewlib.animation;

public interface SeriesMarker {

}
