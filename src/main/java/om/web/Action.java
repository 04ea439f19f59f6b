package om.web;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base of the actions run by OpenMindServlet; process returns false when the action fails.
 */
public abstract class Action {

	public abstract boolean process(HttpServletRequest request, HttpServletResponse response);

	// every request parameter goes into the session under its own name
	protected void copyRequestToSession(HttpServletRequest request) {
		Enumeration<String> names = request.getParameterNames();
		while (names.hasMoreElements())
			copyRequestToSession(request, names.nextElement());
	}//copyRequestToSession

	// the named parameter goes into the session when the request has it
	protected void copyRequestToSession(HttpServletRequest request, String name) {
		String value = request.getParameter(name);
		if (value != null)
			request.getSession().setAttribute(name, value);
	}//copyRequestToSession
}//Action
