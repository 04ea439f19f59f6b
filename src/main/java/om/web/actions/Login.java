/*
 * Checks the submitted user name and password through Fassade.tryLogin against the current
 * session; the action succeeds only when a user comes back.
 */
package om.web.actions;

import basics.application.user.User;
import basics.utl.SysUtl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import om.web.Action;
import om.web.Fassade;
import om.web.utl.ReqUtl;

public class Login extends Action {

	@Override
	public boolean process(HttpServletRequest request, HttpServletResponse response) {

        // The "" defaults keep both values non-null, so password.length() in the trace below
        // cannot fail.
        String username = ReqUtl.getRequestParameterValue(request, "user", "");        
        String password = ReqUtl.getRequestParameterValue(request, "pwd", "");
                
	    User user = Fassade.tryLogin(request.getSession(), username, password);
        
	    // Only the password length is traced, never its text.
	    SysUtl.trace("Login {%} (length pwd: %), user[%]", 
	    	new Object[]{username, password.length(), user == null ? "NONE" : user.toString()});
	    
        // False makes the servlet redirect to the fallback page.
        return user != null;
	}
}
