/*
 * Calls one reflected method on an INativeInterface target and builds the arguments for each call
 * from a JSON string plus an optional fixed data string. invoke first runs bindParameters, which
 * fills args from the parameter types and Parameter annotations. It then calls the method and
 * returns its String result. The data string comes from the constructor or setData, and it becomes
 * the last argument when it is non-empty and not the literal undefined.
 */
package com.meizu.open.pay.hybrid.method;

import android.text.TextUtils;

import com.meizu.open.pay.hybrid.exception.HybridException;
import com.meizu.open.pay.hybrid.exception.ParameterAnnotationException;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invokes a method of a native interface with arguments bound from a JSON string
 */
public class MethodInvoker {
    private INativeInterface target;
    private Method method;
    private String data;
    private boolean hasData = false;
    /**
     * Replaced by every bindParameters call, so invocations do not share argument values.
     */
    private Object[] args;

    public MethodInvoker(INativeInterface target, Method method, String data)
    {
        this.target = target;
        this.method = method;
        this.data = data;
        hasData = isValidData(data);
    }

    /**
     * 调用目标类的某个方法，并且传入给定的参数
     * @param jsonStr Json String for the param of method
     * @return 返回目标方法调用结果,没有返回值填null
     * @throws HybridException
     */
    public String invoke(String jsonStr) throws HybridException
    {
        bindParameters(jsonStr);
        try
        {
            // An empty args array goes through the no-argument invoke form. The method must return
            // a String or null, because any other result fails the cast with a ClassCastException
            // that is not wrapped.
            Object result = args == null || args.length == 0? method.invoke(target): method.invoke(target, args);
            return result == null ? null : (String) result;

        } catch (IllegalAccessException e)
        {
            // Reflection failures, and exceptions thrown inside the target method, reach the
            // caller wrapped in HybridException.
            throw new HybridException(e);
        } catch (InvocationTargetException e) {
            throw new HybridException(e);
        }
    }

    /**
     * 通过目标方法的method.parameterAnnotations和method.parameterTypes生成args
     * @param jsonStr Json String for the param of method
     * @throws HybridException
     */
    private void bindParameters(String jsonStr) throws HybridException
    {
        Class[] parameterTypes = method.getParameterTypes();
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();

        int paramsCount = parameterTypes.length;
        this.args = new Object[paramsCount];

        // With valid data, the last parameter receives it and is left out of JSON binding, so such
        // a method needs at least one parameter. For example, (@Parameter("amount") String a,
        // String cb) with data cb1 gets args {value of amount, cb1}.
        if(hasData)
        {
            args[paramsCount - 1] = data;
            --paramsCount;
        }

        if (paramsCount > 0)
        {
            Annotation[] annotations = new Annotation[paramsCount];

            for (int i=0; i<paramsCount; i++)
            {
                Class type = parameterTypes[i];

                Annotation[] currentAnnotations = parameterAnnotations[i];
                if(currentAnnotations == null || currentAnnotations.length == 0)
                {
                    //如果目标方法的参数没有注解,认为只有一个参数且直接对应jsonStr
                    args[i] = jsonStr;
                    continue;
                }

                for (Annotation annotation : currentAnnotations)
                {
                    if (annotation == null)
                    {
                        throw new ParameterAnnotationException("The Annotation Type of the Parameter required!");
                    }

                    Class clazz = annotation.annotationType();
                    // Any annotation other than Parameter on a bound parameter stops the whole
                    // binding with ParameterAnnotationException.
                    if (clazz != Parameter.class)
                    {
                        throw new ParameterAnnotationException("The Annotation Type of the Parameter can't be " +
                                clazz.getSimpleName());
                    }

                    String param = ((Parameter)annotation).value();
                    try
                    {
                        // The JSON is parsed again for each annotation. Malformed JSON or a
                        // missing key leaves that argument null, and parameter types other than
                        // String, boolean, JSONObject and JSONArray also stay null.
                        JSONObject object = new JSONObject(jsonStr);
                        if(type == String.class)
                            args[i] = object.getString(param);
                        else if(type == boolean.class)
                            args[i] = object.getBoolean(param);
                        else if(type == JSONObject.class)
                            args[i] = object.getJSONObject(param);
                        else if(type == JSONArray.class)
                            args[i] = object.getJSONArray(param);

                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                        args[i] = null;
                    }
                }
            }
        }
    }

    private boolean isValidData(String data)
    {
        // TextUtils.isEmpty treats null and empty alike, so null, empty and undefined all count as
        // no data.
        return !TextUtils.isEmpty(data) && !"undefined".equals(data);
    }

    public void setData(String data) {
        this.data = data;
        hasData = isValidData(data);
    }

    public String getData() {
        // Reports null data as an empty string.
        return data == null ? "" : data;
    }
}
