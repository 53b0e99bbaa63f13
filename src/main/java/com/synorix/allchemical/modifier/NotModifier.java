/*
 * A condition that holds when no nested condition holds; nested modifiers that are not conditions
 * are ignored, so with none nested it holds.
 */
package com.synorix.allchemical.modifier;

import com.synorix.allchemical.ConditionalModifier;
import com.synorix.allchemical.Layout;
import com.synorix.allchemical.Recipe;

// not[m|m...]: none of its nested conditions holds
public class NotModifier extends NestedModifier implements ConditionalModifier {
	
	@Override
	protected NestedModifier create() {
		return new NotModifier();
	}
	
	@Override
	public boolean canCombine(Recipe recipe, Layout layout) {
		return count(recipe, layout, true) == 0;
	}
}
