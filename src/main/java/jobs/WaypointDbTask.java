/*
 * Runnable that wraps one repository write, chosen by op. The type of arg must match op, because
 * run casts it without checking; a mismatch throws ClassCastException on the thread that runs the
 * task. Any op other than 3 or 5 runs and does nothing.
 */
package jobs;

import java.util.List;

import app.waypoints.Waypoint;
import app.waypoints.WaypointRepository;

/**
 * A database job for the write executor: op 3 inserts a Waypoint, op 5 deletes a list of uids.
 */
public final class WaypointDbTask implements Runnable {
    public final int op;
    public final WaypointRepository repository;
    public final Object arg;

    public WaypointDbTask(int op, WaypointRepository repository, Object arg) {
        this.op = op;
        this.repository = repository;
        this.arg = arg;
    }

    @Override
    public final void run() {
        if (op == 3) {
            repository.dao.insert((Waypoint) arg);
        } else if (op == 5) {
            repository.dao.deleteByUids((List<String>) arg);
        }
    }
}
