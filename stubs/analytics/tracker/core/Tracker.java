// Stand-in for the outside analytics SDK that no registry serves: only the members the SDK calls.
// It sends nothing: each reported event is kept on its channel and logged.
package analytics.tracker.core;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Tracker {
    private static Tracker instance;
    private final Map<String, Channel> channels = new HashMap<>();

    public static synchronized Tracker getInstance(Context context) {
        if (instance == null) {
            instance = new Tracker();
        }
        return instance;
    }

    public synchronized Channel getChannel(String name) {
        Channel channel = channels.get(name);
        if (channel == null) {
            channel = new Channel(name);
            channels.put(name, channel);
        }
        return channel;
    }

    public static final class Channel {
        public final String name;
        public final List<Event> events = new ArrayList<>();

        Channel(String name) {
            this.name = name;
        }

        public synchronized void report(String key, Event event) {
            events.add(event);
            Log.i("Tracker", name + " " + key + ": " + event);
        }
    }
}
