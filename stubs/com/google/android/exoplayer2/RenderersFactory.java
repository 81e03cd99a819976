// Stand-in for ExoPlayer's com.google.android.exoplayer2.RenderersFactory (ExoPlayer is not served
// here). The stand-in player decodes nothing, so a factory only says which decoders it would prefer.
package com.google.android.exoplayer2;

public interface RenderersFactory {
    boolean preferExtensionDecoders();
}
