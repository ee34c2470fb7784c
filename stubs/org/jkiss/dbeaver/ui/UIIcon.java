// Stand-in for the host tool's icon set: only the icons that the pages show.
package org.jkiss.dbeaver.ui;

public enum UIIcon {
    FILE
}
