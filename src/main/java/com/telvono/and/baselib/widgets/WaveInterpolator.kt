/*
 * Shapes progress into one pulse: a half sine lifts the output from 0 to 1 over the first third of
 * the input, then a squared half sine brings it back to 0, so an animator using it ends where it
 * began.
 */
package com.telvono.and.baselib.widgets

import android.animation.TimeInterpolator
import kotlin.math.pow

class WaveInterpolator : TimeInterpolator {

    override fun getInterpolation(input: Float): Float {
        val phaseShit = 0f
        val step1FactorX = 0.33333334f
        val step2FactorX = 1f - step1FactorX
        val timeDuration = 6f

        when {
            input * timeDuration >= phaseShit && input * timeDuration < (1f - step2FactorX) * timeDuration -> {
                val dt = timeDuration * step1FactorX
                return (kotlin.math.sin(Math.PI / dt * (input * timeDuration - dt / 2 - phaseShit)) * 0.5 + 0.5).toFloat()
            }

            input * timeDuration >= (1f - step2FactorX) * timeDuration && input * timeDuration < timeDuration -> {
                val dt = step2FactorX * timeDuration
                // Here 6t - 8 runs from -6 to -2, so the sine goes from 1 to -1; at t = 2/3 the
                // result is 0.5² = 0.25.
                return (kotlin.math.sin(Math.PI / dt * (input * timeDuration - (3 - step1FactorX) * timeDuration / 2 - phaseShit)) * 0.5 + 0.5).pow(2).toFloat()
            }

            else -> return 0f
        }
    }
}
