package api

/**
 * Retrofit service of the home module (HomeRepository); the module declares no requests yet.
 */
interface HomeApi
