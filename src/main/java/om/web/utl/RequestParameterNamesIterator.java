/*
 * Adapts the request's parameter-name Enumeration, taken once at construction, to an Iterator, so
 * each instance walks the names a single time.
 */
package om.web.utl;

import java.util.Enumeration;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class RequestParameterNamesIterator implements Iterator<String> {

	private Enumeration<String> _namesEnum;  

	public RequestParameterNamesIterator (
			HttpServletRequest request) {
		_namesEnum = request.getParameterNames();
	}

	@Override
	public boolean hasNext() {
		return _namesEnum.hasMoreElements();
	}

	@Override
	public String next() {
		// Past the last name this throws the Enumeration's NoSuchElementException.
		return _namesEnum.nextElement();
	}

	// removal is not supported; does nothing
	@Override
	public void remove() {
	}
}
