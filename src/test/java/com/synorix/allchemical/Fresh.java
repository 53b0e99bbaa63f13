package com.synorix.allchemical;

import java.util.ArrayList;
import java.util.Arrays;

// New contents for each test: the registries are static and shared by every test in the JVM,
// so a test's recipes match only its own contents.
class Fresh {
	/**
	 * Ids start above the fixed ids other tests use (1, 77, 501, 815), and each name carries its
	 * id, so names never repeat either.
	 */
	private static int next = 1000;
	
	static Attribute attribute(String name) {
		next++;
		return Attribute.add(next, name + next);
	}
	
	static Group group(String name) {
		next++;
		return Group.add(next, name + next);
	}
	
	static Component component(String name, Group group, Attribute... attributes) {
		next++;
		return Component.add(next, name + next, group, attributes);
	}
	
	static ArrayList<Component> list(Component... components) {
		return new ArrayList<Component>(Arrays.asList(components));
	}
}
