package DortaTra;

/**
 * Receives the reports of a ReportClient.
 */
interface ReportSink {
	void report(int id, String message);
}
