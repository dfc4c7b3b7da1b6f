package app.coroutines

import app.concurrent.ThreadContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Returned by prepareThreadContext when the context has no ThreadContextElement;
 * updateThreadContext then restores nothing.
 */
@JvmField
val noThreadElements = ConditionKey("NO_THREAD_ELEMENTS")

fun updateThreadContext(context: CoroutineContext, oldState: Any?) {
    if (oldState === noThreadElements) return // very easy case -- nothing to do


    // Several elements were saved in fold order, so they are restored in reverse.
    if (oldState is ThreadState) {
        // restore the saved states in reverse order
        for (i in oldState.elements.indices.reversed()) {
            oldState.elements[i]!!.restoreContext(oldState.state[i])
        }
        return
    }



    // slow path -- use fold to restore all
    val element= context.fold(null, FindThreadElement) as ThreadContextElement<Any?>
    // A single element: the first ThreadContextElement in the context gets back its saved state.
    element.restoreContext(oldState)
}

/**
 * Yields 0, the lone element, or an Int count of 2 or more.
 */
fun countThreadElements(context: CoroutineContext): Any {
    return context.fold(0, CountElements)!!
}

fun prepareThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    // A non-null oldState is an already computed count or element, so the counting fold is
    // skipped.
    var countOrElement = if (oldState != null)
        oldState
    else
        countThreadElements(context)

    return if (countOrElement == 0) { // very easy case -- no thread elements at all
        noThreadElements
    } else if (countOrElement is Int) { // slow path -- use fold to prepare states, the state elements are saved in order
        context.fold(
            ThreadState(context, countOrElement as Int),
            CollectElementNames
        )
    }else{
        (countOrElement as ThreadContextElement<Any?>).saveState(context)

    }
}
