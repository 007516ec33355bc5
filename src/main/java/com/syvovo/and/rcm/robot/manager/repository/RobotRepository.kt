/*
 * Base repository for robot calls. It holds one lazily built RobotApi that subclasses reuse as
 * robotMainApi. Each method forwards its arguments to a single endpoint inside request. It is open
 * so other repositories can extend it and share that access.
 */
package com.syvovo.and.rcm.robot.manager.repository

import app.robot.api.RobotApi
import com.syvovo.and.common.lib.repository.AppRepository
import com.telvono.and.datamodel.FaultInfoListData
import com.telvono.and.datamodel.RobotQRCodeInfoData
import com.telvono.and.datamodel.RobotTypeData

open class RobotRepository : AppRepository() {

    /**
     * Public so subclasses can call it. The first access runs createApi, and every later call on
     * this object reuses the same instance.
     */
    val robotMainApi: RobotApi by lazy {
        createApi(RobotApi::class.java)
    }

    suspend fun getRobotProductTypeList(): List<RobotTypeData>? {
        return request {
            robotMainApi.getRobotType()
        }
    }

    suspend fun manualRegisterRobot(
        code: String,
        robotNumber: String,
        robotAlias: String
    ): String? {
        return request {
            robotMainApi.registerRobot(code, robotNumber, robotAlias)
        }
    }

    /**
     * Declared with a non-null return type, unlike the sibling methods here.
     */
    suspend fun getQRCodeInfo(
        qrcodeNo: String
    ): RobotQRCodeInfoData {
        return request {
            robotMainApi.getQrCodeInfo(qrcodeNo)
        }
    }

    /**
     * page, pageSize and rid go to listFaults unchanged. No paging bounds are checked here.
     */
    suspend fun getFaultInfoList(page: Int, pageSize: Int, rid: String)
            : List<FaultInfoListData>? {
        return request {
            robotMainApi.listFaults(page, pageSize, rid)
        }
    }

}
