package com.syvovo.and.rcm.common.model

import com.syvovo.and.common.lib.model.AppViewModel
import com.syvovo.and.rcm.common.repository.HomeRepository

/**
 * The type argument picks HomeRepository as the repository this VM uses.
 */
class HomeViewModel : AppViewModel<HomeRepository>() {

}
