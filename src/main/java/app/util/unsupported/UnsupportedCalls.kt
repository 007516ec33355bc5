package app.util.unsupported

/*
    Both functions always throw; they are not meant to be called.
 */
private fun unsupportedCallOne(anyObj: Any): Nothing {
    throw UnsupportedOperationException("This function can only be used privately")
}
/**
 * The argument is never read, and the Nothing return type means no call completes normally.
 */
private fun unsupportedCallTwo(anyObj: Any): Nothing {
    throw UnsupportedOperationException("This function can only be used privately")
}
