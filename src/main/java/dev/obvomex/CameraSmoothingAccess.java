/*
 * Lets camera code query an entity's vertical step-smoothing offset.
 */
package dev.obvomex;

public interface CameraSmoothingAccess {
    double obvomex$offset(float partialTick);
}
