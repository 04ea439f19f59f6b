package om.misc;

/**
 * Line sink for the dump output.
 */
public interface Printer {

	public void println(String line);

}//Printer
