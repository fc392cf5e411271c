/*
 * Matches entities whose database id equals the stored id; an entity with no id (null) never
 * matches, which makes it usable with findItem to locate a row.
 */
package com.lanletix.bgmonitor.adapters;

import com.lanletix.bgmonitor.models.BaseEntity;

public final class DateIdPredicate implements Predicate {
   final DateTimeAdapter owner;
   final long id;

   public DateIdPredicate(DateTimeAdapter dateTimeAdapter, long id) {
      this.owner = dateTimeAdapter;
      this.id = id;
   }

   public final boolean test(Object obj) {
      Long entityId = ((BaseEntity)obj).getDatabaseId();
      return entityId != null && entityId.longValue() == this.id;
   }
}
