package app.coroutines

import app.concurrent.ThreadContextElement
import kotlin.coroutines.CoroutineContext

object CountElements : (Any?, CoroutineContext.Element) -> Any? {
    override fun invoke(countOrElement: Any?, element: CoroutineContext.Element): Any? {

        return if (element is ThreadContextElement<*>) { // slow path -- start counting to count ThreadContextElement-s
            val count: Int = countOrElement as? Int ?: 1
            // The first match turns 0 into the element. The second sees a non-Int and counts it as
            // 1, giving 2. Later matches add 1.
            if (count == 0) element else count + 1 // may be incremented further
        } else { // other elements -- ignore, nothing to do here
            countOrElement
        }
    }
}
