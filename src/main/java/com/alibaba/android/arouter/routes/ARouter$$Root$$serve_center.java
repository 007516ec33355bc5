/*
 * Maps the group name "serve" to its table class, so paths starting with "/serve/" resolve through
 * ARouter$$Group$$serve.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$serve_center implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("serve", ARouter$$Group$$serve.class);
  }
}
