/*
 * Holds one shared JNDI naming context, opened after a JAAS login with a user ID and password. The
 * first getContextManager call creates the single instance, and its constructor installs
 * HinemosClientConfig as the process-wide JAAS configuration. login drops any previous session,
 * runs the JAAS login and opens the naming context in getContext, then checks the credentials by
 * calling checkLogin on the AccessCheck bean; any failure there clears the session again and
 * rethrows. getNamingContext logs in only while isLogin is false and then returns the context.
 */
package jp.co.evnotec.hinemos.importtool.util;

import com.clustercontrol.accesscontrol.ejb.session.AccessCheckHome;

import java.lang.reflect.Method;
import java.rmi.AccessException;
import java.util.HashMap;
import java.util.Hashtable;

import javax.naming.CommunicationException;
import javax.naming.Context;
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
 * ログイン情報を保持するクラスです。<br>
 *
 */
public class LoginManager {
	private static LoginManager m_instance = null;
	private NamingContext m_namingcontext = null;
	private LoginContext m_loginContext = null;
	private String m_url = null;
	private String m_uid = null;
	private String m_password = null;

	private static Log log = LogFactory.getLog( LoginManager.class );
	
	public static LoginManager getContextManager()	{
		if (m_instance == null)	{
			m_instance = new LoginManager();
		}
		return m_instance;
	}

	private LoginManager()	{
		try	{
			// The installed configuration is what lets the hinemosClient name used in getContext
			// resolve; an exception here is swallowed, leaving whatever configuration was already
			// in place.
			Configuration.setConfiguration(new HinemosClientConfig());
		}
		catch (Exception e)	{
			// do nothing.
		}
	}

	/**
	 * ログイン処理を行います。<br>
	 * 
	 * @param uid ユーザID
	 * @param password パスワード 
	 * @param url URL
	 * @throws Exception 
	 */
	public synchronized void login(String uid, String password, String url) throws Exception {
		// Logging out first means a failed login cannot leave the previous session's context
		// behind.
		logout();
		m_uid = uid;
		m_password = password;
		//ログイン認証チェック
		try {
			// getContext sets m_loginContext before its JAAS login call, so if anything from there
			// up to checkLogin throws, the catch's logout is what makes isLogin false again.
			m_namingcontext = getContext(url);
			AccessCheckHome accesscheckhome = (AccessCheckHome)m_namingcontext.lookup("AccessCheck");
			accesscheckhome.create().checkLogin();
		} catch (Exception e1) {
			//ログアウト処理
			logout();
			//例外をthrow
			throw e1;
		}
		return;
	}

	/**
	 * ログアウトを行います。<br>
	 * 
	 */
	public synchronized void logout() throws NamingException {
		// ログアウト認証
		if (m_loginContext instanceof LoginContext) {
			try {
				// m_uid is cleared only when the JAAS logout succeeds; the two contexts below are
				// cleared either way.
				m_loginContext.logout();
				m_uid = null;
			} catch (LoginException e) {
			}
		}
		m_loginContext = null;
		// ネーミングコンテキスト破棄
		m_namingcontext = null;
		return;
	}

	public boolean isLogin()	{
		// instanceof is false for null, so this is true exactly while a login context is held.
		if (m_loginContext instanceof LoginContext)	{
			return true;
		}
		return false;
	}

	/**
	 * NamingContextを返します。<br>
	 * 未ログインの場合は引数のURLに対してログインを行い、そのNamingContextを返します。<br>
	 * ログインに失敗した場合はエラーを出力します。<br>
	 * 
	 * @param uid ユーザID
	 * @param password パスワード 
	 * @param url URL
	 * @return ネーミングコンテキスト
	 * @throws NamingException
	 */
	public synchronized NamingContext getNamingContext(
			String uid, String password, String url) throws NamingException {
		// Login failures are logged here and not rethrown.
		if (!isLogin())	{
			try {
				login(uid,password,url);
			} catch (CommunicationException ex) {
				log.error(com.clustercontrol.util.Messages.getString("message.accesscontrol.22"), ex);
			} catch (AccessException ex) {
				log.error(com.clustercontrol.util.Messages.getString("message.accesscontrol.6"), ex);
			} catch (Exception ex) {
				log.error(com.clustercontrol.util.Messages.getString("message.accesscontrol.23"), ex);
				log.error(com.clustercontrol.util.Messages.getString("message.accesscontrol.6"));
			}
		}
		// Null after a failed login, because login's catch ran logout.
		return m_namingcontext;
	}

	/**
	 * NamingContextを取得します。<br>
	 * 
	 * @param url URL
	 * @return ネーミングコンテキスト
	 */
	private NamingContext getContext(
			String url) throws NamingException, LoginException {
		// m_uid and m_password must already be set, as login does; a null password fails in
		// toCharArray.
		m_url = url;

		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.PROVIDER_URL, m_url);

		// ユーザー認証
		UsernamePasswordHandler handler = new UsernamePasswordHandler(
				m_uid,m_password.toCharArray());
		// The name must match an entry that HinemosClientConfig resolves; the JAAS login runs
		// before the initial context is created.
		m_loginContext = new LoginContext("hinemosClient", handler);
		m_loginContext.login();

		// JNDI Initial_contextを取得します。
		NamingContextFactory fac = new NamingContextFactory();
		return (NamingContext)fac.getInitialContext(env);
	}

	/**
	 * <P>
	 * ログイン認証方式を定義したクラスです。<br>
	 * 以下が設定されています。<br>
	 * -<br>
	 * hinemosClient{<br>
	 *    org.jboss.security.ClientLoginModule required<br>
	 *    multi-threaded=true<br>
	 *    restore-login-identity=true<br>
	 *    ;<br>
	 *};<br>
	 * -<br>
	 * </P>
	 * 
	 */
	class HinemosClientConfig extends Configuration {

		@Override
		public void refresh() {
		}

		@Override
		public AppConfigurationEntry[] getAppConfigurationEntry(String arg0) {
			// Resolves an entry name by reflection, calling the no-argument method of that name on
			// this class, so hinemosClient() answers the hinemosClient entry; for any other name
			// the lookup throws and null is returned.
			AppConfigurationEntry[] ret = null;
			try {
				Class<?> c = this.getClass();
				Method mtd = c.getDeclaredMethod(arg0, new Class[0]);
				ret = (AppConfigurationEntry[])mtd.invoke(this);
			}
			catch (Exception e) {/*未定義のエントリ*/}

			return ret;
		}

		/** 独自エントリの定義 */
		AppConfigurationEntry[] hinemosClient() {
			// ログインモジュール
			String moduleName = "org.jboss.security.ClientLoginModule";
			// ログインコンテキストに与えるコンテキスト情報
			HashMap<String, String> optionMap = new HashMap<String, String>();
			optionMap.put("multi-threaded", "true");
			optionMap.put("restore-login-identity", "true");
			// ログインエントリにログインモジュールを設定
			AppConfigurationEntry LoginModuleConfig =
				new AppConfigurationEntry(moduleName,
						AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, optionMap);
			// ログインエントリを返すためリストに収納			
			return new AppConfigurationEntry[] { LoginModuleConfig };
		}

	}
}
