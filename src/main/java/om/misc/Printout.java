package om.misc;

/**
 * Printer writing each line to standard output.
 */
public class Printout implements Printer {

	@Override
	public void println(String line) {
		System.out.println(line);
	}//println

}//Printout
