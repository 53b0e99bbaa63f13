package com.synorix.allchemical.modifier;

import com.synorix.allchemical.ConditionalModifier;
import com.synorix.allchemical.Layout;
import com.synorix.allchemical.Modifier;
import com.synorix.allchemical.Recipe;

import java.util.ArrayList;
import java.util.Arrays;

// a modifier over the modifiers nested in it, written "m|m..."
public abstract class NestedModifier extends Modifier {
	protected ArrayList<Modifier> modifiers = new ArrayList<Modifier>();
	
	protected abstract NestedModifier create();
	
	@Override
	protected Modifier getInstance(String string) {
		NestedModifier modifier = create();
		modifier.modifiers = parseModifiers(string);
		return modifier;
	}
	
	@Override
	protected Modifier getInstance(byte[] data) {
		NestedModifier modifier = create();
		// past the two length bytes that getModifiersAsBytes writes first
		modifier.modifiers = parseModifiers(Arrays.copyOfRange(data, 2, data.length));
		return modifier;
	}
	
	@Override
	protected byte[] getData() {
		return getDataWithId(getModifiersAsBytes(modifiers));
	}
	
	// how many of the nested conditions give this answer
	protected int count(Recipe recipe, Layout layout, boolean holds) {
		int count = 0;
		for (Modifier modifier : modifiers) {
			if (modifier instanceof ConditionalModifier
					&& ((ConditionalModifier) modifier).canCombine(recipe, layout) == holds) count++;
		}
		return count;
	}
}
