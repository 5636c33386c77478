/*
 * Gives page scripts access to Java objects without WebView's built-in bridge.
 * addJavascriptInterface only records the object, and SafeWebChromeClient, which must be the
 * chrome client, injects a generated script on each progress change and title that defines
 * window[name] as a plain JS object. Its methods replace function arguments with callback-id
 * markers kept in a page-wide table and send name, method and arguments through prompt().
 * onJsPrompt passes prefixed messages to handlePrompt, which picks an annotated method by name and
 * argument count, converts the JSON values and answers with the result as JSON. JsCallback later
 * runs a stored JS function by its id through evaluateJavascript.
 */
package com.melbelix.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A WebView with a JS bridge that does not use the platform's addJavascriptInterface: objects given to
 * addJavascriptInterface get a JS stand-in (injected by SafeWebChromeClient while the page loads) whose methods call
 * prompt() with the method name and arguments as JSON; SafeWebChromeClient.onJsPrompt calls the matching
 * {@link JavascriptInterface} method. JS objects arrive as JSONObject, JS functions as {@link JsCallback}.
 */
public class SafeWebView extends WebView {
    private static final String TAG = "SafeWebView";
    /**
     * Prompts starting with this prefix are bridge calls; any other prompt gets the normal
     * WebChromeClient handling.
     */
    private static final String PROMPT_PREFIX = "safewebview:";
    /**
     * Key of the marker object, such as {__safe_cb: "cb3_0"}, that stands for a JS function
     * argument.
     */
    private static final String CALLBACK_KEY = "__safe_cb";
    /**
     * Returned by convertArg when a value cannot fill a parameter; it differs from null, which
     * object parameters accept.
     */
    private static final Object NO_MATCH = new Object();
    /**
     * Each built script takes the next number, and a page's callback table keeps the one from the
     * script that created it, so ids from different page loads differ, such as cb3_0 and cb7_0,
     * and a JsCallback from an old page finds nothing on a new one.
     */
    private static final AtomicLong PAGE_SEQ = new AtomicLong();

    /**
     * Registering a name again replaces its object, and nothing reaches the page until the next
     * injection.
     */
    private final Map<String, Object> jsInterfaces = new LinkedHashMap<>();

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        jsInterfaces.put(name, object);
    }

    @Override
    public void removeJavascriptInterface(String name) {
        jsInterfaces.remove(name);
    }

    /** Defines window[name] for each interface object; a page that has them already is left as it is. */
    void injectJavascriptInterfaces() {
        // This runs on every progress change and title, so one load injects many times; the __safe
        // check in the script makes repeats do nothing.
        for (Map.Entry<String, Object> entry : jsInterfaces.entrySet()) {
            evaluateJavascript(buildInterfaceScript(entry.getKey(), entry.getValue()), null);
        }
    }

    private static String buildInterfaceScript(String name, Object object) {
        Set<String> methods = new LinkedHashSet<>();
        // getMethods includes inherited public methods, and overloads share a name, so the set
        // keeps each name once and the JS side dispatches by name alone.
        for (Method method : object.getClass().getMethods()) {
            if (method.isAnnotationPresent(JavascriptInterface.class)) {
                methods.add(method.getName());
            }
        }
        // JSONObject.quote makes the name a quoted, escaped string literal that fits inside
        // window[...].
        String quotedName = JSONObject.quote(name);
        // The script stops if a __safe object is already there, reuses or creates the callback
        // table, defines the invoker JsCallback calls, then gives each method a function that
        // sends prompt(prefix + JSON) and returns the reply's result field, or undefined when the
        // reply is empty or unparsable.
        return "(function(){"
                + "if(window[" + quotedName + "]&&window[" + quotedName + "].__safe)return;"
                + "var cbs=window.__safeWebViewCallbacks||(window.__safeWebViewCallbacks={next:0,seq:" + PAGE_SEQ.incrementAndGet() + ",fns:{}});"
                + "window.__safeWebViewInvoke=function(id,keep,args){var f=cbs.fns[id];if(!f)return;"
                + "if(!keep)delete cbs.fns[id];f.apply(null,args);};"
                + "var obj={__safe:true};"
                + new JSONArray(methods).toString() + ".forEach(function(m){"
                + "obj[m]=function(){var args=[];for(var i=0;i<arguments.length;i++){var a=arguments[i];"
                + "if(typeof a==='function'){var id='cb'+cbs.seq+'_'+(cbs.next++);cbs.fns[id]=a;var c={};c['" + CALLBACK_KEY + "']=id;args.push(c);}"
                + "else{args.push(a===undefined?null:a);}}"
                + "var r=prompt('" + PROMPT_PREFIX + "'+JSON.stringify({name:" + quotedName + ",method:m,args:args}));"
                + "if(r){try{return JSON.parse(r).result;}catch(e){}}return undefined;};});"
                + "window[" + quotedName + "]=obj;})();";
    }

    /** Calls the interface method a prompt() from the JS stand-in asks for; returns the answer for the prompt. */
    String handlePrompt(String message) {
        Object result = null;
        try {
            // A missing name or method throws JSONException, which is caught below and leaves the
            // reply's result null.
            JSONObject call = new JSONObject(message.substring(PROMPT_PREFIX.length()));
            Object object = jsInterfaces.get(call.getString("name"));
            String methodName = call.getString("method");
            JSONArray args = call.optJSONArray("args");
            int count = args == null ? 0 : args.length();
            if (object != null) {
                for (Method method : object.getClass().getMethods()) {
                    // Candidates must match the name, carry the annotation and take exactly as
                    // many parameters as there are arguments, so foo('a', 1) tries only
                    // two-parameter foo methods.
                    if (!method.getName().equals(methodName) || !method.isAnnotationPresent(JavascriptInterface.class)
                            || method.getParameterTypes().length != count) {
                        continue;
                    }
                    Object[] values = convertArgs(method.getParameterTypes(), args);
                    // The first candidate in getMethods order whose parameters all convert is
                    // invoked, and the rest are skipped.
                    if (values != null) {
                        result = method.invoke(object, values);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions thrown by the invoked method arrive wrapped in InvocationTargetException
            // and end here too, leaving result null.
            Log.e(TAG, "js call failed: " + message, e);
        }
        try {
            // A null result becomes JSON null, so the JS call returns null. put throws for a NaN
            // or infinite double, and the reply {} then makes the JS call return undefined.
            return new JSONObject().put("result", result == null ? JSONObject.NULL : result).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    private Object[] convertArgs(Class<?>[] types, JSONArray args) {
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object value = convertArg(types[i], args.opt(i));
            // One parameter that cannot convert rejects the whole method, and handlePrompt moves
            // on to the next candidate.
            if (value == NO_MATCH) {
                return null;
            }
            values[i] = value;
        }
        return values;
    }

    private Object convertArg(Class<?> type, Object value) {
        // JSONObject.NULL is what a JS null or undefined argument becomes, since the stub sends
        // undefined as null; primitive parameters cannot take it.
        boolean isNull = value == null || value == JSONObject.NULL;
        if (isNull) {
            return type.isPrimitive() ? NO_MATCH : null;
        }
        // A JsCallback parameter takes only a callback marker, and the next check keeps a marker
        // from filling any other parameter.
        if (type == JsCallback.class) {
            if (value instanceof JSONObject && ((JSONObject) value).has(CALLBACK_KEY)) {
                return new JsCallback(this, ((JSONObject) value).optString(CALLBACK_KEY));
            }
            return NO_MATCH;
        }
        if (value instanceof JSONObject && ((JSONObject) value).has(CALLBACK_KEY)) {
            return NO_MATCH;
        }
        try {
            if (type == String.class) {
                // Any other value becomes its JSON text, so 5 gives "5" and an object gives its
                // JSON.
                return value.toString();
            } else if (type == JSONObject.class) {
                return value instanceof JSONObject ? value : new JSONObject(value.toString());
            } else if (type == JSONArray.class) {
                return value instanceof JSONArray ? value : new JSONArray(value.toString());
            } else if (type == boolean.class || type == Boolean.class) {
                // Text goes through Boolean.parseBoolean, so any string other than true, ignoring
                // case, gives false rather than no match.
                return value instanceof Boolean ? value : Boolean.parseBoolean(value.toString());
            } else if (type == int.class || type == Integer.class) {
                // Numbers are narrowed, so 3.7 becomes 3; text must parse fully, or
                // NumberFormatException gives no match.
                return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
            } else if (type == long.class || type == Long.class) {
                return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
            } else if (type == double.class || type == Double.class) {
                return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
            } else if (type == float.class || type == Float.class) {
                return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString());
            } else if (type.isInstance(value)) {
                return value;
            }
        } catch (JSONException | NumberFormatException e) {
            return NO_MATCH;
        }
        return NO_MATCH;
    }

    /** Text of a value as a JS expression. */
    static String toJs(Object value) {
        // JSON containers, numbers and booleans are written as their own text and everything else
        // as a quoted string, so 5 gives 5 and hi gives "hi".
        if (value == null || value == JSONObject.NULL) {
            return "null";
        }
        if (value instanceof JSONObject || value instanceof JSONArray || value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        return JSONObject.quote(value.toString());
    }

    /**
     * A JS function handed to an interface method. It can be called once, unless made permanent.
     */
    public static class JsCallback {
        /**
         * Held weakly so a callback kept by Java code does not keep the WebView alive; once it is
         * collected, apply throws.
         */
        private final WeakReference<SafeWebView> viewRef;
        private final String id;
        private boolean permanent;
        /**
         * used records that apply ran; permanent allows further runs and also tells the JS invoker
         * to keep the function in its table.
         */
        private boolean used;

        JsCallback(SafeWebView view, String id) {
            this.viewRef = new WeakReference<>(view);
            this.id = id;
        }

        public void setPermanent(boolean permanent) {
            this.permanent = permanent;
        }

        /** Calls the JS function with the arguments (JSONObject/JSONArray as objects, numbers, booleans, else text). */
        public void apply(Object... args) throws JsCallbackException {
            final SafeWebView view = viewRef.get();
            if (view == null) {
                throw new JsCallbackException("the WebView of the callback is gone");
            }
            // Checked before anything is sent, so a second call throws instead of asking for a
            // function the invoker has already deleted.
            if (used && !permanent) {
                throw new JsCallbackException("the callback was called already");
            }
            // Set before the script runs, because evaluation is only posted and the function may
            // run after apply returns.
            used = true;
            StringBuilder list = new StringBuilder("[");
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    list.append(',');
                }
                list.append(toJs(args[i]));
            }
            list.append(']');
            // permanent becomes the invoker's keep argument, which decides whether the id is
            // deleted; the && guard skips pages without the invoker.
            evaluate(view, "window.__safeWebViewInvoke&&window.__safeWebViewInvoke("
                    + JSONObject.quote(id) + "," + permanent + "," + list + ");");
        }

        /** Calls the page's global function name() when the page has it. */
        public static void callJs(WebView view, String function) {
            // function is pasted into the script as written, so it has to be a valid property name
            // or path on window.
            evaluate(view, "window." + function + "&&window." + function + "();");
        }

        /** Calls the page's global function name(params) when the page has it. */
        public static void callJsWithParams(WebView view, String function, JSONObject params) {
            evaluate(view, "window." + function + "&&window." + function + "(" + toJs(params) + ");");
        }

        private static void evaluate(final WebView view, final String script) {
            if (view == null) {
                return;
            }
            // post runs evaluateJavascript on the view's UI thread, so these methods can be called
            // from other threads.
            view.post(() -> view.evaluateJavascript(script, null));
        }

        public static class JsCallbackException extends Exception {
            public JsCallbackException(String message) {
                super(message);
            }
        }
    }

    /**
     * The chrome client a SafeWebView needs: injects the JS stand-ins while the page loads and answers their prompts.
     */
    public static class SafeWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (view instanceof SafeWebView) {
                ((SafeWebView) view).injectJavascriptInterfaces();
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (view instanceof SafeWebView) {
                ((SafeWebView) view).injectJavascriptInterfaces();
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            if (view instanceof SafeWebView && message != null && message.startsWith(PROMPT_PREFIX)) {
                // confirm hands the JSON text to the page as prompt()'s return value, and
                // returning true stops the default prompt dialog.
                result.confirm(((SafeWebView) view).handlePrompt(message));
                return true;
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }
}
