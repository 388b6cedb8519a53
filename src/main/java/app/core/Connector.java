package app.core;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A connection that ConnectTask opens: its worker moves the state to OPEN; a reconnect starts over.
 */
public class Connector {
    public volatile boolean cancelled;
    public ConnectWorker worker;
    public ConnectionState state = new ConnectionState();

    public static void reconnect(Connector connector) {
        connector.state.phase = ConnectionState.Phase.CONNECTING;
        TaskRunner.execute(connector.worker);
    }

    public void log(String message, Object[] args) {
        Log.d("Connector", String.format(message, args));
    }
}

class ConnectionState {
    enum Phase { CLOSED, CONNECTING, OPEN }

    volatile Phase phase = Phase.CLOSED;
}

/** Marks the state as connecting and then runs the next step, if any. */
class StateTask implements Runnable {
    final ConnectionState state;
    final Runnable next;

    StateTask(ConnectionState state, Runnable next) {
        this.state = state;
        this.next = next;
    }

    @Override
    public void run() {
        state.phase = ConnectionState.Phase.CONNECTING;
        if (next != null) next.run();
    }
}

/** Opens the connection of its connector unless it was cancelled. */
class ConnectWorker implements Runnable {
    final Connector connector;
    final ConnectionState state;

    ConnectWorker(Connector connector, ConnectionState state) {
        this.connector = connector;
        this.state = state;
    }

    @Override
    public void run() {
        if (!connector.cancelled) state.phase = ConnectionState.Phase.OPEN;
    }
}

/** Runs connection steps one after another off the main thread. */
class TaskRunner {
    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
