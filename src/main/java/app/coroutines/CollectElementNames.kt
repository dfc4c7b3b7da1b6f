/*
 * Fold step that saves the state of each ThreadContextElement in a context and records the
 * element, both into the shared ThreadState at the current index.
 */
package app.coroutines

import app.concurrent.ThreadContextElement
import kotlin.coroutines.CoroutineContext

object CollectElementNames : (Any?, CoroutineContext.Element) -> Any? {
    override fun invoke(state: Any?, element: CoroutineContext.Element): Any? {
        val threadState = state as ThreadState
        if (element is ThreadContextElement<*>) {
            val contextElement = element as ThreadContextElement<Any?>
            threadState.state[threadState.index] = contextElement.saveState(threadState.context)
            // The post-increment advances the slot only after both arrays are filled at the same
            // index.
            threadState.elements[threadState.index++] = contextElement
        }
        return threadState
    }
}
