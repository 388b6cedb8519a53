package app.core;

import android.content.Context;

import com.facebook.internal.AttributionIdentifiers;

import java.util.HashMap;
import java.util.Set;

/** Stores events in memory, grouped by key. */
public class EventStore {
  /**
   * Key to bucket. A bucket exists only after something asked for its key.
   */
  public final HashMap<EventKey, EventBucket> buckets = new HashMap<>();

  /** Returns all of the keys currently in the store. */
  public synchronized Set<EventKey> getKeys() {
    // Returns the map's live key view, not a copy, so later adds show up in it.
    return buckets.keySet();
  }

  /** Adds all of the events from a batch to the store, creating new buckets as necessary. */
  public synchronized void add(EventBatch events) {
    // A null batch is ignored.
    if (events == null) {
      return;
    }

    for (EventKey key : events.eventsByKey.keySet()) {
      EventBucket bucket = getOrCreateBucket(key);

      for(Event evt : events.eventsByKey.get(key) ) {
          bucket.add(evt);
      }
    }
  }


  /**
   * A new bucket is built from the app context's attribution identifiers and client info, only
   * when the key is absent. An existing bucket is returned unchanged.
   */
  public final synchronized EventBucket getOrCreateBucket(EventKey key) {
    EventBucket bucket = buckets.get(key);
    if (bucket == null) {
        Context ctx = AppContext.getContext();
        AttributionIdentifiers aTags = AttributionIdentifiers.getAttributionIdentifiers(ctx);

      bucket = new EventBucket( aTags, ClientInfo.getInfo(ctx) );
    }
    buckets.put(key, bucket);

    return bucket;
  }

  /** Adds an event to the store, creating a new bucket as necessary. */
  public synchronized void add(EventKey key, Event event) {
    EventBucket bucket = getOrCreateBucket(key);
    bucket.add(event);
  }

  /** Returns the event bucket for the key, if any, or null if there are no events for the key. */
  public synchronized EventBucket getBucket(EventKey key) {
    return buckets.get(key);
  }

  /** Returns the total number of events in the store. */
  public synchronized int count() {
    // Sum of all bucket counts; zero when the store is empty.
    int size = 0;
    for (EventBucket bucket : buckets.values()) {
      size += bucket.count();
    }
    return size;
  }
}
