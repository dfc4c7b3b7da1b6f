/*
 * Maps a Group to its items list, which lets isUnlistedRoot flatten the groups it picked into one
 * sequence of items.
 */
package app.documents;

import app.model.Group;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class GroupItemsSelector extends Lambda implements Function1 {
   public static final GroupItemsSelector INSTANCE = new GroupItemsSelector();

   public GroupItemsSelector() {
      super(1);
   }

   @Override
   public final Object invoke(Object o) {
      Group it = (Group) o;
      return it.items;
   }
}
