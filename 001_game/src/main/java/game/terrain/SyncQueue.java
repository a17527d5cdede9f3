/*
 * A buffer shared between threads: pushAll appends a batch and wakes one waiter on this monitor,
 * and drain returns and empties everything.
 */
package game.terrain;

import java.util.ArrayList;

public final class SyncQueue {
	private ArrayList items = new ArrayList();

	public synchronized void pushAll(ArrayList list) {
	    this.items.addAll(list);

	    this.notify();
	}

	public synchronized ArrayList drain() {
	    ArrayList drained = new ArrayList(this.items);
	    this.items.clear();
	    return drained;
	}
}
