/*
 * Delivers events to the handlers registered for the key given by event.a(), running each handler
 * through the executor it was subscribed with. Until a() is called, publish only queues events.
 * a() takes the queue, sets the field to null so later publishes are dispatched at once, and then
 * replays the queued events in order. handlerMap is guarded by this object's lock, and the per-key
 * maps are concurrent, so dispatch can iterate them outside the lock.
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

class EventBus implements Publisher, Subscriber {
	private final Executor defaultExecutor;
	/**
	 * Each key maps a handler to its executor, so each handler appears at most once per key.
	 */
	private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> handlerMap = new HashMap<>();
	/**
	 * While this is non-null, events are held. a() sets it to null permanently.
	 */
	private Queue<Event<?>> pendingEvents = new ArrayDeque<>();

	EventBus(Executor executor) {
		this.defaultExecutor = executor;
	}

	public void publish(Event<?> event) {
		Preconditions.checkNotNull(event);
		synchronized (this) {
			// Queuing happens under the lock so that an event cannot slip past a concurrent a()
			// call.
			if (pendingEvents != null) {
				pendingEvents.add(event);
				return;
			}
		}
		for (final Map.Entry<EventHandler<Object>, Executor> entry : getHandlers(event)) {
			// Each handler is submitted to its own executor, so handlers for the same event may
			// run in any order or in parallel.
			entry.getValue().execute(() -> entry.getKey().handle((Event<Object>) event));
		}
	}

	private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getHandlers(Event<?> event) {
		ConcurrentHashMap<EventHandler<Object>, Executor> handlers = handlerMap.get(event.a());
		if (handlers == null) {
			return Collections.emptySet();
		}
		// The returned set is a live view of a concurrent map. Its iteration tolerates
		// subscriptions made during dispatch.
		return handlers.entrySet();
	}

	public synchronized <T> void subscribe(Class<T> type, Executor executor,
										   EventHandler<? super T> handler) {
		Preconditions.checkNotNull(type);
		Preconditions.checkNotNull(handler);
		Preconditions.checkNotNull(executor);
		// A map for the key is created on its first subscription.
		if (!handlerMap.containsKey(type)) {
			handlerMap.put(type, new ConcurrentHashMap<EventHandler<Object>, Executor>());
		}

		// Subscribing the same handler again replaces its executor.
		handlerMap.get(type).put((EventHandler<Object>) handler, executor);
	}

	@Override
	public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
		// Handlers registered without an executor run on the one given to the constructor.
		subscribe(type, defaultExecutor, handler);
	}

	final void a() {
		Queue<Event<?>> initialPendingEvents = null;
		synchronized (this) {
			if (pendingEvents != null) {
				initialPendingEvents = pendingEvents;
				// Once this is null, publish dispatches directly, including the replay calls
				// below.
				pendingEvents = null;
			}
		}
		if (initialPendingEvents != null) {
			for (Event<?> event : initialPendingEvents) {
				publish(event);
			}
		}
	}
}
