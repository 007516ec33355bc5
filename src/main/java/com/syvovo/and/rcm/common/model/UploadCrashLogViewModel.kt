/*
 * Uploads one stored crash log and reports the outcome: the entity is serialized to JSON and sent
 * through the repository, and the Boolean result goes to uploadCrashLogLiveData.
 */
package com.syvovo.and.rcm.common.model

import com.syvovo.and.rcm.common.repository.UploadCrashLogRepository
import com.telvono.and.baselib.db.manager.AppCrashLogManager
import com.telvono.and.baselib.extensions.toJson
import com.telvono.and.baselib.livedata.NonNullLiveData
import com.telvono.and.baselib.viewmodel.BaseViewModel
import com.telvono.and.baselib.viewmodel.launchWithLoading
import com.telvono.and.datamodel.db.AppCrashLogDBEntity

/**
 * 上传机器故障日志ViewModel
 */
class UploadCrashLogViewModel : BaseViewModel() {

    private val repository by lazy { UploadCrashLogRepository() }

    val uploadCrashLogLiveData by lazy { NonNullLiveData<Boolean>() }

    fun uploadCrashLog(crashLog: AppCrashLogDBEntity) {
        launchWithLoading {
            val json = crashLog.toJson()
            val uploadResult = repository.uploadCrashLog(json)
            // Only a successful upload sets the flag and saves the record again, so a failed
            // record stays unmarked.
            if (uploadResult) {
                crashLog.uploaded = true
                AppCrashLogManager.saveRecord(crashLog)
            }
            // Set for both true and false; an exception earlier in the block skips it and goes to
            // onError.
            uploadCrashLogLiveData.value = uploadResult
        }.onError {
            it.printStackTrace()
        }.launch()
    }

}
