// Stand-in for the outside analytics SDK that no registry serves: only the members the SDK calls.
package analytics.tracker.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A named event with its fields and the urls reported with it.
 */
public class Event implements Params {
    public final String name;
    public final Map<String, Object> fields = new LinkedHashMap<>();
    public final List<String> urls = new ArrayList<>();

    Event(String name) {
        this.name = name;
    }

    @Override
    public void put(String key, Object value) {
        fields.put(key, value);
    }

    public void addUrls(List<String> urls) {
        this.urls.addAll(urls);
    }

    @Override
    public String toString() {
        return name + " " + fields + " " + urls;
    }
}
