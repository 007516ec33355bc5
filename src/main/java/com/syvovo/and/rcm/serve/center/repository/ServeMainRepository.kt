/*
 * Repository that creates its ServeMainApi client through createApi only on first access, then
 * reuses that same instance.
 */
package com.syvovo.and.rcm.serve.center.repository

import com.syvovo.and.common.lib.repository.AppRepository
import serveapi.ServeMainApi

class ServeMainRepository : AppRepository() {
    private val serveMainApi = lazy {
        createApi(ServeMainApi::class.java)
    }
    private val api: ServeMainApi get() = serveMainApi.value
}
