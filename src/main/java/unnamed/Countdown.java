/*
 * Counts a time budget down in fixed steps: each tick subtracts one interval and then blocks the
 * calling thread for that long, until isExpired sees zero or below.
 */
package unnamed;

public class Countdown {

	private int remaining;
	private int interval;

	public Countdown(int millisRemaining, int interval) {
		this.remaining = millisRemaining;
		this.interval = interval;
	}

	public boolean isExpired() {
		return this.remaining <= 0;
	}

	public int getRemaining() {
		return this.remaining;
	}

	public void tick() {
		this.remaining -= this.interval;
		try {
			Thread.sleep(this.interval);
		} catch (InterruptedException e) {
			// This restores the interrupt flag for the caller. The interval has already been
			// subtracted even though the sleep was cut short.
			Thread.currentThread().interrupt();
		} catch (Exception e) {
		}
	}
}
