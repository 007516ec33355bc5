/*
 * Maps the group name "product" to its table class, so paths starting with "/product/" resolve
 * through ARouter$$Group$$product.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$product_center implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("product", ARouter$$Group$$product.class);
  }
}
