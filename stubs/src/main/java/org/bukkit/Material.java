// Stand-in for Paper's server API: the materials this plug-in uses.
package org.bukkit;

public enum Material {
    BLACK_WOOL, GRAY_WOOL, WHITE_BED, GREEN_BED, RED_BED, GRAY_DYE, GREEN_DYE, LIME_DYE
}
