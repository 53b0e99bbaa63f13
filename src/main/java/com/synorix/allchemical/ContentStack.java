/*
 * A cell of a layout: what lies there, how many, where, and whether an earlier recipe already used
 * it.
 */
package com.synorix.allchemical;

public class ContentStack implements Comparable<ContentStack> {
	public Content content;
	public int quantity;
	public Coordinate coordinate;
	// the cell was already used by an earlier recipe
	public boolean used;
	
	public ContentStack(Content content, int quantity, Coordinate coordinate, boolean used) {
		this.content = content;
		this.quantity = quantity;
		this.coordinate = coordinate;
		this.used = used;
	}
	
	@Override
	public int compareTo(ContentStack o) {
		// With the same content, unused sorts before used, as false compares below true.
		int comp = content.compareTo(o.content);
		if (comp != 0) return comp;
		return Boolean.compare(used, o.used);
	}
}
