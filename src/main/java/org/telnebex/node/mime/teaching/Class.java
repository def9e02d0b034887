package org.telnebex.node.mime.teaching;

/**
 * Enumeration of possible classes to mark. Each class has the key code 
 * of the keyboard key which assigns the class to the selected data rows
 * 
 * @see DataModel#setClassToSelectedRows(Class)
 */
public enum Class {
	
    /**
     * Positive class
     */
	GOOD(71, "GOOD"),
	
	/**
	 * Negative class
	 */
	BAD(66, "BAD"),
	
	/**
	 * Reset class
	 */
	NONE(67, "");
	
	/**
	 * Compared with KeyEvent.getKeyCode() in EventDispatcher.setClassName, where the first
	 * matching constant wins, so key codes must stay distinct.
	 */
	private final int e_key;
	
	private final String e_name;
	
	private Class(int key, String name) {
		
		e_key = key;
		
		e_name = name;
	}
	
	/**
	 * Get key of enum
	 * 
	 * @return int which is key of enum
	 */
	public int getKey() {
		
		return e_key;
	}
	
	/**
	 * Get string enum name
	 * 
	 * @return String name of enum
	 */
	public String getName() {
		
		return e_name;
	}
}
