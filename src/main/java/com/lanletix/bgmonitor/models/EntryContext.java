package com.lanletix.bgmonitor.models;

import android.content.Context;

public abstract class EntryContext
{

    // region Fields

    protected Long entryId;

    // endregion



    /** Status category for this entry context */
    protected int category;

    /** String Resource id for this entry context */
    protected int titleRes;

    /** Resource id for an icon for this entry context */
    protected int iconRes;



    // region Constructor

    public EntryContext(final Entry parent) {
        super();
        // The parent's database id is stored, so the parent must not be null.
        this.entryId = parent.getDatabaseId();

        // Neutral status and -1 resource ids are defaults that subclass constructors overwrite
        // after this constructor returns.
        this.category = Status.NEUTRAL;
        this.titleRes = -1;
        this.iconRes = -1;
    }

    // endregion



    // region Accessors

    public final String getText(final Context context) {
        // Uses whatever titleRes the subclass assigned.
        return context.getString(titleRes);
    }

    public final int getIconRes() {
        return iconRes;
    }

    // endregion

}
