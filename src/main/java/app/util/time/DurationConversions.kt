/*
 * Converts between kotlin.time.Duration and java.time.Duration by passing whole seconds and
 * nanoseconds separately.
 */
package app.util.time

import java.time.Duration as JavaDuration
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

@SinceKotlin("1.6")
private inline fun Duration.toJavaDuration(): JavaDuration =
    toComponents { seconds, nanoseconds -> JavaDuration.ofSeconds(seconds, nanoseconds.toLong()) }

/**
 * Java keeps nano in 0..999999999 with signed seconds, so -0.5s is seconds -1 plus 500000000
 * nanos, summing back to -0.5s.
 */
@SinceKotlin("1.6")
private inline fun JavaDuration.toKotlinDuration(): Duration =
    seconds.toDuration(DurationUnit.SECONDS) + nano.toDuration(DurationUnit.NANOSECONDS)
