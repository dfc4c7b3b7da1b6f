/*
 * Keeps only the group whose id is 6, the id RootsLoader gives the bookmarks group, so
 * isUnlistedRoot searches bookmarks alone.
 */
package app.documents;

import app.model.Group;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class IsBookmarkGroupPredicate extends Lambda implements Function1 {
   public static final IsBookmarkGroupPredicate INSTANCE = new IsBookmarkGroupPredicate();

   public IsBookmarkGroupPredicate() {
      super(1);
   }

   @Override
   public final Object invoke(Object o) {
      Group it = (Group) o;
      // 6 is the id of the bookmark group.
      return it.id == 6;
   }
}
