/*
 * Runs each ApiRequestDBOperator call on the cached API records through appLaunch, handing it the
 * caller's error callback so failures go back to the caller. Save and delete calls pass the
 * caller's success callback straight to appLaunch. The two paged queries pass an empty one and
 * call success themselves with the query result.
 */
package com.telvono.and.baselib.db.manager

import com.telvono.and.baselib.db.operator.ApiRequestDBOperator
import com.telvono.and.baselib.extensions.appLaunch
import com.telvono.and.datamodel.db.ApiCacheDBEntity

class ApiRequestManager {


    companion object{
        @JvmStatic
        fun saveApiRecord(entity: ApiCacheDBEntity,
                          error:(Throwable)->Unit={},
                          success:()->Unit={}){
            appLaunch(success,error){
                ApiRequestDBOperator.saveApiRecord(entity)
            }
        }

        @JvmStatic
        fun getRecordsByPage(pageIndex:Int,
                             pageSize:Int,
                             error: (Throwable) -> Unit,
                             success:(List<ApiCacheDBEntity>)->Unit){
            appLaunch({},error){
                // success gets the list inside the launched block, so it runs only if the query
                // returns without throwing.
                success(ApiRequestDBOperator.getRecordsByPage(pageIndex,pageSize))
            }
        }

        @JvmStatic
        fun loadMoreRecords(
            timestamp:Long,
            pageIndex:Int,
            pageSize:Int,
            error: (Throwable) -> Unit,
            success:(List<ApiCacheDBEntity>)->Unit){
            appLaunch({},error){
                success(ApiRequestDBOperator.loadMoreRecords(timestamp, pageIndex, pageSize))
            }
        }

        @JvmStatic
        fun deleteAll(error:(Throwable)->Unit,success:()->Unit){
            appLaunch(success, error) {
                ApiRequestDBOperator.deleteAllRecords()
            }
        }

        fun deleteExpiredRecords(error:(Throwable)->Unit,success: () -> Unit) {
            appLaunch(success,error){
                ApiRequestDBOperator.deleteExpiredRecords()
            }
        }
    }


}
