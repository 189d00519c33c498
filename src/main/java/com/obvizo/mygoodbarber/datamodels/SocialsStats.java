package com.obvizo.mygoodbarber.datamodels;

/**
 * One line of an audience top list: a value (country code, city or language code) and its
 * counter. Each subclass reads the value from its own JSON key.
 */
public abstract class SocialsStats {

	/**
	 * Filled only through each subclass's setter, so the JSON key differs per subclass while
	 * getValue stays shared.
	 */
	protected String value;
	protected int counter;

	public String getValue() {
		return value;
	}

	public int getCounter() {
		return counter;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [value=" + value + ", counter=" + counter + "]";
	}
}
