/*
 * Mutable holder of a tool's brush, label, selection flag and style.
 */
package org.cyberio.apps.photopaint;

public class ToolSettings {
    public BrushStyle brush = null;
    public String label = null;
    public boolean selected = false;
    public int style = 1;
}
