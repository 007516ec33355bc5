/*
 * Stand-in for DSBridge's DWebView (wendu.dsbridge, published on JitPack only, not on Maven Central).
 * addJavascriptObject(obj, namespace) exposes obj's @JavascriptInterface methods to the page as
 * "namespace.method". The page calls window._dsbridge.call(method, '{"data": arg, "_dscbstub": name}')
 * and gets back '{"code": 0, "data": result}'. A method whose last parameter is a CompletionHandler
 * answers later: complete(value) calls window[name](value) in the page.
 */
package wendu.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Unlike DSBridge's DWebView, this stub has no callHandler, so Java code cannot call functions
 * that the page registers.
 */
public class DWebView extends WebView {
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return callJavaMethod(methodName, argStr);
            }
        }, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        if (namespace == null) {
            namespace = "";
        }
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace, object);
        }
    }

    private String callJavaMethod(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            int dot = methodName.lastIndexOf('.');
            String namespace = dot < 0 ? "" : methodName.substring(0, dot);
            String name = methodName.substring(dot + 1);
            Object jsb = javaScriptNamespaceInterfaces.get(namespace);
            JSONObject args = new JSONObject(argStr == null || argStr.isEmpty() ? "{}" : argStr);
            Object data = args.opt("data");
            if (data == JSONObject.NULL) {
                data = null;
            }
            String callback = args.optString("_dscbstub", null);
            Method method = jsb == null ? null : findMethod(jsb, name, callback != null);
            if (method == null) {
                ret.put("code", -1);
                return ret.toString();
            }
            Object result;
            if (method.getParameterTypes().length == 2) {
                result = method.invoke(jsb, data, new CompletionHandler<Object>() {
                    @Override
                    public void complete(Object retValue) {
                        String value = new JSONArray().put(JSONObject.wrap(retValue)).toString();
                        String js = "(function(v){var f=window['" + callback + "'];if(f){f(v[0]);delete window['"
                                + callback + "'];}})(" + value + ")";
                        mainHandler.post(() -> evaluateJavascript(js, null));
                    }
                });
            } else if (method.getParameterTypes().length == 1) {
                result = method.invoke(jsb, data);
            } else {
                // A method with no parameters is also called here. DSBridge looks only for the
                // (Object) and (Object, CompletionHandler) signatures.
                result = method.invoke(jsb);
            }
            ret.put("code", 0);
            if (result != null) {
                ret.put("data", JSONObject.wrap(result));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    private static Method findMethod(Object jsb, String name, boolean async) {
        Method found = null;
        for (Method m : jsb.getClass().getMethods()) {
            if (!m.getName().equals(name) || !m.isAnnotationPresent(JavascriptInterface.class)) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            if (async && types.length == 2 && types[1] == CompletionHandler.class) {
                return m;
            }
            if (types.length < 2) {
                found = m;
            }
        }
        return found;
    }
}
