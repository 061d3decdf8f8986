/*
 * Writes log output to standard output; printLine ends the text with a line break and printText
 * does not, while the level goes to LogWriter.
 */
package DortaTra;

class ConsoleWriter extends LogWriter {

	public ConsoleWriter(int level) {
		super(level);
	}

	@Override
	protected void printLine(String str) {
		System.out.println(str);
	}

	@Override
	protected void printText(String str) {
		System.out.print(str);
	}	
}
