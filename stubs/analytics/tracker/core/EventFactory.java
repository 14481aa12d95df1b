// Stand-in for the outside analytics SDK that no registry serves: only the members the SDK calls.
package analytics.tracker.core;

public final class EventFactory {

    public static Event createEvent(String name) {
        return new Event(name);
    }

    /**
     * The scene prefixes the name.
     */
    public static Event createEvent(String scene, String name) {
        return new Event(scene + "_" + name);
    }
}
