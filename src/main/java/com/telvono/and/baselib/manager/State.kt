package com.telvono.and.baselib.manager

/**
 * Enum representing the states of the NiceLoading library.
 */
enum class State {
    /**
     * The Loading state.
     */
    LOADING,

    /**
     * The Content state.
     */
    CONTENT,

    /**
     * The Error state.
     */
    ERROR,

    /**
     * The Empty state.
     */
    EMPTY,

    /**
     * The No Network State
     */
    NO_NETWORK;
}
