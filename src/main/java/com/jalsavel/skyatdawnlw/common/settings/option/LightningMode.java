/*
 * Lightning modes, each turning a FadeTimer and the frame's RenderState into an int alpha on every
 * call. NEVER returns 0 and ALWAYS returns 255. RANDOM and SMS drive the timer, return its alpha,
 * and both react to simulatePause.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

import com.jalsavel.skyatdawnlw.common.render.FadeTimer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;

public enum LightningMode {
    NEVER {
        @Override
        public int apply(FadeTimer timer, RenderState state, boolean simulatePause, boolean isScheduled) {
            return 0;
        }
    },
    RANDOM {
        @Override
        public int apply(FadeTimer timer, RenderState state, boolean simulatePause, boolean isScheduled) {
            if (simulatePause) {
                // During a simulated pause, the first frame jumps the timer to its end and later
                // frames pause it.
                if (state.firstFrame) {
                    timer.jumpToEnd();
                } else {
                    timer.pause();
                }
            }
            if (timer.getAlpha() <= 0) {
                double rand = Math.random();
                // While alpha is at zero, each call restarts the timer with chance 0.0006, about
                // once in 1,667 calls.
                if (rand < 0.0006) {
                    timer.reset();
                }
            }
            return timer.getAlpha();
        }
    },
    SMS {
        @Override
        public int apply(FadeTimer timer, RenderState state, boolean simulatePause, boolean isScheduled) {
            int alpha;
            // A simulated pause forces alpha 0. Otherwise a scheduled flash resumes the fade.
            if (simulatePause) {
                timer.pause();
                alpha = 0;
            } else {
                if (isScheduled) {
                    timer.resumeFade();
                }
                alpha = timer.getAlpha();
            }
            return alpha;
        }
    },
    ALWAYS {
        @Override
        public int apply(FadeTimer timer, RenderState state, boolean simulatePause, boolean isScheduled) {
            return 255;
        }
    };

    public static final LightningMode DEFAULT = RANDOM;

    public abstract int apply(FadeTimer timer, RenderState state, boolean simulatePause, boolean isScheduled);
}
