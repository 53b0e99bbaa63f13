/*
 * A result modifier that returns, for each listed slot in order, the component lying in it.
 */
package com.synorix.allchemical.modifier;

import com.synorix.allchemical.Component;
import com.synorix.allchemical.Coordinate;
import com.synorix.allchemical.Layout;
import com.synorix.allchemical.Recipe;
import com.synorix.allchemical.ResultModifier;

import java.util.ArrayList;

// preserve[(x,y)...]: the components in those slots come back among the results
public class PreserveModifier extends CoordinateModifier implements ResultModifier {
	
	@Override
	protected CoordinateModifier create() {
		return new PreserveModifier();
	}
	
	@Override
	public ArrayList<Component> getResult(Recipe recipe, Layout layout) {
		ArrayList<Component> result = new ArrayList<Component>();
		for (Coordinate coordinate : coordinates) {
			// A slot listed twice yields its component twice, one entry per listed coordinate.
			result.add((Component) layout.getAt(coordinate.x, coordinate.y));
		}
		return result;
	}
}
