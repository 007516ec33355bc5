package com.syvovo.and.rcm.common.model

import com.syvovo.and.common.lib.model.AppViewModel
import com.syvovo.and.rcm.common.repository.AppMapRepository

/**
 * 地图操作VM
 */
class AppMapViewModel : AppViewModel<AppMapRepository>()
