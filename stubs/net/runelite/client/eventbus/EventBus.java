/*
 * Stand-in for the client's event bus: a posted event goes to each @Subscribe method of a registered
 * object whose parameter type fits it. An exception in one subscriber is logged and the others
 * still run.
 */
package net.runelite.client.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Singleton;

@Singleton
public class EventBus
{
    private static final Logger log = Logger.getLogger(EventBus.class.getName());

    private final List<Object> subscribers = new ArrayList<>();

    public void register(Object subscriber)
    {
        subscribers.add(subscriber);
    }

    public void unregister(Object subscriber)
    {
        subscribers.removeIf(registered -> registered == subscriber);
    }

    public void post(Object event)
    {
        for (Object subscriber : new ArrayList<>(subscribers))
        {
            for (Class<?> type = subscriber.getClass(); type != null; type = type.getSuperclass())
            {
                for (Method method : type.getDeclaredMethods())
                {
                    if (method.isAnnotationPresent(Subscribe.class) && method.getParameterCount() == 1
                            && method.getParameterTypes()[0].isInstance(event))
                    {
                        invoke(subscriber, method, event);
                    }
                }
            }
        }
    }

    private static void invoke(Object subscriber, Method method, Object event)
    {
        try
        {
            method.setAccessible(true);
            method.invoke(subscriber, event);
        }
        catch (InvocationTargetException e)
        {
            log.log(Level.WARNING, "Uncaught exception in event subscriber " + method, e.getCause());
        }
        catch (IllegalAccessException e)
        {
            log.log(Level.WARNING, "Cannot call event subscriber " + method, e);
        }
    }
}
