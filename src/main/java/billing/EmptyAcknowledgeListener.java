/*
 * No-op b_2 passed as the acknowledge callback in PurchaseUpdateListener, so acknowledge results
 * are ignored.
 */
package billing;

import k3.b_2;

public final class EmptyAcknowledgeListener implements b_2 {
    @Override public void a() {}
}
