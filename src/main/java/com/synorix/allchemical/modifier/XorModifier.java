/*
 * A condition that holds when exactly one nested condition holds: with three nested, two holding
 * gives a count of 2 and fails.
 */
package com.synorix.allchemical.modifier;

import com.synorix.allchemical.ConditionalModifier;
import com.synorix.allchemical.Layout;
import com.synorix.allchemical.Recipe;

// xor[m|m...]: exactly one of its nested conditions holds
public class XorModifier extends NestedModifier implements ConditionalModifier {
	
	@Override
	protected NestedModifier create() {
		return new XorModifier();
	}
	
	@Override
	public boolean canCombine(Recipe recipe, Layout layout) {
		return count(recipe, layout, true) == 1;
	}
}
