/*
 * Passes only RootItems.RootItem instances, so the cast in isUnlistedRoot holds for every item
 * that reaches it.
 */
package app.documents;

import app.clean.RootItems;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class IsRootItemPredicate extends Lambda implements Function1 {
   public static final IsRootItemPredicate INSTANCE = new IsRootItemPredicate();

   public IsRootItemPredicate() {
      super(1);
   }

   @Override
   public final Object invoke(Object it) {
      return it instanceof RootItems.RootItem;
   }
}
