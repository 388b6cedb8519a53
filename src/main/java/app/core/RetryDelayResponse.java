/*
 * Parses a JSON object for its nextRequestWaitMillis field and skips all other keys.
 */
package app.core;

import android.util.JsonReader;
import android.util.JsonToken;

import com.google.auto.value.AutoValue;

import java.io.IOException;
import java.io.Reader;

/**
 * Response holding the wait time before the next request.
 */
@AutoValue
public abstract class RetryDelayResponse {

  /**
   * Returns at the first matching key without reading the rest of the object. A value given as a
   * string, such as "500", is parsed to 500. A missing key throws IOException, and the reader is
   * closed in every case.
   */
  public static RetryDelayResponse parse(Reader reader) throws IOException {
    JsonReader jsonReader = new JsonReader(reader);
    try {
      jsonReader.beginObject();
      while (jsonReader.hasNext()) {
        if (jsonReader.nextName().equals("nextRequestWaitMillis")) {
          long waitMillis;
          if (jsonReader.peek() == JsonToken.STRING) {
            waitMillis = Long.parseLong(jsonReader.nextString());
          } else {
            waitMillis = jsonReader.nextLong();
          }
          return new RetryDelayValue(waitMillis);
        } else {
          jsonReader.skipValue();
        }
      }
      throw new IOException("Response is missing nextRequestWaitMillis field.");
    } finally {
      jsonReader.close();
    }
  }

}
