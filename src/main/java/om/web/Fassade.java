package om.web;

import basics.application.Binder;
import basics.application.user.User;

import java.util.Properties;

import javax.servlet.http.HttpSession;

import om.api.OpenMind;

/**
 * What the view and the actions reach of the application: the repository and the users.
 */
public class Fassade {

	public static final String USERS = "users.properties";
	public static final String USER = "_user_";

	private OpenMind openMind = null;

	public Fassade(OpenMind openMind) {
		this.openMind = openMind;
	}//CNSTR

	public OpenMind openMind() {
		return openMind;
	}//openMind

	// users.properties holds lines name=password, read from the base directory (WEB-INF)
	public static User tryLogin(HttpSession session, String user, String password) {
		Properties users = Binder.loadProperties(USERS);
		String expected = users.getProperty(user);
		if (expected == null || !expected.equals(password))
			return null;
		User u = new User(user);
		session.setAttribute(USER, u);
		return u;
	}//tryLogin
}//Fassade
