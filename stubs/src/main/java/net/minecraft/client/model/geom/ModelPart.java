// Stand-in for Minecraft's ModelPart: only what the mod calls.
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.NoSuchElementException;

/** A jointed part of a model: its rotation in radians and its named child parts. */
public class ModelPart {
    public float xRot;
    public float yRot;
    public float zRot;
    private final Map<String, ModelPart> children;

    public ModelPart(Map<String, ModelPart> children) {
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    /** Puts this part and all below it back at rest. */
    public void resetPose() {
        xRot = 0;
        yRot = 0;
        zRot = 0;
        children.values().forEach(ModelPart::resetPose);
    }
}
