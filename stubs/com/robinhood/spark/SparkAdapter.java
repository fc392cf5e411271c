// Stand-in for SparkAdapter of Robinhood Spark (com.robinhood.spark), which the registry does not
// serve: the points of a sparkline and an optional base line.
package com.robinhood.spark;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class SparkAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public abstract Object getItem(int index);

    public float getX(int index) {
        return index;
    }

    public abstract float getY(int index);

    public float getBaseLine() {
        return 0;
    }

    public boolean hasBaseLine() {
        return false;
    }

    public final void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public final void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
