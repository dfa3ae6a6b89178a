/*
 * Holds the one shared map of named meshes. registerMeshes() must run before uploadAll(), which
 * creates GL buffers for each mesh and so needs a GL context. getMesh returns null for unknown
 * names.
 */
package com.calleza.wallpaper.forest.mesh;

import java.util.HashMap;

/**
 * Singleton class that registers, uploads and holds all meshes
 */


public class MeshRegistry {
    private static final MeshRegistry instance = new MeshRegistry();

    private HashMap<String, Mesh> meshes = new HashMap<String, Mesh>();

    private MeshRegistry() {
    }

    public static MeshRegistry getInstance() {
        return instance;
    }

    public void registerMeshes() {
        meshes.put("quad", new QuadMesh());
    }

    public void uploadAll() {
        for (Mesh mesh : meshes.values()) {
            mesh.upload();
        }
    }

    public Mesh getMesh(String name) {
        return meshes.get(name);
    }
}
