/*
 * Callbacks that mark when an animation starts and when it ends.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

public interface ICALAnimationListener {
        void OnAnimationStart();
        void OnAnimationEnd();
    }
