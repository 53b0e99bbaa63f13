/*
 * Declares a test of whether a Recipe may combine given a Layout.
 */
package com.synorix.allchemical;

public interface ConditionalModifier {
	public boolean canCombine(Recipe recipe, Layout layout);
}
