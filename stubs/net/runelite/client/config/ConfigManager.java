/*
 * Stand-in for the client's settings store: values kept in memory by group and key. A settings
 * interface is answered from the values set, else from its default methods; setting a value posts
 * ConfigChanged.
 */
package net.runelite.client.config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.client.eventbus.EventBus;
import net.runelite.client.events.ConfigChanged;

@Singleton
public class ConfigManager
{
    private final Map<String, String> values = new HashMap<>();
    private final EventBus eventBus;

    @Inject
    public ConfigManager(EventBus eventBus)
    {
        this.eventBus = eventBus;
    }

    public String getConfiguration(String group, String key)
    {
        return values.get(group + "." + key);
    }

    public void setConfiguration(String group, String key, Object value)
    {
        values.put(group + "." + key, String.valueOf(value));
        eventBus.post(new ConfigChanged(group, key, String.valueOf(value)));
    }

    @SuppressWarnings("unchecked")
    public <T extends Config> T getConfig(Class<T> type)
    {
        String group = type.getAnnotation(ConfigGroup.class).value();
        InvocationHandler handler = (proxy, method, args) ->
        {
            ConfigItem item = method.getAnnotation(ConfigItem.class);
            String value = item == null ? null : getConfiguration(group, item.keyName());
            if (value == null)
            {
                return InvocationHandler.invokeDefault(proxy, method, args);
            }
            return parse(method, value);
        };
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler);
    }

    private static Object parse(Method method, String value)
    {
        Class<?> type = method.getReturnType();
        if (type == int.class)
        {
            return Integer.parseInt(value);
        }
        if (type == boolean.class)
        {
            return Boolean.parseBoolean(value);
        }
        return value;
    }
}
