/*
 * Receives a tag whose colour swatch was tapped in the tags list.
 */
package com.lanletix.bgmonitor.adapters;

import com.lanletix.bgmonitor.models.Tag;

public interface TagClickListener {
   void onTagClicked(Tag tag);
}
