/*
 * Matches an entity by database id; entities without an id never match. It keeps the adapter it
 * was made for but never reads it.
 */
package com.lanletix.bgmonitor.adapters;

import com.lanletix.bgmonitor.models.BaseEntity;

final class IdPredicate implements Predicate {
   final BaseItemAdapter owner;
   final long id;

   IdPredicate(BaseItemAdapter baseItemAdapter, long id) {
      this.owner = baseItemAdapter;
      this.id = id;
   }

   public final boolean test(Object obj) {
      Long entityId = ((BaseEntity)obj).getDatabaseId();
      return entityId != null && entityId.longValue() == this.id;
   }
}
