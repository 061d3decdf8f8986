package DortaTra;

/**
 * The text of a prepared command, its kind (its first word) and its parsed statement.
 */
class PreparedCommand {
    public ParsedStatement statement;
    private String commandText;

    public PreparedCommand(String commandText, ParsedStatement statement) {
        this.commandText = commandText;
        this.statement = statement;
    }

    public String getCommandText() {
        return commandText;
    }

    public String getCommandType() {
        return commandText.trim().split("\\s+")[0].toUpperCase();
    }
}
