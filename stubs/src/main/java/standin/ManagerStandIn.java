// The manager stand-in: a small program that plays the operations manager for the tools. It runs a
// JNP naming server on 127.0.0.1 (port 1099, RMI port 1098) and binds one EJB home per
// controller under the simple name of its remote interface. Each bean hands a call on to the
// method of the same name and parameter types of a plain in-memory store; a call that no store
// offers answers a RemoteException. It checks nothing the real manager would compute and signs
// in anyone. Start it with `java -cp "target/classes:target/lib/*" standin.ManagerStandIn`.
package standin;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;

import org.jnp.server.Main;
import org.jnp.server.NamingBeanImpl;

import com.clustercontrol.accesscontrol.ejb.session.AccessCheck;
import com.clustercontrol.accesscontrol.ejb.session.AccessCheckHome;
import com.clustercontrol.accesscontrol.ejb.session.AccessController;
import com.clustercontrol.accesscontrol.ejb.session.AccessControllerHome;
import com.clustercontrol.calendar.ejb.session.CalendarController;
import com.clustercontrol.calendar.ejb.session.CalendarControllerHome;
import com.clustercontrol.collectiverun.ejb.session.CollectiveRunController;
import com.clustercontrol.collectiverun.ejb.session.CollectiveRunControllerHome;
import com.clustercontrol.hinemosagent.ejb.session.MonitorAgentController;
import com.clustercontrol.hinemosagent.ejb.session.MonitorAgentControllerHome;
import com.clustercontrol.http.ejb.session.MonitorHttpController;
import com.clustercontrol.http.ejb.session.MonitorHttpControllerHome;
import com.clustercontrol.jobmanagement.ejb.session.JobController;
import com.clustercontrol.jobmanagement.ejb.session.JobControllerHome;
import com.clustercontrol.logtransfer.ejb.session.LogTransferController;
import com.clustercontrol.logtransfer.ejb.session.LogTransferControllerHome;
import com.clustercontrol.maintenance.ejb.session.MaintenanceController;
import com.clustercontrol.maintenance.ejb.session.MaintenanceControllerHome;
import com.clustercontrol.monitor.ejb.session.MonitorController;
import com.clustercontrol.monitor.ejb.session.MonitorControllerHome;
import com.clustercontrol.notify.ejb.session.NotifyController;
import com.clustercontrol.notify.ejb.session.NotifyControllerHome;
import com.clustercontrol.notify.mail.ejb.session.MailTemplateController;
import com.clustercontrol.notify.mail.ejb.session.MailTemplateControllerHome;
import com.clustercontrol.performance.ejb.session.CollectorController;
import com.clustercontrol.performance.ejb.session.CollectorControllerHome;
import com.clustercontrol.performance.monitor.ejb.session.MonitorPerfController;
import com.clustercontrol.performance.monitor.ejb.session.MonitorPerfControllerHome;
import com.clustercontrol.ping.ejb.session.MonitorPingController;
import com.clustercontrol.ping.ejb.session.MonitorPingControllerHome;
import com.clustercontrol.port.ejb.session.MonitorPortController;
import com.clustercontrol.port.ejb.session.MonitorPortControllerHome;
import com.clustercontrol.process.ejb.session.MonitorProcessController;
import com.clustercontrol.process.ejb.session.MonitorProcessControllerHome;
import com.clustercontrol.repository.ejb.session.RepositoryController;
import com.clustercontrol.repository.ejb.session.RepositoryControllerHome;
import com.clustercontrol.snmp.ejb.session.MonitorSnmpController;
import com.clustercontrol.snmp.ejb.session.MonitorSnmpControllerHome;
import com.clustercontrol.snmptrap.ejb.session.MonitorSnmpTrapController;
import com.clustercontrol.snmptrap.ejb.session.MonitorSnmpTrapControllerHome;
import com.clustercontrol.sql.ejb.session.MonitorSqlController;
import com.clustercontrol.sql.ejb.session.MonitorSqlControllerHome;
import com.clustercontrol.syslogng.ejb.session.MonitorSyslogNGController;
import com.clustercontrol.syslogng.ejb.session.MonitorSyslogNGControllerHome;

public class ManagerStandIn {
	public static final String HOST = "127.0.0.1";
	public static final int PORT = 1099;
	public static final int RMI_PORT = 1098;

	private final NamingBeanImpl naming = new NamingBeanImpl();
	private final Main jnp = new Main();
	private final ArrayList<Remote> exported = new ArrayList<Remote>();

	/** The optional argument names the history data file (see HistoryStore). */
	public static void main(String[] args) throws Exception {
		final ManagerStandIn standIn = start(args.length > 0 ? new File(args[0]) : null);
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				standIn.stop();
			}
		});
		System.out.println("Manager stand-in ready on jnp://" + HOST + ":" + PORT);
		Thread.currentThread().join();
	}

	/** Starts the naming server and binds every controller, with no history. */
	public static ManagerStandIn start() throws Exception {
		return start(null);
	}

	/** Starts the naming server and binds every controller, with the history of the file; the handle stops them. */
	public static ManagerStandIn start(File historyFile) throws Exception {
		System.setProperty("java.rmi.server.hostname", HOST);
		System.setProperty("java.naming.factory.initial", "org.jnp.interfaces.NamingContextFactory");
		System.setProperty("java.naming.factory.url.pkgs", "org.jboss.naming:org.jnp.interfaces");
		ManagerStandIn standIn = new ManagerStandIn();
		standIn.naming.start();
		standIn.jnp.setNamingInfo(standIn.naming);
		standIn.jnp.setBindAddress(HOST);
		standIn.jnp.setPort(PORT);
		standIn.jnp.setRmiBindAddress(HOST);
		standIn.jnp.setRmiPort(RMI_PORT);
		awaitFreePort();
		standIn.jnp.start();
		standIn.bindAll(new HistoryStore(historyFile));
		standIn.awaitListener();
		return standIn;
	}

	/** Waits until the naming port can be bound again after an earlier stand-in (at most 10 seconds). */
	private static void awaitFreePort() throws Exception {
		for (int i = 0; i < 100; i++) {
			try (ServerSocket probe = new ServerSocket(PORT, 1, InetAddress.getByName(HOST))) {
				return;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
	}

	/** Waits until the naming server accepts connections (at most 5 seconds). */
	private void awaitListener() throws Exception {
		for (int i = 0; i < 50; i++) {
			try (Socket socket = new Socket(HOST, PORT)) {
				return;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		stop();
		throw new IllegalStateException("The naming server does not listen on " + HOST + ":" + PORT);
	}

	private void bindAll(HistoryStore history) throws Exception {
		bind(AccessCheckHome.class, AccessCheck.class, new AccessCheckStore());
		bind(AccessControllerHome.class, AccessController.class, new AccessStore());
		bind(RepositoryControllerHome.class, RepositoryController.class, new RepositoryStore());
		NotifyStore notify = new NotifyStore(history);
		bind(NotifyControllerHome.class, NotifyController.class, notify);
		bind(MailTemplateControllerHome.class, MailTemplateController.class, notify);
		bind(CalendarControllerHome.class, CalendarController.class, new CalendarStore());
		MonitorStore monitors = new MonitorStore();
		bind(MonitorPingControllerHome.class, MonitorPingController.class, monitors.kind("ping"));
		bind(MonitorPortControllerHome.class, MonitorPortController.class, monitors.kind("port"));
		bind(MonitorProcessControllerHome.class, MonitorProcessController.class, monitors.kind("process"));
		bind(MonitorHttpControllerHome.class, MonitorHttpController.class, monitors.kind("http"));
		bind(MonitorAgentControllerHome.class, MonitorAgentController.class, monitors.kind("agent"));
		bind(MonitorPerfControllerHome.class, MonitorPerfController.class, monitors.kind("performance"));
		bind(MonitorSnmpControllerHome.class, MonitorSnmpController.class, monitors.kind("snmp"));
		bind(MonitorSqlControllerHome.class, MonitorSqlController.class, monitors.kind("sql"));
		bind(MonitorSnmpTrapControllerHome.class, MonitorSnmpTrapController.class, monitors.kind("trap"));
		bind(MonitorSyslogNGControllerHome.class, MonitorSyslogNGController.class, monitors.kind("syslog"));
		bind(LogTransferControllerHome.class, LogTransferController.class, new LogTransferStore());
		bind(MaintenanceControllerHome.class, MaintenanceController.class, new MaintenanceStore());
		bind(JobControllerHome.class, JobController.class, new JobStore(history));
		bind(MonitorControllerHome.class, MonitorController.class, history);
		bind(CollectiveRunControllerHome.class, CollectiveRunController.class,
				history.new Runs("crun", 3, 4, 5, 6, 7, 8, 1, 2));
		// The JMX adaptor hands each call to this JVM's platform MBean server (see JmxBridge).
		Context jmx;
		try {
			jmx = (Context) new InitialContext().lookup("jmx/invoker");
		} catch (NameNotFoundException e) {
			jmx = new InitialContext().createSubcontext("jmx").createSubcontext("invoker");
		}
		jmx.rebind("RMIAdaptor", JmxBridge.adaptor((JmxBridge.Calls) export(JmxBridge.Calls.class, new JmxBridge.Server())));
		bind(CollectorControllerHome.class, CollectorController.class, new CollectorStore(history));
	}

	/** Binds the home under the simple name of the bean's remote interface. */
	private void bind(Class<?> homeType, Class<?> beanType, Object store) throws Exception {
		final Remote bean = export(beanType, store);
		Remote home = export(homeType, new Object() {
			@SuppressWarnings("unused")
			public Remote create() {
				return bean;
			}
		});
		new InitialContext().rebind(beanType.getSimpleName(), home);
	}

	private Remote export(Class<?> type, final Object target) throws RemoteException {
		Remote proxy = (Remote) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				new InvocationHandler() {
					public Object invoke(Object p, Method method, Object[] args) throws Throwable {
						Method own = method;
						if (!method.getDeclaringClass().isInstance(target)) {
							try {
								own = target.getClass().getMethod(method.getName(), method.getParameterTypes());
							} catch (NoSuchMethodException e) {
								throw new RemoteException("The manager stand-in does not offer " + method.getName());
							}
						}
						try {
							if (own != method) {
								own.setAccessible(true);
							}
							return own.invoke(target, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					}
				});
		exported.add(proxy);
		return UnicastRemoteObject.exportObject(proxy, RMI_PORT, null, jnp.getServerSocketFactoryBean());
	}

	/** Unbinds and unexports everything and stops the naming server. */
	public void stop() {
		for (Remote remote : exported) {
			try {
				UnicastRemoteObject.unexportObject(remote, true);
			} catch (Exception e) {
				// already unexported
			}
		}
		exported.clear();
		jnp.stop();
		naming.stop();
	}
}
