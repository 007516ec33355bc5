package app.route

/**
 * 拦截器标签名
 */
private const val TAG = "PermissionCheckInterceptor"
