/*
 * Reports the start and the finish of an animation.
 */
package ir.veldelor.passenger.callback;

public interface OnAnimationCallback {
    void onStartAnimate();

    void onFinishAnimate();
}
