/*
 * Immutable snapshot of one countdown tick: seconds left, step index, and two display flags.
 * Instances compare and hash by all four fields.
 */
package app.timer;

public final class TickerData {

	public final int secondsLeft;
	public final int currentIndex;
	public final boolean deploySlider;
	public final boolean animateProgressbar;

	public TickerData(int secondsLeft, int currentIndex, boolean deploySlider, boolean animateProgressbar) {

		this.secondsLeft = secondsLeft;
		this.currentIndex = currentIndex;
		this.deploySlider = deploySlider;
		this.animateProgressbar = animateProgressbar;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof TickerData)) return false;

		TickerData that = (TickerData) obj;

		if (this.secondsLeft != that.secondsLeft) return false;
		if (this.currentIndex != that.currentIndex) return false;
		if (this.deploySlider != that.deploySlider) return false;
		return this.animateProgressbar == that.animateProgressbar;
	}


	@Override
	public int hashCode() {
		// Combines the same four fields that equals compares, using a multiplier of 31 and
		// booleans as 1 or 0. Equal ticks therefore always hash alike.
		int result = Integer.hashCode(this.secondsLeft);
		result = 31 * result + Integer.hashCode(this.currentIndex);
		result = 31 * result + (this.deploySlider ? 1 : 0);
		result = 31 * result + (this.animateProgressbar ? 1 : 0);
		return result;
	}


	@Override
	public String toString() {
		// The text lists all four fields; the result is intended for logs, not for parsing.
		return "TickerData(secondsLeft=" + this.secondsLeft + ", currentIndex=" + this.currentIndex +
		       ", " + "deploySlider=" + this.deploySlider + ", animateProgressbar=" + this.animateProgressbar + ')';
	}

}
