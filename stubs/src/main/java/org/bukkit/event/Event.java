// Stand-in for the Bukkit API: the base of every event; each event class has a static
// getHandlerList() returning the HandlerList its getHandlers() returns.
package org.bukkit.event;

public abstract class Event {
    private final boolean async;

    public Event() {
        this(false);
    }

    public Event(boolean isAsync) {
        this.async = isAsync;
    }

    public String getEventName() {
        return getClass().getSimpleName();
    }

    public abstract HandlerList getHandlers();

    /**
     * True for an event fired off the main thread.
     */
    public final boolean isAsynchronous() {
        return async;
    }
}
