package serveapi

/**
 * Retrofit service of the service centre (ServeMainRepository); the module declares no requests
 * yet.
 */
interface ServeMainApi
