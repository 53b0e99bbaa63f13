/*
 * A condition that holds when every listed slot holds the very same object as the first listed
 * slot.
 */
package com.synorix.allchemical.modifier;

import com.synorix.allchemical.ConditionalModifier;
import com.synorix.allchemical.Coordinate;
import com.synorix.allchemical.Layout;
import com.synorix.allchemical.Recipe;

// equals[(x,y)(x,y)...]: the same component fills all those slots
public class EqualsModifier extends CoordinateModifier implements ConditionalModifier {
	
	@Override
	protected CoordinateModifier create() {
		return new EqualsModifier();
	}
	
	@Override
	public boolean canCombine(Recipe recipe, Layout layout) {
		for (Coordinate coordinate : coordinates) {
			Coordinate first = coordinates.get(0);
			// Compares by reference; with no coordinates the loop never runs and the condition
			// holds.
			if (layout.getAt(coordinate.x, coordinate.y) != layout.getAt(first.x, first.y)) return false;
		}
		return true;
	}
}
