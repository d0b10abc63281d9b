package com.siemens.security.gmsw7.gui;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

/**
 * This type implements the standard titled border with inner empty spacing.
 * 
 *
 */
public class JTitledBorder extends CompoundBorder {
    //	define the font for the titles
    final static Font font = new Font("MS Sans Serif", Font.BOLD, 14);//$NON-NLS-1$

    /**
     * Creates a new border with the specified title.
     * @param title the title displayed for the border
     */
    public JTitledBorder(String title) {

        // The title border sits outside and the 6-pixel empty border inside, giving spacing
        // between the title line and the content.
        super(BorderFactory.createTitledBorder(null, title, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, font, null),
              BorderFactory.createEmptyBorder(6, 6, 6, 6));
    }
}
