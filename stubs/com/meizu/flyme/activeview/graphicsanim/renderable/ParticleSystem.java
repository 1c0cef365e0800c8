// Stand-in for the maker's ActiveView particle system (com.meizu.flyme.activeview.graphicsanim.renderable): only the class name ActiveView passes on.
package com.meizu.flyme.activeview.graphicsanim.renderable;

public class ParticleSystem {

    public static final String CLASS_NAME = ParticleSystem.class.getName();
}
