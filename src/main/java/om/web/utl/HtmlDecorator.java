/*
 * Builds HTML fragments as plain strings. The entity renderer writes a header, each field, then
 * outgoing and incoming links, delegating each part to the smaller toHtml overloads; the option
 * list and clear-search link are independent helpers for JSP forms.
 */
package om.web.utl;

import basics.encoding.UTF8Utl;
import basics.utl.Empty;
import basics.utl.SUtl;

import java.util.List;

import om.api.objects.Entity;
import om.api.objects.Field;
import om.api.objects.Sink;
import om.api.objects.Source;

/**
 * Helper class to convert business object models to HTML.
 */
public class HtmlDecorator {


	/**
	 * A null entity yields an empty string; a null or empty field or link list leaves its section
	 * with only its heading.
	 */
	public static String toHtml(Entity e) {
		
		if (e == null) return "";
		
		StringBuilder s = new StringBuilder();
		
		// The normalized eigen name heads the page and is also passed as the reference into every
		// link line.
		String eigenvalue = UTF8Utl.normalize(e.getEigenName());
		
		s.append("<small>");
		s.append(e.getObjectClass());
		s.append(".");
		s.append(e.getContentType());
		s.append("</small>");
		s.append(SUtl.tag("<h1>",eigenvalue, "</h1>"));
		s.append("<hr>");
		s.append(SUtl.tag("<h2>","Fields", "</h2>"));
		
		List<Field> fields = e.getFields();
		
		if (fields != null && fields.size() > 0) {
			for (int i = 0; i<fields.size(); i++)
				s.append(toHtml(fields.get(i)));
		}
		
		s.append("<hr>");
		s.append(SUtl.tag("<h2>","Links", "</h2>"));
		
		List<Sink> linksinks = e.getLinkSinks();
		
		if (linksinks != null && linksinks.size() > 0) {
			for (int i = 0; i<linksinks.size(); i++)
				s.append(toHtml(eigenvalue, linksinks.get(i)));
		} 
		
		List<Source> linksrces = e.getLinkSources();
		
		if (linksrces != null && linksrces.size() > 0) {
			
			for (int i = 0; i<linksrces.size(); i++) {				
				s.append(toHtml(eigenvalue,linksrces.get(i)));
			}
		} 
		
		s.append(SUtl.tag("<h4>","Object as String", "</h4>"));
		s.append(SUtl.tag("<small>[", e.toString(), "]</small>"));
		
		return s.toString();
	}
	
	/**
	 * The value matching currentSelection, ignoring case, gets " selected"; an empty value becomes
	 * an option labelled "all" with no selection mark. For example, current "Person" with values
	 * "" and "person" gives an all option and a selected person option.
	 */
	public static String makeOptionList(String currentSelection, List<String> optionValues) {
        
        StringBuilder s = new StringBuilder();
		
        for (String t : optionValues) {
			
            String sel = t.equalsIgnoreCase(currentSelection) ? " selected" : "";			

            if (Empty.is(t))
            	s.append("<option value=\"" + t + "\">all");
            else
            	s.append("<option value=\"" + t + "\" " + sel + ">" + t + "");
		}		

		return s.toString();
	}
	
	/**
	 * Returns an anchor with no visible text whose target _top loads index.jsp in the whole window
	 * with action=search and a text value of two single quotes.
	 */
	public static String makeClearSearchLink() {
	    StringBuilder s = new StringBuilder();        

	    s.append("<a href=\"index.jsp?action=search&text='");        
	    s.append("'\" target=\"_top\">");
	    s.append("</a>");        

	    return s.toString();
	}

	public static String toHtml(Field field) {
		
		StringBuilder s = new StringBuilder();
		
		s.append("<b>");
		s.append(field.getLabel());
		s.append("</b>");
		s.append(" ");
		s.append("<i>");
		s.append(field.getValue());
		s.append("</i>");
		s.append("<br>");
		
		return s.toString();
	}

	/**
	 * Outgoing links read subject first: ref "Alice", label "knows", related "Bob" gives "<i>Alice
	 * knows</i> <b>Bob</b><br>".
	 */
	public static String toHtml(String ref, Sink link) {
		
		StringBuilder s = new StringBuilder();
		
		s.append("<i>");		
		s.append(ref);
		s.append(" ");
		s.append(link.getRelationLabel());
		s.append("</i>");
		s.append(" ");
		s.append("<b>");
		s.append(link.getRelatedEntity().getEigenName());
		s.append("</b>");
		s.append("<br>");
		return s.toString();
	}
	
	/**
	 * Incoming links reverse the order so the sentence still reads right: related "Bob", label
	 * "knows", ref "Alice" gives "<b>Bob</b> <i>knows Alice</i><br>".
	 */
	public static String toHtml(String ref, Source link) {
		
		StringBuilder s = new StringBuilder();
		
		s.append("<b>");
		s.append(link.getRelatedEntity().getEigenName());
		s.append("</b>");
		s.append(" ");
		s.append("<i>");
		s.append(link.getRelationLabel());
		s.append(" ");
		s.append(ref);
		s.append("</i>");
		s.append("<br>");
		
		return s.toString();
	}
}
