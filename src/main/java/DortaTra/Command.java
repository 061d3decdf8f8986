package DortaTra;

/**
 * A command run for a client, with the spec of the result values it returns (name=value pairs).
 */
class Command {
	String resultSpec;

	Command(String resultSpec) {
		this.resultSpec = resultSpec;
	}
}
