/*
 * Connects caller interfaces to provider classes by reflection. Factory.create reads the @Caller
 * name, builds or reuses one provider instance per name, and returns a cached dynamic proxy whose
 * Forwarder sends each call to a provider method with the same name and argument count. Arguments
 * are converted on the way in and results on the way out through adapt, which unwraps proxies
 * going back to their own side, wraps caller-side callbacks as their @CallbackParam provider-side
 * type, and proxies other interface values. Providers, caller proxies and argument proxies sit in
 * three caches, and the last holds its proxies only weakly.
 */
package com.baidu.netdisk.component.core.communication;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.baidu.netdisk.component.annotation.communication.CallbackParam;
import com.baidu.netdisk.component.annotation.communication.Caller;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 组件通信中心。
 * 调用方接口用 @Caller("提供方类全名") 标注，create(调用方接口) 按该名找到提供方类（每个提供方只建一个实例），
 * 返回调用方接口的代理：每次调用按方法名和参数个数转到提供方的同名方法；提供方类不存在时返回 null。
 * 参数中调用方一侧的回调（@CallbackParam）代理成提供方一侧的回调类型，返回值同样转成调用方声明的类型。
 */
public class CommunicationHub {
    private static final String TAG = "CommunicationHub";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built hub.
     */
    private static volatile CommunicationHub sInstance;

    /** 没有提供方类时放入缓存的占位 */
    private static final Object NO_PROVIDER = new Object();

    private final Factory mFactory = new Factory();

    /** 提供方类名 -> 提供方实例（或 NO_PROVIDER） */
    private final ConcurrentHashMap<String, Object> mProviders = new ConcurrentHashMap<>();

    /** 调用方接口 -> 代理 */
    private final ConcurrentHashMap<Class<?>, Object> mCallers = new ConcurrentHashMap<>();

    public static CommunicationHub getInstance() {
        if (sInstance == null) {
            synchronized (CommunicationHub.class) {
                if (sInstance == null) {
                    sInstance = new CommunicationHub();
                }
            }
        }
        return sInstance;
    }

    /**
     * All eight getters return the same Factory and differ only in name.
     */
    public Factory getApiFactory() {
        return mFactory;
    }

    public Factory getRetrofit() {
        return mFactory;
    }

    public Factory getApiCreator() {
        return mFactory;
    }

    public Factory getFactory() {
        return mFactory;
    }

    public Factory getContainer() {
        return mFactory;
    }

    public Factory getCallerFactory() {
        return mFactory;
    }

    public Factory getProviderFactory() {
        return mFactory;
    }

    public Factory getProxyFactory() {
        return mFactory;
    }

    /**
     * 由调用方接口得到其实现
     */
    public class Factory {
        /**
         * @return 调用方接口的实现；接口未标 @Caller 或提供方类不存在时为 null
         */
        @Nullable
        public <T> T create(@NonNull Class<T> caller) {
            // Fast path: an interface that already has a proxy gets the cached one without reading
            // annotations.
            Object proxy = mCallers.get(caller);
            if (proxy == null) {
                Caller annotation = caller.getAnnotation(Caller.class);
                // Both an unannotated type and an annotated class are rejected, since Proxy can
                // only implement interfaces.
                if (annotation == null || !caller.isInterface()) {
                    Log.w(TAG, caller.getName() + " is no @Caller interface");
                    return null;
                }
                Object provider = getProvider(annotation.value());
                // Nothing is cached when the provider is missing, so a later create tries the
                // provider lookup again.
                if (provider == null) {
                    return null;
                }
                proxy = forward(provider, caller);
                // Two threads may build proxies at the same time; putIfAbsent keeps the first one
                // stored and drops the other, so all callers share one proxy per interface.
                Object old = mCallers.putIfAbsent(caller, proxy);
                if (old != null) {
                    proxy = old;
                }
            }
            return caller.cast(proxy);
        }
    }

    /**
     * 提供方实例，每个提供方类只建一个
     */
    @Nullable
    private Object getProvider(String name) {
        Object provider = mProviders.get(name);
        if (provider == null) {
            try {
                // The provider needs a no-argument constructor, which may be private because
                // accessibility is forced.
                Constructor<?> constructor = Class.forName(name).getDeclaredConstructor();
                constructor.setAccessible(true);
                provider = constructor.newInstance();
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "no provider " + name);
                // A missing class is cached as NO_PROVIDER, so later lookups skip Class.forName
                // and the provider stays missing for the life of the hub.
                provider = NO_PROVIDER;
            } catch (Exception e) {
                // 构造失败不记住，下次再试
                Log.e(TAG, "provider " + name + " not created", e);
                return null;
            }
            // putIfAbsent settles constructions that race: the first instance stored wins and
            // later ones are discarded, keeping one provider per name.
            Object old = mProviders.putIfAbsent(name, provider);
            if (old != null) {
                provider = old;
            }
        }
        return provider == NO_PROVIDER ? null : provider;
    }

    /**
     * 把 value 转成 type：已是 type 的原样返回；调用方一侧的回调代理成其 @CallbackParam 指定的类型；
     * 其他接口类型也以代理转发。
     */
    static Object adapt(Object value, Class<?> type) {
        // Null values and primitive target types pass through unchanged, leaving reflection to
        // unbox them; a value already of the target type needs no proxy.
        if (value == null || type.isPrimitive() || type.isInstance(value)) {
            return value;
        }
        // A Forwarder proxy headed back to its target's side is unwrapped, so a callback passed
        // from caller to provider and back arrives as the original object.
        if (Proxy.isProxyClass(value.getClass()) && Proxy.getInvocationHandler(value) instanceof Forwarder) {
            // 转回原来一侧时取回原对象
            Object target = ((Forwarder) Proxy.getInvocationHandler(value)).mTarget;
            if (type.isInstance(target)) {
                return target;
            }
        }
        Class<?> callback = callbackTypeOf(value.getClass());
        // Used only when the provider-side callback type fits the parameter, for example when the
        // parameter is that type or one of its supertypes.
        if (callback != null && type.isAssignableFrom(callback)) {
            return forward(value, callback);
        }
        // Any other interface parameter gets a proxy of exactly that type over the value, with
        // calls routed by method name.
        if (type.isInterface()) {
            return forward(value, type);
        }
        // A non-interface type that the value does not match is returned unchanged, and
        // Method.invoke then throws IllegalArgumentException.
        return value;
    }

    /**
     * value 所实现的 @CallbackParam 接口所指的提供方一侧回调类型
     */
    @Nullable
    private static Class<?> callbackTypeOf(Class<?> cls) {
        // Walks the class and its superclasses, checking only the interfaces declared directly on
        // each class and not their super-interfaces; the first @CallbackParam whose class loads
        // wins.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                CallbackParam param = i.getAnnotation(CallbackParam.class);
                if (param != null) {
                    try {
                        return Class.forName(param.value(), true, cls.getClassLoader());
                    } catch (ClassNotFoundException e) {
                        // A name that cannot be loaded is logged and the search continues with the
                        // remaining interfaces.
                        Log.w(TAG, "no callback type " + param.value());
                    }
                }
            }
        }
        return null;
    }

    /**
     * 同一对象转成同一类型时用同一个代理，这样提供方按对象登记、移除监听者时前后一致。
     * 代理只被弱引用，提供方不再持有时随对象一起回收。
     */
    private static final Map<Object, Map<Class<?>, WeakReference<Object>>> sForwarders = new WeakHashMap<>();

    /**
     * The whole lookup runs under the sForwarders lock because WeakHashMap is not thread-safe;
     * entries are keyed by the target's equals and hashCode, and a proxy that has been collected
     * is rebuilt.
     */
    private static Object forward(Object target, Class<?> type) {
        synchronized (sForwarders) {
            Map<Class<?>, WeakReference<Object>> byType = sForwarders.get(target);
            if (byType == null) {
                byType = new HashMap<>();
                sForwarders.put(target, byType);
            }
            WeakReference<Object> ref = byType.get(type);
            Object proxy = ref == null ? null : ref.get();
            if (proxy == null) {
                // The proxy is defined in the interface's own class loader and implements only
                // that one interface.
                proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new Forwarder(target));
                byType.put(type, new WeakReference<>(proxy));
            }
            return proxy;
        }
    }

    /**
     * 把接口上的调用按方法名和参数个数转给 target 的同名方法
     */
    private static class Forwarder implements InvocationHandler {
        private final Object mTarget;
        /**
         * Maps an interface method to its resolved target method; it is filled only when the name
         * and count leave exactly one candidate, so overloads are resolved on every call from the
         * actual arguments.
         */
        private final ConcurrentHashMap<Method, Method> mMethods = new ConcurrentHashMap<>();

        Forwarder(Object target) {
            mTarget = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            int count = args == null ? 0 : args.length;
            // Object methods are answered by the proxy itself and never forwarded: equals compares
            // proxy references, hashCode is the identity hash, and toString gives the proxy class
            // and the target.
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return proxy.getClass().getName() + "->" + mTarget;
                }
            }
            Method target = mMethods.get(method);
            if (target == null) {
                target = find(method.getName(), args);
                if (target == null) {
                    // With no method of that name and argument count the call fails with
                    // NoSuchMethodError, whose message names the target class, the method and the
                    // count.
                    throw new NoSuchMethodError(mTarget.getClass().getName() + "." + method.getName() + " with "
                            + count + " arguments");
                }
                if (countSameName(method.getName(), count) == 1) {
                    mMethods.put(method, target);
                }
            }
            Class<?>[] types = target.getParameterTypes();
            Object[] passed = new Object[count];
            // Each argument is converted to the target method's declared parameter type, so
            // callbacks and interface values are proxied one parameter at a time.
            for (int i = 0; i < count; i++) {
                passed[i] = adapt(args[i], types[i]);
            }
            Object result;
            try {
                // Static target methods are invoked without a receiver.
                result = target.invoke(Modifier.isStatic(target.getModifiers()) ? null : mTarget, passed);
            } catch (InvocationTargetException e) {
                // The provider's own exception is rethrown unwrapped, so the caller sees what the
                // provider threw rather than InvocationTargetException.
                throw e.getCause();
            }
            return toReturn(result, method.getReturnType());
        }

        /**
         * Void calls return null. A null result for a primitive return type becomes that type's
         * zero (false, '\0', 0, 0L, 0f, 0d) instead of failing on unboxing in the proxy. Any other
         * result goes through adapt to the caller's declared type.
         */
        private static Object toReturn(Object result, Class<?> type) {
            if (type == void.class) {
                return null;
            }
            if (result == null && type.isPrimitive()) {
                if (type == boolean.class) {
                    return false;
                }
                if (type == char.class) {
                    return (char) 0;
                }
                if (type == long.class) {
                    return 0L;
                }
                if (type == float.class) {
                    return 0f;
                }
                if (type == double.class) {
                    return 0d;
                }
                if (type == byte.class) {
                    return (byte) 0;
                }
                if (type == short.class) {
                    return (short) 0;
                }
                // Only int reaches this line, since void returned earlier.
                return 0;
            }
            return adapt(result, type);
        }

        private List<Method> sameName(String name, int count) {
            List<Method> found = new ArrayList<>();
            // Starts at the concrete class and walks up through superclasses, covering methods of
            // any visibility, so find meets an override before the method it overrides; bridge
            // methods are skipped.
            for (Class<?> c = mTarget.getClass(); c != null; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.getName().equals(name) && m.getParameterTypes().length == count && !m.isBridge()) {
                        found.add(m);
                    }
                }
            }
            return found;
        }

        private int countSameName(String name, int count) {
            return sameName(name, count).size();
        }

        @Nullable
        private Method find(String name, Object[] args) {
            int count = args == null ? 0 : args.length;
            Method chosen = null;
            // Takes the first candidate whose parameters accept the arguments; if none accepts
            // them, it falls back to the very first candidate and leaves the conversion to adapt.
            for (Method m : sameName(name, count)) {
                if (accepts(m.getParameterTypes(), args)) {
                    chosen = m;
                    break;
                }
                if (chosen == null) {
                    chosen = m;
                }
            }
            if (chosen != null) {
                // Made accessible so that private or package-private provider methods can be
                // invoked.
                chosen.setAccessible(true);
            }
            return chosen;
        }

        private static boolean accepts(Class<?>[] types, Object[] args) {
            for (int i = 0; i < types.length; i++) {
                Object arg = args[i];
                Class<?> type = wrap(types[i]);
                // A null argument fits any reference parameter but no primitive one; a non-null
                // argument fits if it is an instance of the boxed type, or if the parameter is any
                // interface, since adapt can proxy it. For example, an Integer fits int and Object
                // but not String.
                if (arg == null ? types[i].isPrimitive() : !(type.isInstance(arg) || type.isInterface())) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Maps each primitive to its wrapper for isInstance; Short is the fallback and is reached
         * only for short, because void is never a parameter type.
         */
        private static Class<?> wrap(Class<?> type) {
            if (!type.isPrimitive()) {
                return type;
            }
            if (type == int.class) {
                return Integer.class;
            }
            if (type == long.class) {
                return Long.class;
            }
            if (type == boolean.class) {
                return Boolean.class;
            }
            if (type == float.class) {
                return Float.class;
            }
            if (type == double.class) {
                return Double.class;
            }
            if (type == char.class) {
                return Character.class;
            }
            if (type == byte.class) {
                return Byte.class;
            }
            return Short.class;
        }
    }
}
