/*
 * A condition that holds when at least one nested condition holds; with no nested conditions the
 * count is zero and it fails.
 */
package com.synorix.allchemical.modifier;

import com.synorix.allchemical.ConditionalModifier;
import com.synorix.allchemical.Layout;
import com.synorix.allchemical.Recipe;

// or[m|m...]: at least one of its nested conditions holds
public class OrModifier extends NestedModifier implements ConditionalModifier {
	
	@Override
	protected NestedModifier create() {
		return new OrModifier();
	}
	
	@Override
	public boolean canCombine(Recipe recipe, Layout layout) {
		return count(recipe, layout, true) > 0;
	}
}
