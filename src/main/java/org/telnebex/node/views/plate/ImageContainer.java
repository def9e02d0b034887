/*
 * Holds image paths per plate position in one static map shared by every user of the class, keyed
 * first by row and then by column. Entries are only ever added, never cleared, so paths from
 * earlier calls stay visible to later ones.
 */
package org.telnebex.node.views.plate;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageContainer {

	/** key -> plateRow, key2 -> plateColumn  value -> List of assigned images */
	public static final HashMap<Integer, HashMap<Integer, ArrayList<String>>> IMAGES = new HashMap<Integer, HashMap<Integer, ArrayList<String>>>();
	
	private ImageContainer(){}
	
	/**
	 * Creates the inner map and list on first use; adding the same path twice stores it twice.
	 */
	public static void put(String imagePath, int row, int col){
		if(!IMAGES.containsKey(row))
			IMAGES.put(row, new HashMap<Integer, ArrayList<String>>());
		
		if(!IMAGES.get(row).containsKey(col))
			IMAGES.get(row).put(col, new ArrayList<String>());
		
		IMAGES.get(row).get(col).add(imagePath);
	}
	
	public static boolean containes(int row, int col){
		if(IMAGES.containsKey(row) && IMAGES.get(row) != null && IMAGES.get(row).containsKey(col))
			return true;
		
		return false;
	}
	
	/**
	 * Returns the stored list itself, so changes made through it alter the container; null when no
	 * path was added for that well.
	 */
	public static ArrayList<String> getImageForWell(int row, int col){
		if(!containes(row, col)) return null;
		
		return IMAGES.get(row).get(col);
	}
}
