/*
 * Runs a two-step map transfer between robots for one list of map names, posting each step's
 * Boolean result to its own LiveData so observers see the backup and migration outcomes
 * separately.
 */
package com.syvovo.and.rcm.robot.manager.model

import com.syvovo.and.common.lib.model.AppViewModel
import com.syvovo.and.rcm.robot.manager.repository.RobotMapMigrateRepository
import com.telvono.and.baselib.livedata.NonNullLiveData
import com.telvono.and.baselib.viewmodel.viewModelLauncher
import kotlinx.coroutines.async

/**
 * 地图迁移
 */
class RobotMapMigrateViewModel : AppViewModel<RobotMapMigrateRepository>() {

    val robotMapBackupLiveData by lazy { NonNullLiveData<Boolean>() }

    val robotMapMigrateLiveData by lazy { NonNullLiveData<Boolean>() }

    fun robotMapMigrate(fRid: String, tRid: String, mapNames: ArrayList<String>) {
        viewModelLauncher(false, showLoading = false) {
            // Back up the maps on the source robot first, then migrate them to the target robot
            val mapBackup = async { repository.robotMapBackup(fRid, mapNames) }
            // Awaiting here makes migration start only after the backup returns; a false result
            // still proceeds, while a thrown error skips the rest.
            robotMapBackupLiveData.value = mapBackup.await()

            val mapMigrate = async { repository.robotMapMigrate(fRid, tRid, mapNames) }
            // Set only after both repository calls have returned.
            robotMapMigrateLiveData.value = mapMigrate.await()
        }.onError { ex -> ex.printStackTrace() }.start()
    }
}
