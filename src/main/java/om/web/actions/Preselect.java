/*
 * Passes the request and the "objcls" key to copyRequestToSession and always returns true, so the
 * requested view is shown.
 */
package om.web.actions;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import om.web.Action;

/**
 * Primary search preselection form view.
 */

public class Preselect extends Action {
	
	@Override
	public boolean process(HttpServletRequest request, HttpServletResponse response) {		
		copyRequestToSession(request, "objcls");
		return true;
	}
}
