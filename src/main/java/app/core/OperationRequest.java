package app.core;

import java.util.ArrayList;
import java.util.List;

/** Body of the tracker call: the batch of events. */
public class OperationRequest {
    public List<Event> events = new ArrayList<>();
}
