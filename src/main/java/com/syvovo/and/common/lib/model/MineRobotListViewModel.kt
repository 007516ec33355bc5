package com.syvovo.and.common.lib.model

import com.syvovo.and.common.lib.repository.DefaultAppRepository

/**
 * 我的机器人列表
 */
class MineRobotListViewModel : AppViewModel<DefaultAppRepository>() {

}
