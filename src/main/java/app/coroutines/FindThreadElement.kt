/*
 * Fold step that returns the first ThreadContextElement met and passes it on unchanged; other
 * elements give null until one is found.
 */
package app.coroutines

import app.concurrent.ThreadContextElement
import kotlin.coroutines.CoroutineContext

object FindThreadElement : (Any?, CoroutineContext.Element) -> Any? {
    override fun invoke(found: Any?, element: CoroutineContext.Element): Any? {
        if (found != null) {
            return found
        } else {
            return (element as? ThreadContextElement<*>)
        }
    }
}
