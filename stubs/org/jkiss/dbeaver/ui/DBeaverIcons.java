// Stand-in for the host tool's icon registry: every icon is a blank 16x16 placeholder image.
package org.jkiss.dbeaver.ui;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public final class DBeaverIcons {
    private static final Map<UIIcon, Image> images = new EnumMap<>(UIIcon.class);

    private DBeaverIcons() {
    }

    public static Image getImage(UIIcon icon) {
        Image image = images.get(icon);
        if (image == null || image.isDisposed()) {
            image = new Image(Display.getCurrent(), 16, 16);
            images.put(icon, image);
        }
        return image;
    }
}
