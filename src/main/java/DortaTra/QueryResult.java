package DortaTra;

/**
 * Rows an executed statement returns; set at start, reading begins with the first row.
 */
interface QueryResult {
    void setAtStart(boolean atStart);
}
