/*
 * Static helpers for reading request parameters; every method is static synchronized, so
 * concurrent callers take turns on the class lock.
 */
package om.web.utl;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class ReqUtl {

	public static synchronized Iterator<String> getRequestParameterNamesIterator(HttpServletRequest request) {
		
		return new RequestParameterNamesIterator(request);
	}

	public static synchronized boolean hasRequestParameter(
			HttpServletRequest request, String parameterName) {
		
		String[] values = request.getParameterValues(parameterName);
		return (values != null && values.length > 0);
	}

	public static synchronized String[] getRequestParameterValues(
			HttpServletRequest request, String parameterName) {
		
		String[] values = request.getParameterValues(parameterName);
		// An empty array is turned into null, so callers need only one check.
		return  (values == null || values.length == 0) ? null : values;
	}

	public static synchronized String getRequestParameterValue(
			HttpServletRequest request, String parameterName) {
		
		return request.getParameter(parameterName);
	}
	
	/**
	 * The default is used only when the parameter is absent; a parameter sent empty, as in
	 * "?user=", returns "" rather than the default.
	 */
	public static synchronized String getRequestParameterValue(
			HttpServletRequest request, String parameterName, String defaultValue) {
		
		if (hasRequestParameter(request, parameterName))
			return request.getParameter(parameterName);
		else
			return defaultValue;
	}	
}
