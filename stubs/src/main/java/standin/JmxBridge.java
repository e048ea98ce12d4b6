// Manager stand-in: the JMX adaptor bound at jmx/invoker/RMIAdaptor. Java's dynamic RMI stubs cannot
// carry the MBeanServerConnection methods that RMIAdaptor inherits, so the bound adaptor is a plain
// serializable proxy that hands each call over one remote method to this JVM's platform MBean server.
package standin;

import java.io.Serializable;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.management.MBeanServerConnection;

import org.jboss.jmx.adaptor.rmi.RMIAdaptor;

public class JmxBridge {

	/** The one remote method: an MBeanServerConnection call by name and parameter types. */
	public interface Calls extends Remote {
		Object call(String name, Class<?>[] types, Object[] args) throws Exception;
	}

	/** The manager side: runs the call on the platform MBean server. */
	static class Server implements Calls {
		public Object call(String name, Class<?>[] types, Object[] args) throws Exception {
			Method method;
			try {
				method = MBeanServerConnection.class.getMethod(name, types);
			} catch (NoSuchMethodException e) {
				throw new RemoteException("The manager stand-in does not offer " + name);
			}
			try {
				return method.invoke(ManagementFactory.getPlatformMBeanServer(), args);
			} catch (InvocationTargetException e) {
				throw (Exception) e.getCause();
			}
		}
	}

	/** The tool side: sends each adaptor call to the manager. */
	static class Client implements InvocationHandler, Serializable {
		private static final long serialVersionUID = 1L;
		private final Calls calls;

		Client(Calls calls) {
			this.calls = calls;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			return calls.call(method.getName(), method.getParameterTypes(), args);
		}
	}

	/** The adaptor to bind, calling through the exported stub of a Server. */
	static RMIAdaptor adaptor(Calls stub) {
		return (RMIAdaptor) Proxy.newProxyInstance(RMIAdaptor.class.getClassLoader(), new Class<?>[] { RMIAdaptor.class },
				new Client(stub));
	}
}
