// Stand-in for the outside analytics SDK that no registry serves: only the members the SDK calls.
package analytics.tracker.core;

public interface Params {

    void put(String key, Object value);
}
