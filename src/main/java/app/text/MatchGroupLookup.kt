package app.text

import kotlin.text.MatchGroup
import kotlin.text.MatchGroupCollection
import kotlin.text.MatchNamedGroupCollection

/**
 * Returns a group with the specified [name], matched by the corresponding capturing group, or `null` if no group with the given [name] has been matched.
 *
 * @throws UnsupportedOperationException if this collection does not support named groups.
 */
@SinceKotlin("1.2")
fun MatchGroupCollection.getNamedGroup(name: String): MatchGroup? {
    // Only collections that also implement MatchNamedGroupCollection can look up groups by name.
    // Others throw instead of returning null.
    val namedGroups = this as? MatchNamedGroupCollection
        ?: throw UnsupportedOperationException("Retrieving groups by name is not supported on this platform.")
    // Null when the named group did not take part in this match.
    return namedGroups.get(name)
}
