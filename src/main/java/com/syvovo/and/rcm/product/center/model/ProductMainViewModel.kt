/*
 * A view model with no members of its own, bound through AppViewModel to ProductMainRepository.
 */
package com.syvovo.and.rcm.product.center.model

import com.syvovo.and.common.lib.model.AppViewModel
import com.syvovo.and.rcm.product.center.repository.ProductMainRepository

class ProductMainViewModel @Throws(IllegalAccessException::class, InstantiationException::class) constructor() :
    AppViewModel<ProductMainRepository>()
