/*
 * Fallback action that accepts any request: it passes the request to the inherited
 * copyRequestToSession and traces the names of all request parameters.
 */
package om.web.actions;

import basics.utl.SysUtl;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import om.web.Action;
import om.web.utl.ReqUtl;

public class DefaultAction extends Action {

	@Override
	public boolean process(HttpServletRequest request, HttpServletResponse response) {

		copyRequestToSession(request);
		
		StringBuffer result = new StringBuffer();
		
		Iterator<String> iter = ReqUtl.getRequestParameterNamesIterator(request);
		
		if (iter != null) {
			
			while (iter.hasNext()) {
				
				String key = iter.next();
				
				result.append(key);
				result.append("; ");
			}
		}
		
		SysUtl.trace("Request-Parameters: {%}", new Object[]{result.toString()});
		
		// Always true, so the servlet forwards to the requested view rather than redirecting to a
		// fallback.
		return true;
	}
}
