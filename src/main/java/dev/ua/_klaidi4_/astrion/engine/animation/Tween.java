/*
 * Float counterpart of ColorTween that interpolates linearly between start and target. Unlike
 * ColorTween, it does not cap delta or clamp the eased factor, so overshooting curves push the
 * value past the target mid-animation. Duration and easing can be swapped at any time.
 */
package dev.ua._klaidi4_.astrion.engine.animation;

public class Tween {
	private float start;
	private float target;
	private float value;
	private float duration;
	private float elapsed;
	private EasingFunction easing;

	public Tween(float initialValue, float duration, EasingFunction easing) {
		this.start = initialValue;
		this.target = initialValue;
		this.value = initialValue;
		this.duration = duration;
		this.easing = easing;
	}

	public void animateTo(float target) {
		if (this.target != target) {
			this.start = this.value; // Start from current animated position
			this.target = target;
			this.elapsed = 0;
		}
	}

	public void update(float delta) {
		// An exact float comparison, which holds once update snaps to the target.
		if (value == target) {
			return;
		}

		if (duration <= 0) {
			value = target;
			return;
		}

		// Delta is not capped, so one large step can finish the animation at once.
		elapsed += delta;
		float t = Math.min(1.0f, elapsed / duration);
		float easedT = easing.apply(t);

		// For example, start 0, target 10, easeOutQuad and t = 0.5 give 0 + 10*0.75 = 7.5.
		value = start + (target - start) * easedT;

		if (t >= 1.0f) {
			value = target;
		}
	}

	public float getValue() {
		return value;
	}

	public float getTarget() {
		return target;
	}

	public void setValueImmediately(float value) {
		this.start = value;
		this.target = value;
		this.value = value;
	}

	public boolean isFinished() {
		return value == target;
	}

	/**
	 * elapsed is kept, so progress rescales mid-run. With elapsed 0.5, raising the duration from 1
	 * to 2 drops t from 0.5 to 0.25.
	 */
	public void setDuration(float duration) {
		this.duration = duration;
	}

	public void setEasing(EasingFunction easing) {
		this.easing = easing;
	}
}
