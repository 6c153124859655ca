// Stand-in for blaze3d's RenderPipeline: only what the mod calls.
package com.mojang.blaze3d.pipeline;

/** How a draw reaches the GPU; here only its name. */
public record RenderPipeline(String name) {
}
