/*
 * Runs login and password-change requests through the repository under a loading indicator and
 * reports results to observers as Boolean LiveData values.
 */
package com.syvovo.and.common.lib.model

import androidx.lifecycle.viewModelScope
import com.syvovo.and.common.lib.repository.UserRepository
import com.telvono.and.baselib.livedata.NonNullLiveData
import com.telvono.and.baselib.manager.UserManager
import com.telvono.and.baselib.viewmodel.launchWithLoading
import kotlinx.coroutines.async

/**
 * 用户模块 ViewModel
 */
class UserViewModel : AppViewModel<UserRepository>() {

    /**
     * 登录
     */
    val loginLiveData: NonNullLiveData<Boolean> by lazy { NonNullLiveData<Boolean>() }

    /**
     * 修改用户密码
     */
    val modifyUserPasswordLiveData: NonNullLiveData<Boolean> by lazy { NonNullLiveData<Boolean>() }

    /**
     * 执行登录操作
     */
    fun doLogin(account: String, pwd: String) {
        launchWithLoading(
            true,
            loadingMsg = "登录中"
        ) {
            //登录获取 token
            val devId = viewModelScope.async { repository.login(account, pwd, 1) }.await()
            // The value returned by login is stored as the auth token before the user-info request
            // is made.
            UserManager.setAuthToken(devId)
            //查询用户信息
            val userInfo = repository.getUserInfo()
            UserManager.updateUserInfo(userInfo)
            // Only set to true once both requests and both UserManager updates finish without
            // throwing.
            loginLiveData.value = true
        }.onError {
            it.printStackTrace()
            // Any failure in the chain posts false and clears the session, including a token set
            // before a failed user-info request.
            loginLiveData.value = false
            UserManager.clearSession()
        }.start()
    }

    /**
     * 修改密码
     */
    fun modifyPassword(password: String, newPassword: String) {
        launchWithLoading(
            true,
            loadingMsg = "修改中"
        ) {
            // If the request throws, no value is posted here.
            modifyUserPasswordLiveData.value =
                repository.modifyPassword(password = password, newPassword = newPassword)
        }.onError {
            it.printStackTrace()

        }.start()
    }

}
