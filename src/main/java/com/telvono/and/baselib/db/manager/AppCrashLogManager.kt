/*
 * Exposes crash-log database operations as callback-style calls, each wrapping one
 * AppCrashLogDBOperator call in appLaunch along with the caller's error callback. Writes hand
 * their success callback to appLaunch. Reads give appLaunch an empty success and call success
 * themselves with the query result.
 */
package com.telvono.and.baselib.db.manager

import com.telvono.and.baselib.db.operator.AppCrashLogDBOperator
import com.telvono.and.baselib.extensions.appLaunch
import com.telvono.and.datamodel.db.AppCrashLogDBEntity

/**
 * Description: 日志的增删改查
 */
class AppCrashLogManager {

    companion object {

        /**
         * 保存日志的记录
         */
        @JvmStatic
        fun saveRecord(entity: AppCrashLogDBEntity, error: (t: Throwable) -> Unit = {}, success: () -> Unit = {}) {
            // The success callback takes no arguments, so it is handed straight to appLaunch and
            // is not called inside the block.
            appLaunch(success, error) {
                AppCrashLogDBOperator.saveRecord(entity)
            }
        }

        /**
         * 更新日志记录
         */
        @JvmStatic
        fun updateRecord(record: AppCrashLogDBEntity, error: (t: Throwable) -> Unit = {}, success: () -> Unit = {}) {
            appLaunch(success, error) {
                AppCrashLogDBOperator.updateRecord(record)
            }
        }


        /**
         * 删除所有的记录
         */
        @JvmStatic
        fun deleteAll(error: (t: Throwable) -> Unit, success: () -> Unit) {
            // Unlike saveRecord and updateRecord, both callbacks here have no defaults, so every
            // caller must pass them.
            appLaunch(success, error) {
                AppCrashLogDBOperator.deleteAllRecords()
            }
        }

        /**
         * 获取所有需要上传的记录
         */
        @JvmStatic
        fun getAllCanUploadRecord(
            error: (t: Throwable) -> Unit = {},
            success: (record: List<AppCrashLogDBEntity>) -> Unit = {}
        ) {
            appLaunch({}, error) {
                // The result-carrying success callback runs inside the launched block, directly
                // after the query returns.
                success(AppCrashLogDBOperator.getAllCanUploadRecord())
            }
        }

        /**
         * 根据分页获取数据
         */
        @JvmStatic
        fun getRecordsByPage(
            pageIndex: Int,
            pageSize: Int,
            error: (t: Throwable) -> Unit,
            success: (List<AppCrashLogDBEntity>) -> Unit
        ) {
            appLaunch({}, error) {
                // pageIndex and pageSize go to the operator unchanged; no range check happens
                // here.
                success(AppCrashLogDBOperator.getRecordsByPage(pageIndex, pageSize))
            }
        }

        /**
         * 根据crashID获取数据库数据
         */
        @JvmStatic
        fun getRecordByID(
            crashID: String,
            error: (t: Throwable) -> Unit,
            success: (AppCrashLogDBEntity) -> Unit
        ) {
            appLaunch({}, error) {
                success(AppCrashLogDBOperator.getRecordByID(crashID))
            }
        }

        /**
         * 获取所有的记录
         */
        @JvmStatic
        fun getAllRecords(error: (t: Throwable) -> Unit = {}, success: (List<AppCrashLogDBEntity>) -> Unit = {}) {
            appLaunch({}, error) {
                success(AppCrashLogDBOperator.getAllRecords())
            }
        }

    }
}
