/*
 * Drives an event bus whose default executor only records runnables, so each test chooses when
 * handlers run. Events published before drainPending are held back. Draining hands each one to
 * every handler subscribed for its class, on that handler's own executor when it gave one. Events
 * published later go straight to the executors.
 */
package com.google.firebase.components

import com.google.firebase.events.Event
import com.google.firebase.events.EventHandler
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.Executor

class EventBusTest {
    private val busRuns = mutableListOf<Runnable>()
    private val ownRuns = mutableListOf<Runnable>()
    private val bus = EventBus(Executor { busRuns.add(it) })
    private val got = mutableListOf<String>()
    private val handler = EventHandler<String> { got.add(it.payload) }

    /**
     * Copies and clears the queue before running it, so a runnable that queues more work leaves
     * that work for the next call.
     */
    private fun run(runs: MutableList<Runnable>) = runs.toList().also { runs.clear() }.forEach { it.run() }

    @Test
    fun queuesUntilDrainedThenDeliversOnEachHandlersExecutor() {
        bus.subscribe(String::class.java, handler)
        bus.subscribe(String::class.java, Executor { ownRuns.add(it) }, EventHandler<String> { got.add("own " + it.payload) })
        // The boxed Integer class keys this handler; the String event must queue nothing for it,
        // as the counts of one each below show.
        bus.subscribe(Int::class.javaObjectType, EventHandler<Int> { got.add("int") })
        bus.publish(Event(String::class.java, "early"))
        assertEquals(0, busRuns.size + ownRuns.size)

        bus.drainPending()
        assertEquals(1, busRuns.size)
        assertEquals(1, ownRuns.size)
        run(busRuns)
        run(ownRuns)
        assertEquals(listOf("early", "own early"), got)

        bus.publish(Event(String::class.java, "late"))
        run(busRuns)
        assertEquals("late", got.last())
    }

    @Test
    fun unsubscribedHandlerGetsNothing() {
        bus.drainPending()
        bus.subscribe(String::class.java, handler)
        bus.unsubscribe(String::class.java, handler)
        bus.publish(Event(String::class.java, "gone"))
        run(busRuns)
        assertEquals(emptyList<String>(), got)
    }
}
