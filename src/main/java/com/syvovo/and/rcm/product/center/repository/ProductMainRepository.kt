/*
 * A repository that creates its IRetrofitProductCenter client through createApi lazily, on the
 * first access to apiLazy.
 */
package com.syvovo.and.rcm.product.center.repository

import api.IRetrofitProductCenter
import com.syvovo.and.common.lib.repository.AppRepository

class ProductMainRepository : AppRepository() {

    private val apiLazy by lazy { createApi(IRetrofitProductCenter::class.java) }

}
