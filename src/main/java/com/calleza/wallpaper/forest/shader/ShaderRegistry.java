/*
 * Holds the one shared map from names to shader programs. registerPrograms() only constructs them;
 * each compiles on its first use(). getProgram returns null for unknown names or before
 * registration.
 */
package com.calleza.wallpaper.forest.shader;

import java.util.HashMap;

// Singleton class that registers and holds all shader programs
public class ShaderRegistry {
    private static final ShaderRegistry instance = new ShaderRegistry();

    private HashMap<String, ShaderProgram> programs = new HashMap<String, ShaderProgram>();

    private ShaderRegistry() {
    }

    public static ShaderRegistry getInstance() {
        return instance;
    }

    public void registerPrograms() {
        programs.put("fly", new FlyProgram());
        programs.put("mist", new MistProgram());
        programs.put("tex", new TexProgram());
    }

    public ShaderProgram getProgram(String name) {
        return programs.get(name);
    }
}
