/*
 * Effect that, when applied, mutes its PlaybackControl target while the effect is disabled and
 * unmutes it while enabled.
 */
package unnamed;

public final class ToggleControl extends Effect {
	
	public ToggleControl(Sound2D input) {
		super(input);
		refreshTarget(true);
	}
	
	public void refreshTarget(boolean condition) {
		super.refreshTarget(condition);
	}
	
	public void apply() {
		if (target != null)
			((PlaybackControl) target).setMuted(!visible);
	}

}
