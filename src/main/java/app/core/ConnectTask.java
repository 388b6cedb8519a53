/*
 * Runnable that, unless the connector is cancelled, creates the connector's worker if it has none
 * and schedules a state task on the task runner. It then reconnects if the state is already open
 * and logs the attempt.
 */
package app.core;

public class ConnectTask implements Runnable {
    public final Connector connector;

    public ConnectTask(Connector connector) {
        this.connector = connector;
    }

    @Override
    public void run() {
        if (!connector.cancelled) {
            if (this.connector.worker == null) {
                this.connector.worker = new ConnectWorker(this.connector, this.connector.state);
            }

            ConnectionState state = this.connector.state;

            if (state == null) {
                // A null state ends the run with a NullPointerException before anything is
                // scheduled.
                throw null;
            }

            TaskRunner.execute(new StateTask(state, null));

            if (ConnectionState.Phase.OPEN == this.connector.state.phase) {
                Connector.reconnect(this.connector);
            }

            this.connector.log("connecting", new Object[0]);
        }
    }
}
