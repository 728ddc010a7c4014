/*
 * Holds static easing curves that map progress in 0..1 to an eased factor and fit EasingFunction,
 * so references like Easing::easeOutQuad can be passed to tweens. Every curve maps 0 to 0 and 1 to
 * 1. Back and elastic overshoot 1 in between.
 */
package dev.ua._klaidi4_.astrion.engine.animation;

public final class Easing {

    private Easing() {
    }

    public static float linear(float progress) {
        return progress;
    }

    public static float easeInQuad(float progress) {
        return progress * progress;
    }

    public static float easeOutQuad(float progress) {
        // For example, 0.5 gives 0.75.
        return progress * (2.0f - progress);
    }

    public static float easeInOutQuad(float progress) {
        // The two halves meet at 0.5: 2*0.25 = 0.5 and -1+3*0.5 = 0.5.
        return progress < 0.5f ? 2.0f * progress * progress : -1.0f + (4.0f - 2.0f * progress) * progress;
    }

    public static float easeInCubic(float progress) {
        return progress * progress * progress;
    }

    public static float easeOutCubic(float progress) {
        // Shifting to t-1 puts the cube in -1..0. For example, 0.5 gives -0.125+1 = 0.875.
        float timeMinusOne = progress - 1.0f;
        return timeMinusOne * timeMinusOne * timeMinusOne + 1.0f;
    }

    public static float easeInOutCubic(float progress) {
        // The second branch equals 4(t-1)^3+1, so both halves give 0.5 at t = 0.5.
        return progress < 0.5f ? 4.0f * progress * progress * progress : (progress - 1.0f) * (2.0f * progress - 2.0f) * (2.0f * progress - 2.0f) + 1.0f;
    }

    public static float easeOutQuart(float progress) {
        float timeMinusOne = progress - 1.0f;
        return 1.0f - timeMinusOne * timeMinusOne * timeMinusOne * timeMinusOne;
    }

    public static float easeInOutQuart(float progress) {
        if (progress < 0.5f) {
            return 8.0f * progress * progress * progress * progress;
        }
        float timeMinusOne = progress - 1.0f;
        return 1.0f - 8.0f * timeMinusOne * timeMinusOne * timeMinusOne * timeMinusOne;
    }

    public static float easeOutExpo(float progress) {
        // 1 is special-cased because the formula gives 1-2^-10, not 1, at the end.
        return progress == 1.0f ? 1.0f : 1.0f - (float) Math.pow(2.0, -10.0f * progress);
    }

    public static float easeInOutExpo(float progress) {
        // The formula would give 2^-10/2 at 0 rather than 0, so both ends are returned directly.
        if (progress == 0.0f || progress == 1.0f) {
            return progress;
        }
        return progress < 0.5f ? (float) (Math.pow(2.0, 20.0f * progress - 10.0f) / 2.0) : (float) ((2.0 - Math.pow(2.0, -20.0f * progress + 10.0f)) / 2.0);
    }

    public static float easeOutBack(float progress) {
        // This constant sets the overshoot. At 0.8 the result is 1 - 0.0216 + 0.0681 ≈ 1.046.
        float constantOne = 1.70158f;
        float constantThree = constantOne + 1.0f;
        float timeMinusOne = progress - 1.0f;
        return 1.0f + constantThree * timeMinusOne * timeMinusOne * timeMinusOne + constantOne * timeMinusOne * timeMinusOne;
    }

    public static float easeOutElastic(float progress) {
        if (progress == 0.0f || progress == 1.0f) {
            return progress;
        }
        // Sets the sine period, while 2^(-10t) damps the swing toward 1. The ends are returned
        // exactly because the formula is not exact there.
        float constantFour = (2.0f * (float) Math.PI) / 3.0f;
        return (float) (Math.pow(2.0, -10.0f * progress) * Math.sin((progress * 10.0f - 0.75f) * constantFour) + 1.0);
    }

    public static float easeOutBounce(float progress) {
        // Four parabolic arcs break at 1/2.75, 2/2.75 and 2.5/2.75. Each arc is recentred and
        // lifted to its bounce height. For example, 0.5 lands in the second arc: 7.5625*0.0455² +
        // 0.75 ≈ 0.7656.
        float numerator = 7.5625f;
        float denominator = 2.75f;

        if (progress < 1.0f / denominator) {
            return numerator * progress * progress;
        } else if (progress < 2.0f / denominator) {
            progress -= 1.5f / denominator;
            return numerator * progress * progress + 0.75f;
        } else if (progress < 2.5f / denominator) {
            progress -= 2.25f / denominator;
            return numerator * progress * progress + 0.9375f;
        } else {
            progress -= 2.625f / denominator;
            return numerator * progress * progress + 0.984375f;
        }
    }

    /**
     * Restricts a value to 0..1. For example, 1.2 gives 1 and -0.3 gives 0.
     */
    public static float clamp(float value) {
        return Math.max(0.0f, Math.min(1.0f, value));
    }
}
