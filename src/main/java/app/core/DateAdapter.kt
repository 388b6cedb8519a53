package app.core

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import java.text.SimpleDateFormat
import java.util.Date

object DateAdapter {
    val adapter = object: TypeAdapter<Date>() {
        // Dates are written in the device's default time zone, with its offset in "+hhmm" form and
        // no colon.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ")

        // Every client shares this one format, which is not safe for concurrent use, so reads and
        // writes take turns.
        @Synchronized
        override fun write(writer: JsonWriter, value: Date?) {
            writer.value(dateFormat.format(value))
        }

        @Synchronized
        override fun read(reader: JsonReader): Date? {
            // Input that does not match the pattern throws ParseException.
            return dateFormat.parse(reader.nextString())
        }
    }
}
