package app.core;

import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AccessTokenAppIdPair;
import com.facebook.appevents.AppEvent;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.PersistedEvents;
import com.facebook.appevents.SessionEventsState;
import com.facebook.internal.AttributionIdentifiers;

import java.util.HashMap;
import java.util.Set;

/** Stores events in memory, grouped by key. */
public class EventStore {
  /**
   * Key to bucket. A bucket exists only after something asked for its key.
   */
  public final HashMap<AccessTokenAppIdPair, SessionEventsState> buckets = new HashMap<>();

  /** Returns all of the keys currently in the store. */
  public synchronized Set<AccessTokenAppIdPair> getKeys() {
    // Returns the map's live key view, not a copy, so later adds show up in it.
    return buckets.keySet();
  }

  /** Adds all of the events from a batch to the store, creating new buckets as necessary. */
  public synchronized void add(PersistedEvents events) {
    // A null batch is ignored.
    if (events == null) {
      return;
    }

    for (AccessTokenAppIdPair key : events.keySet()) {
      SessionEventsState bucket = getOrCreateBucket(key);

      for(AppEvent evt : events.get(key) ) {
          bucket.addEvent(evt);
      }
    }
  }


  /**
   * A new bucket is built from the Facebook SDK context's attribution identifiers and anonymous device id, only
   * when the key is absent. An existing bucket is returned unchanged.
   */
  public final synchronized SessionEventsState getOrCreateBucket(AccessTokenAppIdPair key) {
    SessionEventsState bucket = buckets.get(key);
    if (bucket == null) {
        Context ctx = FacebookSdk.getApplicationContext();
        AttributionIdentifiers attributionIdentifiers = AttributionIdentifiers.getAttributionIdentifiers(ctx);

      bucket = new SessionEventsState( attributionIdentifiers, AppEventsLogger.getAnonymousAppDeviceGUID(ctx) );
    }
    buckets.put(key, bucket);

    return bucket;
  }

  /** Adds an event to the store, creating a new bucket as necessary. */
  public synchronized void add(AccessTokenAppIdPair key, AppEvent event) {
    SessionEventsState bucket = getOrCreateBucket(key);
    bucket.addEvent(event);
  }

  /** Returns the event bucket for the key, if any, or null if there are no events for the key. */
  public synchronized SessionEventsState getBucket(AccessTokenAppIdPair key) {
    return buckets.get(key);
  }

  /** Returns the total number of events in the store. */
  public synchronized int count() {
    // Sum of all bucket counts; zero when the store is empty.
    int size = 0;
    for (SessionEventsState bucket : buckets.values()) {
      size += bucket.getAccumulatedEventCount();
    }
    return size;
  }
}
