package api

/**
 * Retrofit service of the map module (AppMapRepository); the module declares no requests yet.
 */
interface MapApi
