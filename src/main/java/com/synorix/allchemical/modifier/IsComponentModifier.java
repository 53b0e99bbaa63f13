/*
 * A condition that checks each listed slot against a list of allowed components; it adds that list
 * to the coordinate data its base class reads and writes.
 */
package com.synorix.allchemical.modifier;

import com.synorix.allchemical.Component;
import com.synorix.allchemical.ConditionalModifier;
import com.synorix.allchemical.Coordinate;
import com.synorix.allchemical.Layout;
import com.synorix.allchemical.Modifier;
import com.synorix.allchemical.Recipe;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

// iscomponent[(x,y)...|name+name]: the component in each slot is one of those named
public class IsComponentModifier extends CoordinateModifier implements ConditionalModifier {
	private ArrayList<Component> components = new ArrayList<Component>();
	
	@Override
	protected CoordinateModifier create() {
		return new IsComponentModifier();
	}
	
	@Override
	protected Modifier getInstance(String string) {
		IsComponentModifier modifier = (IsComponentModifier) super.getInstance(string);
		// Components come from the text after the first "|", as in "(1,0)|water"; without a "|",
		// indexOf gives -1 and the whole string is used.
		modifier.components = parseComponents(string.substring(string.indexOf("|") + 1));
		return modifier;
	}
	
	@Override
	protected Modifier getInstance(byte[] data) {
		IsComponentModifier modifier = (IsComponentModifier) super.getInstance(data);
		// The component bytes are taken to start after 2 bytes plus 4 per coordinate, so with 3
		// coordinates they start at byte 14.
		int start = 2 + 4 * modifier.coordinates.size();
		modifier.components = parseComponents(Arrays.copyOfRange(data, start, data.length));
		return modifier;
	}
	
	@Override
	protected byte[] getData() {
		ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
		byte[] data = super.getData();
		dataStream.write(data, 0, data.length);
		data = getComponentsAsBytes(components);
		dataStream.write(data, 0, data.length);
		return dataStream.toByteArray();
	}
	
	@Override
	public boolean canCombine(Recipe recipe, Layout layout) {
		for (Coordinate coordinate : coordinates) {
			// contains uses equals, which neither Component nor Content overrides, so this matches
			// by identity.
			if (!components.contains(layout.getAt(coordinate.x, coordinate.y))) return false;
		}
		return true;
	}
}
