/*
 * Passes the request and the "eid" key to copyRequestToSession and always returns true, so the
 * view is shown.
 */
package om.web.actions;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import om.web.Action;

/**
 * Expand form view.
 */

public class Expand extends Action {
	
	@Override
	public boolean process(HttpServletRequest request, HttpServletResponse response) {		
		copyRequestToSession(request, "eid");
		return true;
	}
}
