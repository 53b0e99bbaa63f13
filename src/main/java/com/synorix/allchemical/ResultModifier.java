/*
 * Contract for computing a recipe's output components from a given layout.
 */
package com.synorix.allchemical;

import java.util.ArrayList;

public interface ResultModifier {
	public ArrayList<Component> getResult(Recipe recipe, Layout layout);
}
