package norrolio.common.utils;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import norrolio.common.logger.PersistentPrint;
import norrolio.common.logger.faults.LoggedExceptionHandler;
import norrolio.common.logger.faults.LoggedExceptionHandlerImpl;

/**
 * A minimal dependency injector: builds classes through their {@link Inject} constructor,
 * supplying the application as Context and one PersistentPrint as Ln.Print (also made the Print
 * of {@link Ln}).
 */
public class MoDi {

    /**
     * Interface -> the class built for it.
     */
    private static final Map<Class<?>, Class<?>> sBindings = new HashMap<Class<?>, Class<?>>();

    static {
        sBindings.put(LoggedExceptionHandler.class, LoggedExceptionHandlerImpl.class);
    }

    private static Injector sInjector;

    /**
     * One injector per application; a different application gets a new one.
     */
    public static synchronized Injector getInjector(Application app) {
        if (sInjector == null || sInjector.mApplication != app) {
            sInjector = new Injector(app);
        }
        return sInjector;
    }

    public static class Injector {
        private final Application mApplication;
        private final Map<Class<?>, Object> mInstances = new HashMap<Class<?>, Object>();

        private Injector(Application app) {
            mApplication = app;
            PersistentPrint print = new PersistentPrint();
            mInstances.put(Context.class, app);
            mInstances.put(Ln.Print.class, print);
            Ln.sPrint = print;
        }

        /**
         * Returns the supplied instance of type, or builds the class bound to it (or type itself)
         * through its @Inject constructor, each parameter got from this injector.
         */
        public <T> T getInstance(Class<T> type) {
            Object instance = mInstances.get(type);
            if (instance != null) {
                return type.cast(instance);
            }
            Class<?> implementation = sBindings.containsKey(type) ? sBindings.get(type) : type;
            for (Constructor<?> constructor : implementation.getConstructors()) {
                if (constructor.isAnnotationPresent(Inject.class)) {
                    Class<?>[] parameterTypes = constructor.getParameterTypes();
                    Object[] parameters = new Object[parameterTypes.length];
                    for (int i = 0; i < parameterTypes.length; i++) {
                        parameters[i] = getInstance(parameterTypes[i]);
                    }
                    try {
                        return type.cast(constructor.newInstance(parameters));
                    } catch (InstantiationException e) {
                        throw new RuntimeException("Cannot create " + implementation.getName(), e);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException("Cannot create " + implementation.getName(), e);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException("Cannot create " + implementation.getName(), e.getCause());
                    }
                }
            }
            throw new IllegalArgumentException("No public @Inject constructor in " + implementation.getName());
        }
    }
}
