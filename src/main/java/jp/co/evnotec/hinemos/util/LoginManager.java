/*
 * Keeps one shared login session to a JNDI naming service. The constructor installs a JAAS
 * Configuration that maps the name "hinemosClient" to JBoss's ClientLoginModule. A login runs a
 * JAAS login with the given user and password, opens a naming context at the URL, and asks the
 * AccessCheck bean to check the login; logout clears both contexts. Callers obtain the instance
 * through getContextManager and normally call getNamingContext, which logs in only when no
 * LoginContext is held.
 */
package jp.co.evnotec.hinemos.util;

import com.clustercontrol.accesscontrol.ejb.session.AccessCheckHome;

import java.lang.reflect.Method;
import java.rmi.AccessException;
import java.util.HashMap;
import java.util.Hashtable;

import javax.naming.CommunicationException;
import javax.naming.NamingException;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jboss.naming.NamingContextFactory;
import org.jboss.security.auth.callback.UsernamePasswordHandler;
import org.jnp.interfaces.NamingContext;

/**
 * {@link NamingContext} の管理を行うクラス<BR>
 *
 * 起動中は自身のインスタンスを保持・共有する（シングルトン）。
 *
 */
public class LoginManager {

	/** メンバ変数 */
	private static LoginManager instance = null;
	/**
	 * This is set by a successful login and nulled by logout. getNamingContext returns it
	 * unchanged, so it is null after a failed login.
	 */
	private NamingContext namingContext = null;
	/**
	 * This is assigned in getContext before the JAAS login() call. isLogin looks only at this
	 * field.
	 */
	private LoginContext loginContext = null;
	private String url = null;
	/**
	 * uid is reset to null only after a successful JAAS logout.
	 */
	private String uid = null;
	private String password = null;

	/** ログ */
	private static Log log = LogFactory.getLog( LoginManager.class );

	/**
	 * 自身のインスタンスを返すstaticメソッド
	 *
	 * @return
	 */
	public static LoginManager getContextManager() {
		// The instance is created lazily on the first call, and that is when the constructor
		// installs the JAAS configuration.
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	/**
	 * コンストラクタ<BR>
	 *
	 */
	private LoginManager() {
		try {
			// ログインのConfiguration設定
			Configuration config = new HinemosClientConfig();
			// Configuration.setConfiguration is JVM-wide, so every LoginContext created later in
			// the process, not only this class's, resolves its entries through
			// HinemosClientConfig.
			Configuration.setConfiguration(config);
		}
		catch (Exception e) {
			// ignore
		}
	}

	/**
	 * マネージャへのログイン処理
	 *
	 * @param uid
	 * @param password
	 * @param url
	 * @throws Exception
	 */
	public synchronized void login(String uid, String password, String url) throws Exception {
		// ログアウトされているかの判定、ログアウトされていない場合はログアウト処理
		this.logout();

		// uid and password must be stored before getContext runs, because it reads them to build
		// the UsernamePasswordHandler.
		this.uid = uid;
		this.password = password;

		// ログイン処理
		try {
			// getContext performs the JAAS login and returns a naming context for the given URL. A
			// LoginException thrown there reaches the catch below.
			this.namingContext = this.getContext(url);
			AccessCheckHome accessCheckHome = (AccessCheckHome) this.namingContext
					.lookup("AccessCheck");
			// The session bean is created and checkLogin is called, so the server checks the
			// logged-in identity. Any exception from this goes to the cleanup below.
			com.clustercontrol.accesscontrol.ejb.session.AccessCheck ejbAccessCheck = accessCheckHome.create();

			// login check
			ejbAccessCheck.checkLogin();
		} catch (Exception e) {
			// A failed JAAS login, context creation or check clears both contexts, so isLogin
			// reports false and the next call logs in again.
			logout();
			// The original exception is rethrown after cleanup, so callers see the real cause.
			throw e;
		}
	}

	/**
	 * マネージャからのログアウト処理。
	 *
	 * @throws javax.naming.NamingException
	 */
	public synchronized void logout() throws NamingException {
		// Only an existing LoginContext is logged out. A LoginException from that logout is
		// swallowed, but both contexts are still cleared below.
		if (this.loginContext instanceof LoginContext) {
			try {
				this.loginContext.logout();
				this.uid = null;
			} catch (LoginException ex) {
				// 処理なし
			}
		}
		this.loginContext = null;
		this.namingContext = null;
	}

	/**
	 * マネージャにログインしているかどうかの判定。
	 * @return
	 *	true ログイン済み<BR>
	 *	false 未ログイン
	 */
	public boolean isLogin() {
		// Login state is judged only by whether a LoginContext is held. No server call is made.
		if (this.loginContext instanceof LoginContext) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * {@link NamingContext} の初期化／取得
	 *
	 * @return {@link NamingContext}
	 *
	 * @throws NamingException
	 */
	public synchronized NamingContext getNamingContext(String uid, String password, String url) throws NamingException {

		// When a login is already held, the arguments are ignored and the current context is
		// returned, even for a different URL or user.
		if(!this.isLogin()){
			try {
				// Login failures are only logged, not thrown. Because login's cleanup nulls
				// namingContext, the caller then receives null.
				this.login(uid, password, url);
			} catch (CommunicationException e) {
				log.error(com.clustercontrol.util.Messages.getString("message.accesscontrol.22"), e);
			} catch (AccessException e) {
				log.error(com.clustercontrol.util.Messages.getString("message.accesscontrol.6"), e);
			} catch (Exception e) {
				log.error(com.clustercontrol.util.Messages.getString("message.accesscontrol.23"), e);
				log.error(com.clustercontrol.util.Messages.getString("message.accesscontrol.6"));
			}
		}
		return this.namingContext;
	}

	/**
	 * {@link NamingContext} の初期化／取得
	 *
	 * @param url
	 * @return
	 * @throws NamingException
	 */
	private NamingContext getContext(String url) throws NamingException, LoginException {
		this.url = url;
		Hashtable props = new Hashtable();

		// The URL is passed to the naming factory through the standard provider-URL property.
		props.put("java.naming.provider.url", this.url);

		//コールバックハンドラ
		UsernamePasswordHandler uph = new UsernamePasswordHandler(this.uid, this.password.toCharArray());

		// The name must match the method hinemosClient below. getAppConfigurationEntry finds that
		// method by reflection.
		this.loginContext = new LoginContext("hinemosClient", uph);
		this.loginContext.login();

		NamingContextFactory factory = new NamingContextFactory();

		// The naming context is created only after the JAAS login has succeeded.
		NamingContext rtn = (NamingContext)factory.getInitialContext(props);

		return rtn;
	}

	/**
	 * 名前と同名のメソッドからログインモジュールの設定を返すConfiguration
	 */
	class HinemosClientConfig extends Configuration {
		@Override
		public void refresh() { }
		@Override
		public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
			AppConfigurationEntry[] o = null;
			try {
				Class clazz = this.getClass();
				// This looks up a no-argument method declared on this class with the requested
				// entry's name. Any other name, or any reflection failure, returns null, meaning
				// there is no configuration for that name.
				Method method = clazz.getDeclaredMethod(name, new Class[]{});
				o = (AppConfigurationEntry[]) method.invoke(this, new Object[]{});
			} catch (Exception e) {
				// ignore
			}
			return o;
		}
		AppConfigurationEntry[] hinemosClient() {
			String name = "org.jboss.security.ClientLoginModule";
			HashMap map = new HashMap();
			// These two entries are handed to ClientLoginModule as its option map.
			map.put("multi-threaded", "true");
			map.put("restore-login-identity", "true");
			// REQUIRED means this single module must succeed for the whole login to succeed.
			AppConfigurationEntry entry = new AppConfigurationEntry(name, AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, map);
			return new AppConfigurationEntry[]{entry};
		}
	}

}
