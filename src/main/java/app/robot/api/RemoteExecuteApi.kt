package app.robot.api

/**
 * 远程执行相关的接口。RobotRemoteExecuteRepository 只创建它，尚未调用任何方法，所以没有声明请求。
 */
interface RemoteExecuteApi
