// Stand-in for Mekanism's AutomationType: who is moving contents (pipes outside, or the machine itself).
package mekanism.api;

public enum AutomationType {
    EXTERNAL, INTERNAL, MANUAL
}
