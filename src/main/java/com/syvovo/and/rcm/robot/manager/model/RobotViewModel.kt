/*
 * Serves a robot manager screen: it builds a fixed function menu and fetches QR code info, product
 * types, paged fault lists and manual registration results through the repository. Each fetch runs
 * inside launchWithLoading, writes its result to its own LiveData and, on failure, logs the
 * exception and then posts an error flag or an empty list. The onError handler is chained before
 * start() is called. First-page and load-more fault results go to separate LiveData but share one
 * error flag.
 */
package com.syvovo.and.rcm.robot.manager.model

import androidx.lifecycle.viewModelScope
import com.syvovo.and.common.lib.model.AppViewModel
import com.syvovo.and.rcm.robot.manager.R
import com.syvovo.and.rcm.robot.manager.repository.RobotRepository
import com.telvono.and.baselib.entity.MenuEntity
import com.telvono.and.baselib.extensions.getStringFromTop
import com.telvono.and.baselib.livedata.NonNullLiveData
import com.telvono.and.baselib.viewmodel.launchWithLoading
import com.telvono.and.datamodel.FaultInfoListData
import com.telvono.and.datamodel.RobotQRCodeInfoData
import com.telvono.and.datamodel.RobotTypeData
import kotlinx.coroutines.async

/**
 * 机器人业务视图模型
 */
class RobotViewModel : AppViewModel<RobotRepository>() {

    /**
     * 机器人故障数据列表
     */
    val robotFaultInfoListLiveData: NonNullLiveData<List<FaultInfoListData>> by lazy { NonNullLiveData() }
    /**
     * 机器人加载更多故障数据列表
     */
    val robotLoadMoreFaultInfoListLiveData: NonNullLiveData<List<FaultInfoListData>> by lazy { NonNullLiveData() }
    /**
     * 机器人故障数据列表数据错误
     */
    val robotFaultInfoListErrorLiveData: NonNullLiveData<Boolean> by lazy { NonNullLiveData() }

    /**
     * 机器人功能菜单列表
     */
    fun getMenuList(): List<MenuEntity> {
        // Ids skip 2 and 8 (1, 3, 4, 5, 6, 7, 9), so anything dispatching on a menu item should
        // match these ids rather than list positions.
        return mutableListOf<MenuEntity>().apply {
            //地图管理
            add(MenuEntity(1, getStringFromTop(R.string.map_manager), R.drawable.ic_map))
            //工况记录
            add(MenuEntity(3, getStringFromTop(R.string.task_record), R.drawable.ic_record))
            //故障信息
            add(MenuEntity(4, getStringFromTop(R.string.fault_info), R.drawable.ic_fault))
            //预约管理
            add(MenuEntity(5, getStringFromTop(R.string.appointment_manager), R.drawable.ic_appointment))
            //地图迁移
            add(MenuEntity(6, getStringFromTop(R.string.map_migrate), R.drawable.ic_map_migrate))
            //耗材管理
            add(MenuEntity(7, getStringFromTop(R.string.consumables_manager), R.drawable.ic_consumables))
            //OTA升级
            add(MenuEntity(9, getStringFromTop(R.string.robot_ota), R.drawable.ic_robot_ota))
        }
    }

    /**
     * 机器人二维码信息
     */
    val robotQRCodeInfoLiveData: NonNullLiveData<RobotQRCodeInfoData> by lazy { NonNullLiveData() }
    /**
     * Only true is ever posted here, when the QR lookup or its result handling throws; nothing in
     * this class resets it.
     */
    val robotQRCodeInfoErrorLiveData: NonNullLiveData<Boolean> by lazy { NonNullLiveData() }

    /**
     * 机器人产品类型列表
     */
    val robotProductTypeListLiveData: NonNullLiveData<List<RobotTypeData>> by lazy { NonNullLiveData() }

    /**
     * 扫描二维码获取机器人信息
     * @param qrcodeNo 机器人二维码号
     */
    fun getQRCodeInfo(qrcodeNo: String) {
        // Shows loading with the please-wait message while the lookup and any follow-up
        // product-type fetch run.
        launchWithLoading(true, loadingMsg = getStringFromTop(R.string.pls_waiting)) {
            //等待异步方法执行完成才走下面（不挪地方的情况下必须得加await不然任务执行了，但是不等任务的返回结果，程序异步的走了）
            val data = async { repository.getQRCodeInfo(qrcodeNo) }.await()
            // The register flag decides whether a second request for product types is made before
            // the data is published.
            if ((data.register)) {//已注册，直接返回二维码信息
                robotQRCodeInfoLiveData.value = data
            } else {//机器人未注册，需要对机器人进行基本信息设置
                //获取机器人产品类型列表
                try {
                    // A failure here is caught locally, so the QR data is still published, keeping
                    // whatever productTypeList the first call returned.
                    val productList = viewModelScope.async { repository.getRobotProductTypeList() }.await()
                    data.productTypeList = productList
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Both branches publish the same object; only the unregistered one may carry a
                // fetched product list.
                robotQRCodeInfoLiveData.value = data
            }
        }.onError {
            it.printStackTrace()
            robotQRCodeInfoErrorLiveData.value = true
        }.start()
    }

    /**
     * 获取机器人产品类型列表
     */
    fun getRobotProductTypeList(showLoading: Boolean = false) {
        launchWithLoading(showLoading, loadingMsg = getStringFromTop(R.string.pls_waiting)) {
            robotProductTypeListLiveData.value = repository.getRobotProductTypeList()
        }.onError {
            it.printStackTrace()
            // Failure posts an empty list rather than an error flag, so observers cannot tell an
            // error from having no types.
            robotProductTypeListLiveData.value = emptyList()
        }.start()
    }

    /**
     * 分页获取机器人故障信息
     */
    fun getFaultInfoList(page: Int, pageSize: Int, rid: String, showLoading: Boolean = false) {
        // Each result replaces the value, so observers of this LiveData receive a full page, not
        // an appended one.
        launchWithLoading(showLoading, loadingMsg = getStringFromTop(R.string.loading)) {
            robotFaultInfoListLiveData.value = repository.getFaultInfoList(page, pageSize, rid)
        }.onError {
            it.printStackTrace()
            robotFaultInfoListErrorLiveData.value = true
        }.start()
    }

    /**
     * 分页获取机器人故障信息，加载更多
     */
    fun loadMoreFaultInfoList(page: Int, pageSize: Int, rid: String) {
        launchWithLoading {
            // Posted to a separate LiveData so observers can append pages instead of replacing the
            // list.
            robotLoadMoreFaultInfoListLiveData.value = repository.getFaultInfoList(page, pageSize, rid)
        }.onError {
            it.printStackTrace()
            // Shares the error flag with getFaultInfoList, so the flag alone does not say which
            // request failed.
            robotFaultInfoListErrorLiveData.value = true
        }.start()
    }

    /**
     * 手动注册机器人
     */
    val manualRegisterRobotLiveData: NonNullLiveData<String> by lazy { NonNullLiveData() }
    fun manualRegisterRobot(code: String, robotNumber: String, robotAlias: String) {
        // Passes cancelable = false with the registering message.
        launchWithLoading(true, cancelable = false, loadingMsg = getStringFromTop(R.string.register_robot_now)) {
            manualRegisterRobotLiveData.value = repository.manualRegisterRobot(code, robotNumber, robotAlias)
        }.onError {
            it.printStackTrace()
            // Errors go to the shared loadingChange.errorEvent instead of a registration-specific
            // LiveData.
            loadingChange.errorEvent.value = true
        }.start()
    }
}
