package app.core;

import java.util.UUID;

/** One app usage session, as SessionManager tracks it; identified by a random id. */
public class Session {
    public final UUID id;

    public Session() {
        this(UUID.randomUUID());
    }

    public Session(UUID id) {
        this.id = id;
    }
}
