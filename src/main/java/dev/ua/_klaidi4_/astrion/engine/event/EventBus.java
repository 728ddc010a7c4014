/*
 * Dispatches events to listener methods marked with Subscribe, which are found by reflection on
 * each registered object. register turns each qualifying method into a MethodHandle and groups it
 * under its parameter type. post collects the handlers for the event's runtime class and every
 * registered supertype, runs them from highest priority down, and returns the same event. These
 * merged per-class lists are cached, and the cache is dropped on every register, unregister or
 * clear.
 */
package dev.ua._klaidi4_.astrion.engine.event;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.util.AstrionLogger;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventBus {
    private static final class Handler {
        final Object listener;
        final MethodHandle methodHandle;
        final int priority;
        final Class<?> eventType;

        Handler(Object listener, Method method, int priority, Class<?> eventType) throws IllegalAccessException {
            this.listener = listener;
            // Lets private subscriber methods be called; unreflect on an instance method gives a
            // handle that takes the listener as its first argument, which post passes in.
            method.setAccessible(true);
            this.methodHandle = MethodHandles.lookup().unreflect(method);
            this.priority = priority;
            this.eventType = eventType;
        }
    }

    private final AstrionEngine engine;
    public EventBus(AstrionEngine engine) {
        this.engine = engine;
    }

    private final Map<Class<?>, List<Handler>> handlers = new HashMap<>();
    private final Map<Class<?>, List<Handler>> mergedCache = new HashMap<>();

    public void register(Object listener) {
        try {
            int count = 0;
            // Only methods declared on the listener's own class are scanned, not inherited ones.
            for (Method method : listener.getClass().getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class) && method.getParameterCount() == 1) {
                    Class<?> eventType = method.getParameterTypes()[0];
                    // A method with one parameter that is not an Event subtype is skipped without
                    // a log entry.
                    if (Event.class.isAssignableFrom(eventType)) {
                        Subscribe sub = method.getAnnotation(Subscribe.class);
                        Handler handler = new Handler(listener, method, sub.priority(), eventType);
                        handlers.computeIfAbsent(eventType, k -> new ArrayList<>()).add(handler);
                        // The list is re-sorted after every add so it stays in descending
                        // priority; List.sort is stable, so handlers of equal priority keep their
                        // registration order within one type.
                        handlers.get(eventType).sort(Comparator.comparingInt((Handler h) -> h.priority).reversed());
                        count++;
                    }
                }
            }
            mergedCache.clear(); // Інвалідація кешу
            AstrionLogger.engineDebug("Registered listener: " + listener.getClass().getSimpleName() + " (" + count + " handlers)");
        } catch (Exception e) {
            AstrionLogger.engineError("Failed to register listener: " + listener.getClass().getSimpleName(), e);
        }
    }

    public void unregister(Object listener) {
        for (List<Handler> list : handlers.values()) {
            // Listeners are matched by identity; emptied lists stay in the map, which is why
            // hasListeners also checks isEmpty.
            list.removeIf(h -> h.listener == listener);
        }
        mergedCache.clear();
        AstrionLogger.engineDebug("Unregistered listener: " + listener.getClass().getSimpleName());
    }

    @SuppressWarnings("unchecked")
    public <T extends Event> T post(T event) {
        Class<?> evtClass = event.getClass();

        List<Handler> list = mergedCache.computeIfAbsent(evtClass, k -> {
            List<Handler> merged = new ArrayList<>();
            // Збирає як свої обробники, так і обробники базових (Parent) івентів
            for (Map.Entry<Class<?>, List<Handler>> entry : handlers.entrySet()) {
                // A handler for a supertype also receives its subtypes, so one registered for
                // Event is merged into the list for RenderHudEvent.
                if (entry.getKey().isAssignableFrom(k)) {
                    merged.addAll(entry.getValue());
                }
            }
            // The list is sorted again because entries from several types are joined together.
            merged.sort(Comparator.comparingInt((Handler h) -> h.priority).reversed());
            return merged;
        });

        if (list.isEmpty()) return event;

        long start = System.nanoTime();
        for (Handler handler : list) {
            // This is checked before each handler, so cancelling skips every handler after the
            // current one; an event whose isCancellable is false is never stopped.
            if (event.isCancellable() && event.isCancelled()) break;
            try {
                // A throwing handler is logged and the remaining handlers still run.
                handler.methodHandle.invoke(handler.listener, event);
            } catch (Throwable e) {
                AstrionLogger.engineError("Error in EventBus handler for " + evtClass.getSimpleName(), e);
            }
        }
        AstrionLogger.engineProfile("EventBus#post_" + evtClass.getSimpleName(), start);

        return event;
    }

    public void clear() {
        handlers.clear();
        mergedCache.clear();
        AstrionLogger.engineDebug("EventBus cleared all handlers.");
    }

    public boolean hasListeners(Class<? extends Event> eventType) {
        // Counts only handlers registered for exactly this class, whereas post also reaches
        // supertype handlers.
        List<Handler> list = handlers.get(eventType);
        return list != null && !list.isEmpty();
    }

    public int getHandlerCount(Class<? extends Event> eventType) {
        List<Handler> list = handlers.get(eventType);
        return list == null ? 0 : list.size();
    }
}
