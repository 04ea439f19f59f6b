package om.web;

import basics.application.Binder;
import basics.unexpected.Failure;
import basics.utl.Empty;
import basics.utl.ObjectUtl;
import basics.utl.SysUtl;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import om.api.OpenMind;

/**
 * Central entity for processing page requests and responses.
 * Dispatches to responsible pages and manages action classes that 
 * provide business logic.
 */
public class OpenMindServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	// known page parameters
	
	public static final String DEFAULTTARGET = "index";    
    public static final String DEFAULTFALLBACK = "index";
    public static final String VIEW = "view";
    public static final String DEFAULTVIEW = "index";

	public static final String FALLBACK = "fallback";
	                                                         
	public static final String ACTIONPACKAGE = "om.web.actions."; 
	public static final String DEFAULTACTION = "DefaultAction";
	
	public static final String ACTION = "action";	    
	public static final String JSPDIR = "/jsps/";		
	public static final String JSPEXT = ".jsp";		
    
    // managed actions
    
    private static final Map<String, Action> actionmap = Collections.synchronizedMap(new HashMap<String, Action>());

    // base directory

    private static String basedir = null;

    // Set up the servlet environment and bind, connect with repository
    // and prepare to serve requests.

	public void init(ServletConfig config) throws ServletException {
		
		basedir = Binder.setup(
			config.getServletContext().getRealPath("WEB-INF")); 
		
		SysUtl.trace("Basedir is: %", new Object[]{new File(basedir).getAbsolutePath()});

        Enumeration<String> keys = config.getInitParameterNames();
        
        while (keys.hasMoreElements()) {
        	
        	String actionname = keys.nextElement();
        	String actionclass = config.getInitParameter(actionname);
        	
        	if (actionclass == null) {
        		// no such key/value mapping: ignore
        		SysUtl.trace("Action [%] not defined in web.xml, param-value not set?", new Object[]{actionname});
        		continue;
        	}

            Action action = 
            	actionclass.indexOf(".") == -1 ? 
            		(Action) ObjectUtl.createInstanceOf(ACTIONPACKAGE + actionclass) :
            		(Action) ObjectUtl.createInstanceOf(actionclass);
            
            if (action == null)  {
        		// no such class available: ignore 
            	SysUtl.trace("Action [%] could not be instantiated.", new Object[]{actionname});
            	continue;
            }            	
            
            actionmap.put(actionname, action);            
        }
        
    	// Ensure reachability of the repository, respond to any wiring problems.
    	
        OpenMind openMind = new OpenMind(); 
        openMind.openConnection(); // forces any data error to surface at this point.
        
        Fassade pc = new Fassade(openMind);        
        SysUtl.trace("Repository contains % elements", new Object[]{pc.openMind().size()});
        
        // if we survived the above, prepare to serve requests...
        
        config.getServletContext().setAttribute("_webfassade_", pc);
    }

	public void doPost(HttpServletRequest request, HttpServletResponse response) {
		doGet(request, response);
	}

	/**
	 * Implementation of the "App-Controller" pattern. 
	 * Serves HTTP-Get and HTTP-Post.
	 * Implementation performs parameter decoding, delegation of action for processing, 
	 * and view dispatch.
	 */
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) {	
		
		boolean success = false;
		
		// INVOKE ACTION: PARAMETER DECODING
		
		String actionName = getAction(request);
		
		SysUtl.trace("INVOKING ACTION %, ADR %", new Object[]{actionName, request.getLocalName()});

		// no instance of null or of an empty name
		
		if (!Empty.is(actionName)) {
		
			Action action = (actionName == null) ? 
					null : actionmap.get(actionName);

			// if no such class exists in our action map ...
			
			if (action == null) {
				
				// try to instantiate by reflection
				
				StringBuilder genericName = new StringBuilder();
				
				genericName.append(ACTIONPACKAGE);
				genericName.append(actionName.substring(0, 1).toUpperCase());
				genericName.append(actionName.substring(1));
				
				SysUtl.trace("ACTION [%] NOT MAPPED, CHECK WEB.XML, trying: % ",
						new Object[]{actionName, genericName.toString()});

				// two choices: we support a generic action call and map it here ...

				action = (Action) ObjectUtl.createInstanceOf(genericName.toString());

				if (action != null) {				
					
					// remember the instance for subsequent requests
					
					actionmap.put(actionName, action);
					
				} else {
					
					// ... or fall back to the default action

					SysUtl.trace("NO SUCH ACTION [%], fallback to: % ", 
							new Object[]{actionName, DEFAULTACTION});

					action = (Action) ObjectUtl.createInstanceOf(ACTIONPACKAGE + DEFAULTACTION);

					if (action == null) {
						throw new Failure("Cannot resolve action " + actionName);
					} else {
						actionmap.put(actionName, action);
					}
				}
			}

			success = (action != null) && action.process(request, response);
		}				
		
		SysUtl.trace("ACTION % %", new Object[]{actionName, success ? "SUCCEEDED" : "FAILED"});
		
		// VIEW DISPATCH

		String target = null;
		StringBuilder targetJsp = new StringBuilder();
		
		targetJsp.append(JSPDIR);
		
		// OK: if action was successful, prepare to show the optionally 
		// specified target page. Otherwise supply a fallback, or a default page.
		
		if (success) {
			
			target = request.getParameter(VIEW);
			
			if (Empty.is(target))
				target = DEFAULTVIEW;
			
		} else {
			
			target = request.getParameter(FALLBACK);
			
			if (Empty.is(target))
				target = DEFAULTFALLBACK;
		}		
		
		// the page must stay inside the JSP directory
		
		if (!isWithinJspDir(target))
			target = success ? DEFAULTVIEW : DEFAULTFALLBACK;
		
		targetJsp.append(target);
		targetJsp.append(JSPEXT);
		
		String page = targetJsp.toString();
		
		SysUtl.trace("NEXT VIEW %", new Object[]{page});
				
		try {
			if (success)
				request.getRequestDispatcher(page).forward(request, response);
			else
				response.sendRedirect(page);
		} catch (ServletException e) {
			throw new Failure(e, "Cannot show " + page);
		} catch (IOException e) {
			throw new Failure(e, "Cannot show " + page);
		}			
	}
	
    private static boolean isWithinJspDir(String target) {
    	
    	for (String segment : target.split("[/\\\\]")) {
    		int p = segment.indexOf(';');
    		String name = (p == -1) ? segment : segment.substring(0, p);
    		if (name.equals("..")) return false;
    	}
    	return true;
    }
	
    private String getAction(HttpServletRequest request) {
    	
        String path = request.getRequestURI();
        
        int i = path.lastIndexOf("/");
        
        if (i == -1) return "";
        
        path = path.substring(i+1);
        i = path.lastIndexOf(".");
        
        if (i == -1) return path;
        
        return path.substring(0, i);
    }	
}
