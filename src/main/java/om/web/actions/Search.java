/*
 * Passes the request and the "search" key to copyRequestToSession and always returns true, so the
 * servlet forwards to the view.
 */
package om.web.actions;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import om.web.Action;

/**
 * Search and Related Queries.
 */

public class Search extends Action {
	
	@Override
	public boolean process(HttpServletRequest request, HttpServletResponse response) {		
		copyRequestToSession(request, "search");
		return true;
	}
}
