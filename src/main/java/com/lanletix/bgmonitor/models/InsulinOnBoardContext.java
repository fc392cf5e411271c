/*
 * Fixed informational context: keeps EntryContext's neutral category and always sets the
 * insulin-on-board title and info icon.
 */
package com.lanletix.bgmonitor.models;

import com.lanletix.bgmonitor.R;

public final class InsulinOnBoardContext
        extends EntryContext
{

    // region Constructor

    public InsulinOnBoardContext(final Entry parent) {
        super(parent);

        this.titleRes = R.string.entry_context_insulinonboard;
        this.iconRes = R.drawable.ic_info_outline_black_24dp;
    }

    // endregion

}
