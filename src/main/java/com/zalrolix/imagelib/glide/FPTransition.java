/*
 * Mutable holder for one Glide Transition, passed to FPTarget.onResourceReady with the loaded
 * resource; the setter can swap it after construction.
 */
package com.zalrolix.imagelib.glide;

import com.bumptech.glide.request.transition.Transition;

public class FPTransition<R> {
    private Transition<R> transition;

    public FPTransition(Transition<R> transition) {
        this.transition = transition;
    }

    public Transition<R> getTransition() {
        return transition;
    }

    public void setTransition(Transition<R> transition) {
        this.transition = transition;
    }
}
