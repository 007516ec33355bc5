/*
 * Registers PermissionCheckInterceptor in ARouter's interceptor map under key 8, which ARouter
 * uses as the interceptor's priority. Another interceptor given key 8 would clash with this entry.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.telvono.and.baselib.router.PermissionCheckInterceptor;

import java.util.Map;

public class ARouter$$Interceptors$$baselib implements IInterceptorGroup {
  @Override
  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
    interceptors.put(8, PermissionCheckInterceptor.class);
  }
}
