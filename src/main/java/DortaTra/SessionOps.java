package DortaTra;

import java.io.IOException;

/**
 * Operations of a session: output, properties, commands and named items.
 */
public interface SessionOps {

    /**
     * Writes a line.
     *
     * @param text The text to write.
     * @throws IOException If writing fails.
     */
    void writeLine(String text) throws IOException;

    /**
     * Sets a property.
     *
     * @param optionName The name of the property to set.
     * @param optionValue The value of the property to set.
     * @param itemName The third argument of the property.
     * @throws ServiceException If an error occurs.
     */
    void setProperty(String optionName, String optionValue, String itemName) throws ServiceException;

    /**
     * Executes a command.
     *
     * @param text The text of the command to execute.
     * @param parameters The parameters of the command.
     * @param arguments The further arguments of the command.
     * @return The result of the command, if any.
     * @throws ServiceException If an error occurs.
     */
    String executeCommand(String text, String[] parameters, String[] arguments) throws ServiceException;

    /**
     * Executes a command with an item.
     *
     * @param text The text of the command.
     * @param item The item.
     * @param arguments The further arguments of the command.
     * @return The result.
     * @throws ServiceException If an error occurs.
     */
    String executeFormatted(String text, DataItem item, String[] arguments) throws ServiceException;

    /**
     * Executes a command with an input.
     *
     * @param text The text of the command.
     * @param input The input.
     * @param arguments The further arguments of the command.
     * @return The result.
     * @throws ServiceException If an error occurs.
     */
    String executeWithArgs(String text, String input, String[] arguments) throws ServiceException;

    /**
     * @param name The name of the item to get.
     * @return The item.
     * @throws ServiceException If an error occurs.
     */
    DataItem getFormatter(String name) throws ServiceException;

    /**
     * Sets an item.
     *
     * @param name The name of the item to set.
     * @param formatter The item to set.
     * @throws ServiceException If an error occurs.
     */
    void setFormatter(String name, DataItem formatter) throws ServiceException;

}
