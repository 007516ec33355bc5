/*
 * Reads a robot's executed task records, either as a page of results by page, pageSize and rid or
 * as one record's detail by its id.
 */
package com.syvovo.and.rcm.robot.manager.repository

class RobotExecuteTaskRepository : RobotRepository() {
    // 某台机器已执行任务集合
    suspend fun getTaskExecutedRecordList(page: Int, pageSize: Int, rid: String) =
        request { robotMainApi.listCleanRecord(page, pageSize, rid) }

    // 获取某台机器已执行任务详情
    suspend fun getRobotTaskExecutedRecordDetail(id: String) =
        request { robotMainApi.getCleanDetail(id) }

}
