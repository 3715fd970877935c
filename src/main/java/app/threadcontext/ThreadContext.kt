/*
 * Saves and restores per-thread state for the j1_2 elements of a td.f_2 context, ignoring other
 * elements. updateThreadContext first folds the context to count them. It then returns the
 * noThreadElements marker for none, the single element's p(context) result for one, or a
 * ThreadElementState holding every element and its p result for several. restoreThreadContext
 * takes that returned value and hands each saved result back through x.
 */
package app.threadcontext

import ie.j1_2

object ThreadContext {
    @JvmField
    val noThreadElements = l7.c_2("NO_THREAD_ELEMENTS", 2)

    // Counts the thread context elements; a single element is returned as itself
    @JvmField
    val countElements: (Any?, td.f_2.b_2) -> Any? = { old, element ->
        if (element is j1_2<*>) {
            // Starting from the fold's 0, the first element sees 0 and becomes the result; the
            // second sees that element, not an Int, so count is 1 and the result is 2; a third
            // gives 3.
            val count = (old as? Int) ?: 1
            if (count == 0) element else count + 1
        } else old
    }

    // Finds the first thread context element
    @JvmField
    val findThreadElement: (j1_2<*>?, td.f_2.b_2) -> j1_2<*>? = { found, element ->
        found ?: (element as? j1_2<*>)
    }

    // Updates each thread context element and saves its previous state
    @JvmField
    val updateThreadElements: (ThreadElementState, td.f_2.b_2) -> ThreadElementState = { state, element ->
        if (element is j1_2<*>) {
            @Suppress("UNCHECKED_CAST")
            val threadElement = element as j1_2<Any?>
            state.values[state.index] = threadElement.p(state.context)
            state.elements[state.index++] = threadElement
        }
        state
    }

    fun initialThreadState(context: td.f_2): Any = context.fold(0, countElements)!!

    @Suppress("IMPLICIT_BOXING_IN_IDENTITY_EQUALS")
    fun updateThreadContext(context: td.f_2, oldState: Any?): Any? {
        val state = oldState ?: initialThreadState(context)

        if (state === 0) return noThreadElements

        return when (state) {
            is Int -> context.fold(ThreadElementState(context, state), updateThreadElements)
            else -> (state as j1_2<*>).p(context)
        }
    }

    fun restoreThreadContext(context: td.f_2, oldState: Any?) {
        if (oldState === noThreadElements) return

        when (oldState) {
            is ThreadElementState -> {
                // Restores in the reverse of the order saved.
                var i = oldState.elements.size - 1
                while (i >= 0) {
                    oldState.elements[i]!!.x(oldState.values[i])
                    i--
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val threadElement = context.fold(null, findThreadElement) as j1_2<Any?>
                threadElement.x(oldState)
            }
        }
    }
}
