/*
 * Stand-in of the form platform (kd.bos): calls a business service by name. The class of each service
 * is registered in the resource mservice.properties as <cloud>.<app>.<service>=<class>.
 */
package kd.bos.servicehelper;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Properties;

public class DispatchServiceHelper {
    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        Properties services = new Properties();
        try (InputStream in = DispatchServiceHelper.class.getResourceAsStream("/mservice.properties")) {
            services.load(in);
            Object service = Class.forName(services.getProperty(cloudId + "." + appId + "." + serviceName))
                    .getDeclaredConstructor().newInstance();
            for (Method method : service.getClass().getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == params.length) {
                    return method.invoke(service, params);
                }
            }
            throw new NoSuchMethodException(serviceName + "." + methodName);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
