/*
 * Holds input and output Item arrays with a count stored as given, never checked against either
 * array length. getInput and getOutput return an entry by zero-based index and raise
 * ProcessException code 3 for any index outside the array.
 */
package DortaTra;

class IndexedItems {
	private Item[] outputs;

	private Item[] inputs;

	private int count;
	private int mode;

	public IndexedItems(int count, Item[] outputs, Item[] inputs) {
		this.outputs = outputs;
		this.inputs = inputs;
		this.count = count;
	}

	public int getCount() {
		return this.count;
	}

	public int getInputCount() {
		return this.inputs.length;
	}

	public int getOutputCount() {
		return this.outputs.length;
	}
	/**
	 * Valid indexes run from 0 to length minus one; with three inputs, both -1 and 3 fail.
	 */
	public Item getInput(int index) throws ProcessException {
		if (index <= -1 || index >= getInputCount()) {
			throw new ProcessException(3, Messages.format("The index '{0}' is out of range.", Integer.valueOf(index)));
		}
		return this.inputs[index];
	}
	public Item getOutput(int index) throws ProcessException {
		if (index <= -1 || index >= getOutputCount()) {
			throw new ProcessException(3, Messages.format("The index '{0}' is out of range.", Integer.valueOf(index)));
		}
		return this.outputs[index];
	}

}
