/*
 * Holds one match outcome: produced components, per-cell boolean marks and per-cell quantities.
 */
package com.synorix.allchemical;

import java.util.ArrayList;

public class Result {
	public ArrayList<Component> resultComponents = new ArrayList<Component>();
	public boolean[][] consumedComponents;
	public int[][] quantity;
}
