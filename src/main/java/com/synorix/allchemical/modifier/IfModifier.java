/*
 * A result modifier that gives the combined results of its nested result modifiers, in nesting
 * order, but only when all of its nested conditions hold.
 */
package com.synorix.allchemical.modifier;

import com.synorix.allchemical.Component;
import com.synorix.allchemical.Layout;
import com.synorix.allchemical.Modifier;
import com.synorix.allchemical.Recipe;
import com.synorix.allchemical.ResultModifier;

import java.util.ArrayList;

// if[m|m...]: when all its nested conditions hold, the results of its nested result modifiers
public class IfModifier extends NestedModifier implements ResultModifier {
	
	@Override
	protected NestedModifier create() {
		return new IfModifier();
	}
	
	@Override
	public ArrayList<Component> getResult(Recipe recipe, Layout layout) {
		ArrayList<Component> result = new ArrayList<Component>();
		// Any failing nested condition gives an empty list; with no conditions nested, the results
		// are always returned.
		if (count(recipe, layout, false) > 0) return result;
		for (Modifier modifier : modifiers) {
			if (modifier instanceof ResultModifier) result.addAll(((ResultModifier) modifier).getResult(recipe, layout));
		}
		return result;
	}
}
