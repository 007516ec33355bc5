package api

/**
 * Retrofit service of the product centre (ProductMainRepository); the module declares no requests
 * yet.
 */
interface IRetrofitProductCenter
