// Manager stand-in: the sign-in check; it lets anyone in.
package standin;

public class AccessCheckStore {
	public void checkLogin() {
	}
}
