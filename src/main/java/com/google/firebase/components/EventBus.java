/*
 * Routes each published event to the handlers subscribed to its exact type, running each handler
 * on the executor chosen when it subscribed. Until drainPending is called, publish only queues
 * events. drainPending detaches the queue under the lock and republishes what it held, and from
 * then on publish delivers directly. The outer subscribers map is guarded by this object's
 * monitor, while each per-type handler map is a ConcurrentHashMap. That lets publish walk a type's
 * handlers outside the lock.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class EventBus implements Subscriber, Publisher {
    /**
     * Looked up only by the exact class from Event.getType, so a handler subscribed to a supertype
     * is not found for a subtype's events.
     */
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> subscribers = new HashMap<>();
    // Events published before delivery is enabled; null once they have been flushed.
    private Queue<Event<?>> pendingEvents = new ArrayDeque<>();
    private final Executor executor;

    EventBus(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void publish(Event<?> event) {
        Preconditions.checkNotNull(event);
        synchronized (this) {
            // Checked under the lock so that an event cannot be queued after drainPending has
            // already taken the queue away.
            if (this.pendingEvents != null) {
                this.pendingEvents.add(event);
                return;
            }
        }
        // Runs outside the lock over a live entry-set view, so a handler subscribed or removed
        // during this loop may or may not receive this event.
        for (Map.Entry<EventHandler<Object>, Executor> entry : getSubscribers(event)) {
            entry.getValue().execute(() -> entry.getKey().handle((Event) event));
        }
    }

    @Override
    public synchronized <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
        ConcurrentHashMap<EventHandler<Object>, Executor> handlers = this.subscribers.get(type);
        if (handlers == null) {
            handlers = new ConcurrentHashMap<>();
            this.subscribers.put(type, handlers);
        }
        // Subscribing the same handler again replaces its executor rather than adding a second
        // entry.
        handlers.put((EventHandler<Object>) handler, executor);
    }

    @Override
    public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
        subscribe(type, this.executor, handler);
    }

    @Override
    public synchronized <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
        ConcurrentHashMap<EventHandler<Object>, Executor> handlers = this.subscribers.get(type);
        if (handlers != null) {
            handlers.remove(handler);
            // Removing the empty per-type map keeps the outer map from holding types with no
            // handlers.
            if (handlers.isEmpty()) {
                this.subscribers.remove(type);
            }
        }
    }

    private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getSubscribers(Event<?> event) {
        Map<EventHandler<Object>, Executor> classExecutors = this.subscribers.get(event.getType());
        return classExecutors == null ? Collections.emptySet() : classExecutors.entrySet();
    }

    // Stops queueing and delivers every event queued so far.
    final void drainPending() {
        Queue<Event<?>> oldEvents = null;
        synchronized (this) {
            if (this.pendingEvents != null) {
                oldEvents = this.pendingEvents;
                // Nulling first makes each publish call below deliver instead of re-queueing; a
                // second drainPending call finds null and does nothing.
                this.pendingEvents = null;
            }
        }
        if (oldEvents != null) {
            for (Event<?> event : oldEvents) {
                publish(event);
            }
        }
    }
}
