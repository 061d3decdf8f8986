package DortaTra;

/**
 * The data a command returns; a RowSet when it returns rows.
 */
interface DataSet {
}
